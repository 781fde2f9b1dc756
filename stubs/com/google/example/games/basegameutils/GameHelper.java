// Stand-in for the Google Play Games sign-in helper (the sign-in service is not rebuilt here):
// it signs in with the device's first Google account, or fails when there is none.
// Like the real client it connects at onStart (until the player signs out) and disconnects at onStop.
package com.google.example.games.basegameutils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;

public class GameHelper
{
	public interface GameHelperListener {
		void onSignInSucceeded();
		void onSignInFailed();
	}

	Activity mActivity;
	GameHelperListener mListener;
	String mAccountName;
	boolean mConnectOnStart = true;

	public GameHelper(Activity activity, int clientsToUse) {
		mActivity = activity;
	}

	public void enableDebugLog(boolean enabled) {
	}

	public void setup(GameHelperListener listener) {
		mListener = listener;
	}

	public void onStart(Activity activity) {
		if (mConnectOnStart)
			connect(false);
	}

	public void onStop() {
		mAccountName = null;
	}

	/**
	 * Ignores every result, so unlike the real helper, a sign-in resolution screen never completes
	 * sign-in in this stub.
	 */
	public void onActivityResult(int requestCode, int responseCode, Intent intent) {
	}

	public boolean isSignedIn() {
		return mAccountName != null;
	}

	public String getProfileUserAccount() {
		return mAccountName;
	}

	public void beginUserInitiatedSignIn() {
		mConnectOnStart = true;
		connect(true);
	}

	void connect(boolean userInitiated) {
		Account[] accounts = AccountManager.get(mActivity).getAccountsByType("com.google");
		if (accounts.length > 0) {
			mAccountName = accounts[0].name;
			mListener.onSignInSucceeded();
		} else if (userInitiated) {
			mListener.onSignInFailed();
		}
	}

	public void signOut() {
		mAccountName = null;
		mConnectOnStart = false;
	}
}

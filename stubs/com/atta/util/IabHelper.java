// Stand-in for Google Play in-app billing: a store that takes no payment.
package com.atta.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Map;

public class IabHelper
{
	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	SharedPreferences mOwned;
	int mRequestCode;
	String mSku;
	String mPayload;
	OnIabPurchaseFinishedListener mPurchaseListener;
	Purchase mCurPurchase;

	/**
	 * The public key is ignored, so this stub checks no purchase signature, unlike Google Play
	 * billing. Owned items live in local preferences rather than with the store.
	 */
	public IabHelper(Context ctx, String base64PublicKey) {
		mOwned = ctx.getSharedPreferences("iab_owned", Context.MODE_PRIVATE);
	}

	/**
	 * Reports success at once on the caller's thread, whereas the real helper first binds to the
	 * Play billing service.
	 */
	public void startSetup(OnIabSetupFinishedListener listener) {
		listener.onIabSetupFinished(new IabResult(0, "Setup successful."));
	}

	public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
		Inventory inventory = new Inventory();
		for (Map.Entry<String, ?> e : mOwned.getAll().entrySet()) {
			inventory.mPurchases.add(new Purchase(e.getKey(), (String) e.getValue()));
		}
		listener.onQueryInventoryFinished(new IabResult(0, "Inventory refresh successful."), inventory);
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String payload) {
		Intent intent = new Intent("com.android.vending.billing.PURCHASE").putExtra("sku", sku);
		if (act.getPackageManager().resolveActivity(intent, 0) == null) {
			listener.onIabPurchaseFinished(new IabResult(3, "No store to pay for " + sku), null);
			return;
		}
		mRequestCode = requestCode;
		mSku = sku;
		mPayload = payload;
		mPurchaseListener = listener;
		act.startActivityForResult(intent, requestCode);
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (mPurchaseListener == null || requestCode != mRequestCode) {
			return false;
		}
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		mPurchaseListener = null;
		if (resultCode != Activity.RESULT_OK) {
			listener.onIabPurchaseFinished(new IabResult(1, "Purchase not paid, result " + resultCode), null);
			return true;
		}
		mOwned.edit().putString(mSku, mPayload).commit();
		mCurPurchase = new Purchase(mSku, mPayload);
		listener.onIabPurchaseFinished(new IabResult(0, "Success"), mCurPurchase);
		return true;
	}

	public void consume(Purchase purchase) throws IabException {
		if (purchase == null || !mOwned.contains(purchase.mSku)) {
			throw new IabException("Not owned: " + purchase);
		}
		mOwned.edit().remove(purchase.mSku).commit();
	}

	public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
		try {
			consume(purchase);
			listener.onConsumeFinished(purchase, new IabResult(0, "Successful consume of " + purchase));
		} catch (IabException e) {
			listener.onConsumeFinished(purchase, new IabResult(8, e.getMessage()));
		}
	}

	public Purchase GetCurPurchase() {
		return mCurPurchase;
	}

	public void onVarifiedOK(Purchase purchase) {
		try {
			consume(purchase);
		} catch (IabException e) {
			Log.d("IabHelper", "Consume failed: " + e.getMessage());
		}
		mCurPurchase = null;
	}
}

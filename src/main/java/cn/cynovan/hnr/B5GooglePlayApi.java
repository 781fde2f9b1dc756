/*
 * Bridges a Unity activity to Google Play game sign-in and in-app billing, and reports outcomes to
 * the Unity object "SDKManager" through sendStringMessage. onCreate builds both helpers. Once
 * billing setup succeeds, it queries the inventory and consumes one verified owned purchase. A
 * purchase starts in buyProduct and returns through onActivityResult into the purchase listener,
 * which stores it in _purchase and sends "ConsumeProduct" to Unity. JustDoConsume later consumes
 * that stored purchase. Sign-in results arrive through mGameHelperListener, or straight from
 * onGoogleSignIn when the user is already signed in.
 */
package cn.cynovan.hnr;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.atta.util.IabException;
import com.atta.util.IabHelper;
import com.atta.util.IabResult;
import com.atta.util.Inventory;
import com.atta.util.Purchase;
import com.google.example.games.basegameutils.GameHelper;
import com.unity3d.player.UnityPlayer;

import java.util.List;

public class B5GooglePlayApi extends com.unity3d.player.UnityPlayerActivity
{
	private static final String TAG_GOOGLEGAMESERVICE = "AttaGoogleGameService";
	
	/**
	 * Created in onCreate. onStart, onStop, onActivityResult and the sign-in methods use it
	 * without a null check, so they rely on onCreate having run first.
	 */
	GameHelper mGameHelper = null;
	
	IabHelper iabHelper;
	/**
	 * Passed to launchPurchaseFlow so that handleActivityResult can recognise the purchase result
	 * when it comes back.
	 */
	static final int RC_REQUEST = 10001; // request code for purchase flow
	
	/**
	 * Consumes, synchronously on the calling thread, the purchase saved by
	 * mPurchaseFinishedListener. With isOK false or nothing saved, it only logs. _purchase is not
	 * cleared here.
	 */
	public void JustDoConsume(boolean isOK) throws IabException {
		
		Log.d(TAG_GOOGLEGAMESERVICE, "JustDoConsume: " + isOK);
		if (isOK && _purchase != null) {	
			iabHelper.consume(_purchase);
		}
		
	}


	/**
	 * Runs once billing setup has succeeded; a failed query only logs and returns.
	 */
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result,
				Inventory inventory) {
			Log.d(TAG_GOOGLEGAMESERVICE, "Query inventory finished.");
			if (result.isFailure()) {
				Log.d(TAG_GOOGLEGAMESERVICE, "Failed to query inventory: " + result);
				return;
			} else {

			    List<Purchase> purchaseList = inventory.getAllPurchases();
				for (int i = 0; i < purchaseList.size(); i ++) {
					Purchase purchase = purchaseList.get(i);
					
					// Consumes only the first purchase that passes verification, then returns.
					// With three owned purchases, only the first is consumed in this pass, and the
					// success log below is reached only when none qualified.
					if (purchase != null && verifyDeveloperPayload(purchase))
					{
						iabHelper.consumeAsync(purchase, mConsumeFinishedListener);
						return;
					}
					
				}
			}
			Log.d(TAG_GOOGLEGAMESERVICE, "Query inventory was successful.");
		}
	};

	/**
	 * Reached through handleActivityResult in onActivityResult. A failure or a failed verification
	 * clears the wait screen and stops. A success keeps the purchase in _purchase and leaves the
	 * consume step to Unity instead of consuming it here.
	 */
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			Log.d(TAG_GOOGLEGAMESERVICE, "Purchase finished: " + result + ", purchase: "	+ purchase);

			if (result.isFailure()) {
				complain("Error purchasing: " + result);
				setWaitScreen(false);
				return;
			}
			if (!verifyDeveloperPayload(purchase)) {
				complain("Error purchasing. Authenticity verification failed.");
				setWaitScreen(false);
				return;
			}
			
			_purchase = purchase;
			sendStringMessage("ConsumeProduct", "");
		}
	};

	
	// Called when consumption is complete
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		// Both outcomes end by clearing the wait screen; a success only logs, and nothing is
		// provisioned here.
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			Log.d(TAG_GOOGLEGAMESERVICE, "Consumption finished. Purchase: " + purchase + ", result: " + result);

			if (result.isSuccess()) {
				Log.d(TAG_GOOGLEGAMESERVICE, "Consumption successful. Provisioning.");

			}
			else {
				complain("Error while consuming: " + result);
			}
			setWaitScreen(false);
			Log.d(TAG_GOOGLEGAMESERVICE, "End consumption flow.");
		}
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if( mGameHelper == null)
		{
			mGameHelper = new GameHelper(this, 2);
			
			if (mGameHelper != null) {
				mGameHelper.enableDebugLog(true);
			    mGameHelper.setup(mGameHelperListener);
			} else {
				Log.e(TAG_GOOGLEGAMESERVICE, "new GameHelper is null");
			}
		}



		String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
		iabHelper = new IabHelper(this, base64EncodedPublicKey);
		// Setup is asynchronous. The inventory query is issued only from this callback and is
		// skipped when setup fails.
		iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
		    public void onIabSetupFinished(IabResult result) {
		        Log.d(TAG_GOOGLEGAMESERVICE, "Setup finished.");
		        
		        if (!result.isSuccess()) {
		            // Oh noes, there was a problem.
		            Log.d(TAG_GOOGLEGAMESERVICE, "Problem setting up in-app billing: " + result);
		            return;
		        }
		        
		        Log.d(TAG_GOOGLEGAMESERVICE, "Setup successful. Querying inventory.");
		        iabHelper.queryInventoryAsync(mGotInventoryListener);
		        
		    }
		});
	}
	
	@Override
    protected void onStart() {
		Log.d(TAG_GOOGLEGAMESERVICE,"onStart");
        super.onStart();
		// The game helper receives the activity's start event here, and onStop passes on the
		// matching stop.
		mGameHelper.onStart(this);
    }
	
	@Override
	protected void onStop() {
		Log.d(TAG_GOOGLEGAMESERVICE,"onStop");
		super.onStop();
		
		mGameHelper.onStop();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG_GOOGLEGAMESERVICE,"onActivityResult(" + requestCode + "," + resultCode + "," + data);
				
		// Every result goes to the game helper first. Billing then checks it, and only results
		// that billing does not claim reach the superclass.
		mGameHelper.onActivityResult(requestCode, resultCode, data);
	    if (!iabHelper.handleActivityResult(requestCode, resultCode, data)) {
	        // not handled by in-app billing, so pass it on
	        super.onActivityResult(requestCode, resultCode, data);
	        
	    }
	    else {
	        Log.d(TAG_GOOGLEGAMESERVICE, "onActivityResult handled by IABUtil.");
	    }
	    
	}
	
	
	/** Accepts every purchase; the developer payload is read but not checked. */
	boolean verifyDeveloperPayload(Purchase p) {
		p.getDeveloperPayload();

		/*
		 * verify that the developer payload of the purchase is correct. It will
		 * be the same one that you sent when initiating the purchase.
		 *
		 * WARNING: Locally generating a random string when starting a purchase
		 * and verifying it here might seem like a good approach, but this will
		 * fail in the case where the user purchases an item on one device and
		 * then uses your app on a different device, because on the other device
		 * you will not have access to the random string you originally
		 * generated.
		 *
		 * So a good developer payload has these characteristics:
		 *
		 * 1. If two different users purchase an item, the payload is different
		 * between them, so that one user's purchase can't be replayed to
		 * another user.
		 *
		 * 2. The payload must be such that you can verify it even when the app
		 * wasn't the one who initiated the purchase flow (so that items
		 * purchased by the user on one device work on other devices owned by
		 * the user).
		 */
		
		return true;
	}
	
	public void buyProduct(String productID) {
		Log.d(TAG_GOOGLEGAMESERVICE, "Buy Product " + productID);

		// Every purchase is sent with an empty developer payload.
		String payload = "";
		
		// Unity gets the product ID before the purchase UI opens; the outcome arrives later in
		// mPurchaseFinishedListener.
		sendStringMessage("SetProductID", productID);
		iabHelper.launchPurchaseFlow(this, productID, RC_REQUEST, mPurchaseFinishedListener, payload);
		
	}


	/**
	 * Set only by mPurchaseFinishedListener after a verified purchase, and read by JustDoConsume.
	 */
	private Purchase _purchase = null;

	/**
	 * When bSuccess is true, passes the helper's current purchase to onVarifiedOK; when it is
	 * false, does nothing.
	 */
	public void OnPurchaseVerifyFinished(boolean bSuccess) {

		
		if (bSuccess) {
			Log.d(TAG_GOOGLEGAMESERVICE, "on ourchase");
			
			Purchase curPurchase = iabHelper.GetCurPurchase();

			iabHelper.onVarifiedOK(curPurchase);
			
		}
		
	}

	// No wait screen is shown in this build.
	void setWaitScreen(boolean set) {
    }
	
	
	/**
	 * Error-level log used for purchase and consumption failures.
	 */
	void complain(String message) {
		Log.e(TAG_GOOGLEGAMESERVICE, "**** TrivialDrive Error: " + message);
	}
	

	public void onGoogleSignIn() {
		Log.i("GoogleGameService", "Signin");
        
    	// A user who is already signed in with an account name is reported at once. Otherwise an
    	// interactive sign-in starts, and its outcome comes through mGameHelperListener.
    	if (mGameHelper.isSignedIn() && mGameHelper.getProfileUserAccount() != null)
    	{
    		sendStringMessage("GoogleSignInSuc", 	mGameHelper.getProfileUserAccount());
    	}
    	else {
    		
    		mGameHelper.beginUserInitiatedSignIn();
    	}
    }

	public void onGoogleSignOut() {
		Log.i("GoogleGameService", "Signout");
        
    	mGameHelper.signOut();
	}
	
	/**
	 * Calls the method named messageName on the Unity GameObject "SDKManager", with paramString as
	 * its only argument.
	 */
	private void sendStringMessage(String messageName, String paramString)
  	{
  		Log.v("", "SendU3DMessage");
  		Log.v("", "UnityPlayer.UnitySendMessage messageName " + messageName + " paramString" + paramString);
  	    UnityPlayer.UnitySendMessage("SDKManager", messageName, paramString);
  	}
	
	GameHelper.GameHelperListener mGameHelperListener = new GameHelper.GameHelperListener() {
    
		@Override
		public void onSignInSucceeded() {
	        Log.v("GoogleGameService", "onSignInSucceeded:" + mGameHelper.getProfileUserAccount());
	        
	        // A success without an account name sends nothing to Unity.
	        if (mGameHelper.getProfileUserAccount() != null)
	        	sendStringMessage("GoogleSignInSuc", 	mGameHelper.getProfileUserAccount());
		}

		@Override
		public void onSignInFailed() {
	        Log.v("GoogleGameService", "onSignInFailed:");
            
	        // Failure is reported under the same message name as success, carrying an empty
	        // argument instead of an account name.
	        sendStringMessage("GoogleSignInSuc", "");
		}
  	};
}

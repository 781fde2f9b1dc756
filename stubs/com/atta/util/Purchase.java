// Stand-in for Google Play in-app billing: a store that takes no payment.
package com.atta.util;

public class Purchase
{
	String mSku;
	String mDeveloperPayload;

	Purchase(String sku, String developerPayload) {
		mSku = sku;
		mDeveloperPayload = developerPayload;
	}

	public String getDeveloperPayload() {
		return mDeveloperPayload;
	}

	public String toString() {
		return "Purchase(" + mSku + ")";
	}
}

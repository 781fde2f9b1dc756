// Stand-in for Google Play in-app billing: a store that takes no payment.
package com.atta.util;

import java.util.ArrayList;
import java.util.List;

public class Inventory
{
	List<Purchase> mPurchases = new ArrayList<Purchase>();

	public List<Purchase> getAllPurchases() {
		return mPurchases;
	}
}

// Stand-in for Google Play in-app billing: a store that takes no payment.
package com.atta.util;

public class IabException extends Exception
{
	public IabException(String message) {
		super(message);
	}
}

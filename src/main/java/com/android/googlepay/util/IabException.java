/*
 * Checked exception carrying an IabResult; all constructors funnel into the (IabResult, Exception)
 * one, which stores the result and uses its message as the exception message.
 */
package com.android.googlepay.util;

public class IabException extends Exception {
	IabResult mResult;

	public IabException(IabResult r) {
		this(r,null);
	}

	public IabException(int response, String message) {
		this(new IabResult(response, message));
	}

	public IabException(IabResult r, Exception cause) {
		// r must be non-null, because its message is read here.
		super(r.getMessage(), cause);
		mResult = r;
	}

	public IabException(int response, String message, Exception cause) {
		this(new IabResult(response, message), cause);
	}

	/** Returns the IabResult (and status code) that this exception represents. */
	public IabResult getResult() {
		return mResult;
	}
}

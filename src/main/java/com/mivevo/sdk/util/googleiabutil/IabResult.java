/*
 * Holds the outcome of an IabHelper operation as an unchangeable pair of code and message.
 */
package com.mivevo.sdk.util.googleiabutil;

/**
 * Outcome of an IabHelper operation: a billing response code (0 is success, negative codes are
 * IabHelper's own errors) and a message.
 */
public class IabResult {
	private final int _response;
	private final String _message;

	public IabResult(int response, String message) {
		_response = response;
		_message = message;
	}

	public int getResponse() {
		return _response;
	}

	public String getMessage() {
		return _message;
	}

	public boolean isSuccess() {
		// Only code 0 counts as success. Every negative helper code and every non-zero Play code
		// is a failure.
		return _response == IabHelper.BILLING_RESPONSE_RESULT_OK;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	public String toString() {
		// Prints only the message. The code is left out, although most messages already include
		// it.
		return "IabResult: " + _message;
	}
}

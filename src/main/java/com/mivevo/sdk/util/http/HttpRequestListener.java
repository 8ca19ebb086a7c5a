package com.mivevo.sdk.util.http;

import java.io.IOException;

/**
 * Result of an HttpAsyncRunner request, delivered on the main thread.
 */
public interface HttpRequestListener {
	/** The body for HTTP 200, or null for any other status. */
	public void onComplete(String response);

	/** The connection failed. */
	public void onIOException(IOException e);
}

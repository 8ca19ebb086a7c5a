/*
 * Checks RetryHandler's retry decisions against HttpClient contexts: transient errors are retried
 * while the execution count stays within the maximum and the context holds the request, while SSL
 * and interrupted errors never are.
 */
package com.network.http.client;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cz.msebera.android.httpclient.NoHttpResponseException;
import cz.msebera.android.httpclient.client.methods.HttpGet;
import cz.msebera.android.httpclient.protocol.BasicHttpContext;
import cz.msebera.android.httpclient.protocol.HttpContext;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.SocketException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RetryHandlerTest {

    /**
     * 2 is the count limit the tests prove: counts 1 and 2 are retried and 3 is not.
     */
    private final RetryHandler handler = new RetryHandler(2, 0);
    private final HttpContext withRequest = new BasicHttpContext();
    private final HttpContext withoutRequest = new BasicHttpContext();

    {
        // An instance initializer puts the request under http.request, the key HttpClient's
        // execution context uses for it; withoutRequest stays empty.
        withRequest.setAttribute("http.request", new HttpGet("http://example.com/"));
    }

    @Test
    public void retriesTransientErrorsUpToTheMaximumWhileTheRequestIsInTheContext() {
        assertTrue(handler.retryRequest(new UnknownHostException("no host"), 1, withRequest));
        assertTrue(handler.retryRequest(new SocketException("reset"), 2, withRequest));
        assertTrue(handler.retryRequest(new NoHttpResponseException("no response"), 2, withRequest));
        assertTrue(handler.retryRequest(new IOException("other"), 1, withRequest));

        assertFalse(handler.retryRequest(new UnknownHostException("no host"), 3, withRequest));
        // The same retriable error at count 1 is refused when the context holds no request.
        assertFalse(handler.retryRequest(new UnknownHostException("no host"), 1, withoutRequest));
    }

    @Test
    public void neverRetriesSslOrInterruptedErrors() {
        assertFalse(handler.retryRequest(new SSLException("bad cert"), 1, withRequest));
        assertFalse(handler.retryRequest(new InterruptedIOException("timed out"), 1, withRequest));
    }
}

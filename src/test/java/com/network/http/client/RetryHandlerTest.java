package com.network.http.client;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cz.msebera.android.httpclient.b.c.i;
import cz.msebera.android.httpclient.n.e;
import cz.msebera.android.httpclient.z;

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

    private final RetryHandler handler = new RetryHandler(2, 0);
    private final i request = new i() {
    };
    private final e withRequest = name -> "http.request".equals(name) ? request : null;
    private final e withoutRequest = name -> null;

    @Test
    public void retriesTransientErrorsUpToTheMaximumWhileTheRequestIsInTheContext() {
        assertTrue(handler.a(new UnknownHostException("no host"), 1, withRequest));
        assertTrue(handler.a(new SocketException("reset"), 2, withRequest));
        assertTrue(handler.a(new z("no response"), 2, withRequest));
        assertTrue(handler.a(new IOException("other"), 1, withRequest));

        assertFalse(handler.a(new UnknownHostException("no host"), 3, withRequest));
        assertFalse(handler.a(new UnknownHostException("no host"), 1, withoutRequest));
    }

    @Test
    public void neverRetriesSslOrInterruptedErrors() {
        assertFalse(handler.a(new SSLException("bad cert"), 1, withRequest));
        assertFalse(handler.a(new InterruptedIOException("timed out"), 1, withRequest));
    }
}

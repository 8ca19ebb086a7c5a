/*
 * Decides for the HttpClient executor whether a request that failed with an IOException is run
 * again. retryRequest checks the attempt count, then whether the exception's class is in one of
 * two static sets shared by all instances. It sleeps retryIntervalMs on the calling thread before
 * approving a retry. Exceptions in neither set are retried while under the limit.
 */
package com.network.http.client;

import android.os.SystemClock;

import cz.msebera.android.httpclient.NoHttpResponseException;
import cz.msebera.android.httpclient.client.HttpRequestRetryHandler;
import cz.msebera.android.httpclient.protocol.HttpContext;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.HashSet;

import javax.net.ssl.SSLException;

class RetryHandler implements HttpRequestRetryHandler
{
	private final int maxRetries;
	private final int retryIntervalMs;

	private static final HashSet<Class<?>> retriableExceptions;
	private static final HashSet<Class<?>> nonRetriableExceptions;

	public RetryHandler(int maxRetries, int retryIntervalMs)
	{
		this.maxRetries = maxRetries;
		this.retryIntervalMs = retryIntervalMs;
	}

	static
	{
		retriableExceptions = new HashSet<Class<?>>();
		nonRetriableExceptions = new HashSet<Class<?>>();
	    retriableExceptions.add(NoHttpResponseException.class);
	    retriableExceptions.add(UnknownHostException.class);
	    retriableExceptions.add(SocketException.class);
	    
	    nonRetriableExceptions.add(InterruptedIOException.class);
	    nonRetriableExceptions.add(SSLException.class);
	}

	/**
	 * Changes the shared static set, so it affects every RetryHandler; an added class also
	 * overrides the non-retriable set, because retryRequest checks this set first.
	 */
	static void addRetriableException(Class<?> c) {
		retriableExceptions.add(c);
	}
	
	@Override
	public boolean retryRequest(IOException exception, int executionCount, HttpContext context) 
	{
        boolean retry = true;
        boolean result = false;
        
        Boolean b = (Boolean) context.getAttribute("http.request_sent");
        boolean sent = (b != null && b.booleanValue());

		// HttpClient counts from 1, so a maxRetries of 3 allows retries after the first three
		// failures, four attempts in all.
		if (executionCount > maxRetries)
		{
			// Do not retry if over max retry count
			retry = false;
		}
		else if (containsInstanceOf(retriableExceptions, exception))
		{
			// immediately retry if error is transient
			retry = true;
		}
		else if (containsInstanceOf(nonRetriableExceptions, exception))
		{
			// don't retry for non-recoverable errors
			retry = false;
		}

		// A retry is only reported when the context still holds the request
		if (!retry || context.getAttribute("http.request") != null)
		{
			if (retry)
			{
				// Sleep specified amount of time before retry
				SystemClock.sleep(retryIntervalMs);
			}
			else
			{
				exception.printStackTrace();
			}
			result = retry;
		}
		
        return result;
	}

	/**
	 * isInstance matches subclasses too, so for example a ConnectException counts as a
	 * SocketException.
	 */
	protected boolean containsInstanceOf(HashSet<Class<?>> set, Throwable e) 
	{
		for (Class<?> c : set) 
		{
			if (c.isInstance(e))
				return true;
		}

		return false;
	}
}

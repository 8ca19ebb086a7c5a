/*
 * Sends requests through HttpAsyncRunner.request to a local MockWebServer and checks the two error
 * outcomes: a non-200 status reaches onComplete with null, and a refused connection reaches
 * onIOException. The listener records each outcome with the thread it ran on, and runUntil pumps
 * until the first one arrives, so the thread check proves delivery on the main looper.
 */
package com.mivevo.sdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.mivevo.sdk.util.http.HttpAsyncRunner;
import com.mivevo.sdk.util.http.HttpParameters;
import com.mivevo.sdk.util.http.HttpRequestListener;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandIns;

/** HttpAsyncRunner, which every SDK request goes through: error outcomes, delivered on the main thread. */
@RunWith(RobolectricTestRunner.class)
public class HttpAsyncRunnerTest {

    private final MockWebServer server = new MockWebServer();
    private StandIns s;
    /**
     * Kept in step with threads: the same index holds an outcome and the thread that reported it.
     */
    private final List<Object> outcomes = new ArrayList<>();
    private final List<Thread> threads = new ArrayList<>();

    private final HttpRequestListener listener = new HttpRequestListener() {
        // A null response is stored as the string "null" so the first outcome can be compared by
        // equality.
        @Override public void onComplete(String response) { record(response == null ? "null" : response); }
        @Override public void onIOException(IOException e) { record(e); }
    };

    @Before
    public void setUp() throws IOException {
        s = StandIns.install(); // its proxy settings leave 127.* direct
        // Port 0 lets the system pick a free port, which is read back later with getPort.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
    }

    @After
    public void tearDown() throws IOException {
        server.shutdown();
    }

    @Test // A status other than 200 completes with null, on the main thread
    public void nonOkStatusCompletesWithNullOnTheMainThread() {
        server.enqueue(new MockResponse().setResponseCode(500).setBody("server error"));
        HttpAsyncRunner.request("http://127.0.0.1:" + server.getPort() + "/api", new HttpParameters(), "POST", listener);
        s.runUntil(() -> !outcomes.isEmpty());
        assertEquals("null", outcomes.get(0));
        assertSame(Looper.getMainLooper().getThread(), threads.get(0));
    }

    @Test // A refused connection reports the IOException, on the main thread
    public void refusedConnectionReportsIOExceptionOnTheMainThread() throws Exception {
        int port = server.getPort();
        // The port is taken before shutdown, so the request goes to a port nothing listens on and
        // is refused.
        server.shutdown();
        HttpAsyncRunner.request("http://127.0.0.1:" + port + "/api", new HttpParameters(), "GET", listener);
        s.runUntil(() -> !outcomes.isEmpty());
        assertTrue(String.valueOf(outcomes.get(0)), outcomes.get(0) instanceof IOException);
        assertSame(Looper.getMainLooper().getThread(), threads.get(0));
    }

    private void record(Object outcome) {
        outcomes.add(outcome);
        threads.add(Thread.currentThread());
    }
}

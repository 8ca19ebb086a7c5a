// Stand-in for interface "b.j" of a shrunk (name-obfuscated) build of cz.msebera's Android HttpClient, not served
// under these names: the retry handler contract (retry this request after this exception?).
package cz.msebera.android.httpclient.b;

import cz.msebera.android.httpclient.n.e;

import java.io.IOException;

public interface j {

    boolean a(IOException exception, int executionCount, e context);
}

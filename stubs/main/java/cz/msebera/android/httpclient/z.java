// Stand-in for class "z" of a shrunk (name-obfuscated) build of cz.msebera's Android HttpClient, not served under
// these names: an I/O exception type that RetryHandler treats as retriable (a response that never came).
package cz.msebera.android.httpclient;

import java.io.IOException;

public class z extends IOException {

    public z() {
        super();
    }

    public z(String message) {
        super(message);
    }
}

// Stand-in for interface "b.c.i" of a shrunk (name-obfuscated) build of cz.msebera's Android HttpClient, not served
// under these names: the type of the request RetryHandler looks up in the context (members unused here).
package cz.msebera.android.httpclient.b.c;

public interface i {
}

// Stand-in for interface "n.e" of a shrunk (name-obfuscated) build of cz.msebera's Android HttpClient, not served
// under these names: the per-request context, an attribute lookup by name.
package cz.msebera.android.httpclient.n;

public interface e {

    Object a(String name);
}

// Stands in for Google's OAuth2 profile service (https://www.googleapis.com/oauth2/v2/userinfo),
// which LoginEntryActivity.GetGoogleProfile asks for the signed-in Google user's profile.
package standin;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tests: {@link #addUser} returns the OAuth access token of a Google user; put the account on the
 * phone with that token ({@code shadowOf(am).addAccount(new Account(email, "com.google"));
 * am.setAuthToken(account, "oauth2:" + LoginEntryActivity's SCOPES, token)}). GET
 * oauth2/v2/userinfo with that access_token answers the profile, any other token 401.
 */
public final class GoogleServer {

    private final Map<String, JSONObject> profiles = new LinkedHashMap<String, JSONObject>(); // access token -> profile
    private long nextId;

    GoogleServer() {
        reset();
    }

    public synchronized void reset() {
        profiles.clear();
        nextId = 108000000000000001L;
    }

    /** Signs a Google user in; returns the access token whose profile is that user's. */
    public synchronized String addUser(String email, String name) {
        String id = String.valueOf(nextId++);
        String token = "ya29." + StandIns.randomHex(20);
        try {
            // No given_name or family_name are set, which Google's v2 userinfo includes when the
            // profile scope is granted.
            profiles.put(token, new JSONObject().put("id", id).put("email", email).put("verified_email", true)
                    .put("name", name).put("link", "https://plus.google.com/" + id)
                    .put("picture", "https://lh3.googleusercontent.example/" + id + "/photo.jpg").put("locale", "en"));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return token;
    }

    synchronized MockResponse handle(StandIns.Req r) {
        if (!"GET".equals(r.method) || !r.path.equals("oauth2/v2/userinfo")) return null;
        // Only the access_token query parameter is read; Google also accepts the token in an
        // Authorization Bearer header.
        JSONObject profile = profiles.get(r.param("access_token"));
        if (profile == null) {
            return StandIns.text("application/json; charset=UTF-8",
                    "{\"error\":{\"code\":401,\"message\":\"Invalid Credentials\",\"status\":\"UNAUTHENTICATED\"}}")
                    .setResponseCode(401);
        }
        return StandIns.text("application/json; charset=UTF-8", profile.toString());
    }
}

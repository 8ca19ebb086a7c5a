// Stands in for the game SDK's server (com.mivevo.sdk): sign-in, sessions, SDK points purchases,
// Google Play purchase verification and the SDK's web pages, for the hosts named in the SDK keys.
package standin;

import com.mivevo.sdk.util.MD5Wrapper;

import java.security.PublicKey;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Requests are routed by the "action" named in the Base64 JSON of the {@code action} query
 * parameter (see GameSDKConfig.getURL). API replies are Base64 of JSON; hashes are
 * MD5(text + salt), the salt being the first 32 characters of the SDK key of the request's host
 * (for an unknown host, any known key's salt that fits the request hash).
 *
 * <p>Tests: {@link #setPrice}, {@link #setStartingBalance}, {@link #balance}, {@link #addAccount},
 * {@link #account}, {@link #orders}, {@link #logTracks}, {@link #verifiedPurchases},
 * {@link #sidForToken}. The stand-in Facebook user is {@link #FB_USER_ID} / {@link #FB_USER_NAME}.
 */
public final class SdkServer {

    public static final String FB_USER_ID = "100000000000001";
    public static final String FB_USER_NAME = "Stand-in FB User";

    /** An SDK account (a SID). */
    public static final class Account {
        public final String sid;
        /** How it was created: "ACC", "Guest", "Google" or "FB". */
        public final String type;
        /** E-mail bound to it (sign-up or SET_ALIAS), or null. */
        public String email;
        String password;

        Account(String sid, String type) {
            this.sid = sid;
            this.type = type;
        }

        public boolean hasAlias() {
            return email != null;
        }
    }

    /** An order of SDK_PURCHASE. */
    public static final class Order {
        public final String orderID, sid, serverID, productId, clientPayload, signature;
        public final int price;

        Order(String orderID, String sid, String serverID, String productId, String clientPayload, String signature, int price) {
            this.orderID = orderID;
            this.sid = sid;
            this.serverID = serverID;
            this.productId = productId;
            this.clientPayload = clientPayload;
            this.signature = signature;
            this.price = price;
        }
    }

    private final Map<String, String> saltByHost = new LinkedHashMap<String, String>();
    private final Map<String, MockResponse> replies = new LinkedHashMap<String, MockResponse>();
    private final PublicKey storeKey;
    private final String pk;

    private final Map<String, Account> bySid = new LinkedHashMap<String, Account>();
    private final Map<String, Account> byLogin = new LinkedHashMap<String, Account>(); // "email:", "guest:", "google:", "fb:" + id
    private final Map<String, String> sessions = new LinkedHashMap<String, String>();  // SDKToken -> SID
    private final Map<String, String> fbTokens = new LinkedHashMap<String, String>();  // stand-in Facebook token -> fbuid
    private final Map<String, Integer> prices = new LinkedHashMap<String, Integer>();
    private final Map<String, Integer> balances = new LinkedHashMap<String, Integer>();
    private final List<Order> orders = new ArrayList<Order>();
    private final List<Map<String, String>> logTracks = new ArrayList<Map<String, String>>();
    private final List<JSONObject> verified = new ArrayList<JSONObject>();
    private int startingBalance;
    private int nextSid;
    private int nextOrder;

    /**
     * @param storeKey public half of the app's Play key: handed out as "pk", checked in GP_PURCHASE_VERIFY
     * @param sdkKeys  SDK keys ("32 hex salt" + "." + Base64 JSON with "D": the domain)
     */
    public SdkServer(PublicKey storeKey, String... sdkKeys) {
        this.storeKey = storeKey;
        String keyText = Base64.getEncoder().encodeToString(storeKey.getEncoded());
        this.pk = StandIns.base64(keyText);
        for (String key : sdkKeys) {
            String domain = "";
            try {
                domain = new JSONObject(StandIns.unbase64(key.substring(33))).getString("D").toLowerCase();
            } catch (JSONException e) {
                // a key without a domain is reached only through the "any host" fallback
            }
            saltByHost.put(domain, key.substring(0, 32));
        }
        reset();
    }

    /** Forgets accounts, sessions, balances, prices, orders and pending replies; starting balance back to 0. */
    public synchronized void reset() {
        bySid.clear();
        byLogin.clear();
        sessions.clear();
        fbTokens.clear();
        prices.clear();
        balances.clear();
        orders.clear();
        logTracks.clear();
        verified.clear();
        replies.clear();
        startingBalance = 0;
        nextSid = 2000001;
        nextOrder = 1;
    }

    /** Price in points (NT$) of an SDK item; items without a price are unknown. */
    public synchronized void setPrice(String itemID, int points) {
        prices.put(itemID, points);
    }

    /** Points every SID has before its first purchase (default 0). */
    public synchronized void setStartingBalance(int points) {
        startingBalance = points;
    }

    public synchronized int balance(String sid) {
        Integer b = balances.get(sid);
        return b != null ? b : startingBalance;
    }

    /** Registers an e-mail account as ACC_SIGNUP would; returns its SID. */
    public synchronized String addAccount(String email, String password) {
        Account a = newAccount("ACC");
        a.email = email;
        a.password = password;
        byLogin.put("email:" + email.toLowerCase(), a);
        return a.sid;
    }

    public synchronized Account account(String sid) {
        return bySid.get(sid);
    }

    /** The SID of a live SDKToken, or null. */
    public synchronized String sidForToken(String token) {
        return token == null ? null : sessions.get(token);
    }

    public synchronized List<Order> orders() {
        return new ArrayList<Order>(orders);
    }

    /** Form fields of each LOG_TRACK post. */
    public synchronized List<Map<String, String>> logTracks() {
        return new ArrayList<Map<String, String>>(logTracks);
    }

    /** The replies of GP_PURCHASE_VERIFY that said isValid "1". */
    public synchronized List<JSONObject> verifiedPurchases() {
        return new ArrayList<JSONObject>(verified);
    }

    /** The next request for this action gets this reply (e.g. a server's error page) instead of its answer. */
    public synchronized void replyOnce(String action, MockResponse reply) {
        replies.put(action, reply);
    }

    /** The domains of the SDK keys, which the https stand-in's certificate names. */
    synchronized List<String> hosts() {
        List<String> hosts = new ArrayList<String>(saltByHost.keySet());
        hosts.remove("");
        return hosts;
    }

    // ---------------------------------------------------------------------------------------

    synchronized MockResponse handle(StandIns.Req r) {
        try {
            if (replies.containsKey(r.action)) return replies.remove(r.action);
            if (r.action == null) return fbLanding(r);
            switch (r.action) {
                case "ACC_SIGNUP": return api(accSignUp(r));
                case "ACC_SIGNIN": return api(accSignIn(r));
                case "GUEST_SIGNIN": return api(guestSignIn(r));
                case "GP_SIGNIN": return api(googleSignIn(r));
                case "SET_ALIAS": return api(setAlias(r));
                case "FB_AUTH": return fbAuth(r);
                case "FB_SIGNIN": return fbSignIn(r);
                case "TOKEN_VERIFY": return api(tokenVerify(r));
                case "CHECK_ITEM_INFO": return api(checkItemInfo(r));
                case "SDK_PURCHASE": return api(sdkPurchase(r));
                case "GP_PURCHASE_VERIFY": return api(gpPurchaseVerify(r));
                case "LOG_TRACK":
                    logTracks.add(new LinkedHashMap<String, String>(r.form));
                    return api(new JSONObject().put("code", "1").put("msg", "OK"));
                case "REPORT": case "EVENT": case "MEMBER_INFO": case "GAME_NEWS": case "GAME_BONUS": case "DEPOSIT":
                    return page(r);
                default:
                    return null;
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private JSONObject accSignUp(StandIns.Req r) throws JSONException {
        String acc = r.param("acc"), pwd = r.param("pwd");
        if (salt(r, r.param("pack") + acc + pwd) == null) return fail("Invalid request hash");
        if (acc.isEmpty() || pwd.isEmpty()) return fail("E-mail and password are required");
        if (byLogin.containsKey("email:" + acc.toLowerCase())) return fail("This e-mail is already registered");
        String sid = addAccount(acc, pwd);
        return signIn(bySid.get(sid), "ACC", true);
    }

    private JSONObject accSignIn(StandIns.Req r) throws JSONException {
        String acc = r.param("acc"), pwd = r.param("pwd");
        if (salt(r, r.param("pack") + acc + pwd) == null) return fail("Invalid request hash");
        Account a = byLogin.get("email:" + acc.toLowerCase());
        if (a == null) return fail("No account with this e-mail");
        if (!a.password.equals(pwd)) return fail("Wrong password");
        return signIn(a, "ACC", false);
    }

    private JSONObject guestSignIn(StandIns.Req r) throws JSONException {
        String guestID = r.param("guestID");
        if (salt(r, r.param("pack") + r.param("deviceID") + guestID) == null) return fail("Invalid request hash");
        if (guestID.isEmpty()) return fail("Guest ID is required");
        return signInOrCreate("guest:" + guestID, "Guest");
    }

    private JSONObject googleSignIn(StandIns.Req r) throws JSONException {
        String acc = r.param("acc");
        if (salt(r, r.param("pack") + acc) == null) return fail("Invalid request hash");
        if (acc.isEmpty()) return fail("Google account is required");
        return signInOrCreate("google:" + acc, "Google");
    }

    private JSONObject setAlias(StandIns.Req r) throws JSONException {
        String sid = r.param("sid"), acc = r.param("acc"), pwd = r.param("pwd");
        if (salt(r, r.param("pack") + sid + acc + pwd) == null) return fail("Invalid request hash");
        Account a = bySid.get(sid);
        if (a == null) return fail("Unknown SID");
        if (a.hasAlias()) return fail("This account already has an e-mail");
        if (byLogin.containsKey("email:" + acc.toLowerCase())) return fail("This e-mail is already registered");
        a.email = acc;
        a.password = pwd;
        byLogin.put("email:" + acc.toLowerCase(), a);
        return signIn(a, a.type, false);
    }

    /** FB_AUTH: the stand-in Facebook login page, linking to fbauth-token with a fresh token. */
    private MockResponse fbAuth(StandIns.Req r) {
        String token = StandIns.randomHex(16);
        fbTokens.put(token, FB_USER_ID);
        String link = "https://" + r.host + dir(r.path) + "/fbauth-token?fbuid=" + FB_USER_ID + "&token=" + token;
        return StandIns.text("text/html; charset=utf-8", "<html><body><h3>Facebook</h3>"
                + "<a href=\"" + link.replace("&", "&amp;") + "\">Continue as " + FB_USER_NAME + "</a></body></html>");
    }

    /**
     * FB_SIGNIN by GET (the WebView after fbauth-token): checks hash and Facebook token, then
     * redirects to fbauth-success?data=Base64(sign-in JSON) or to fbauth-fail. By POST
     * (LoginEntryActivity with a Facebook SDK profile): the sign-in JSON.
     */
    private MockResponse fbSignIn(StandIns.Req r) throws JSONException {
        String fbuid = r.param("fbuid");
        boolean hashOk = salt(r, r.param("pack") + fbuid) != null;
        if ("POST".equals(r.method)) {
            return api(hashOk && !fbuid.isEmpty() ? fbAccount(fbuid) : fail("Invalid request hash"));
        }
        String base = "https://" + r.host + dir(r.path);
        boolean tokenOk = fbuid.equals(fbTokens.remove(r.param("token")));
        if (!hashOk || !tokenOk) {
            return new MockResponse().setResponseCode(302).setHeader("Location", base + "/fbauth-fail");
        }
        String data = StandIns.base64(fbAccount(fbuid).toString());
        return new MockResponse().setResponseCode(302).setHeader("Location", base + "/fbauth-success?data=" + data);
    }

    private JSONObject fbAccount(String fbuid) throws JSONException {
        JSONObject o = signInOrCreate("fb:" + fbuid, "FB");
        String name = FB_USER_ID.equals(fbuid) ? FB_USER_NAME : "FB User " + fbuid;
        return o.put("fbid", fbuid).put("fbname", name).put("fbPicUrl", "http://graph.facebook.example/" + fbuid + "/picture");
    }

    /** Pages the Facebook flow lands on after FB_AUTH / FB_SIGNIN (no action parameter). */
    private MockResponse fbLanding(StandIns.Req r) {
        String last = r.path.substring(r.path.lastIndexOf('/') + 1);
        if (last.equals("fbauth-token") || last.equals("fbauth-success") || last.equals("fbauth-fail")) {
            return StandIns.text("text/html; charset=utf-8", "<html><body><p>" + last + "</p></body></html>");
        }
        return null;
    }

    private JSONObject tokenVerify(StandIns.Req r) throws JSONException {
        String sid = sessions.get(r.param("token"));
        return sid == null ? fail("Token expired")
                : new JSONObject().put("code", "1").put("msg", "OK").put("sid", sid);
    }

    private JSONObject checkItemInfo(StandIns.Req r) throws JSONException {
        String pack = r.param("pack"), sid = r.param("sid"), itemID = r.param("itemID");
        String salt = salt(r, pack + sid + r.param("serverID") + itemID);
        String code = "1", msg = "OK";
        if (salt == null) { code = "0"; msg = "Invalid request hash"; }
        else if (!bySid.containsKey(sid)) { code = "0"; msg = "Unknown SID"; }
        else if (!prices.containsKey(itemID)) { code = "0"; msg = "Unknown item"; }
        String points = String.valueOf(balance(sid)), locked = "0";
        String price = String.valueOf(prices.containsKey(itemID) ? prices.get(itemID) : 0);
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        String hash = hash(code + pack + sid + points + locked + itemID + price + time, replySalt(r, salt));
        return new JSONObject().put("code", code).put("msg", msg).put("packID", pack).put("sid", sid)
                .put("creditPoints", points).put("isLocked", locked).put("itemID", itemID)
                .put("price", price).put("time", time).put("hash", hash);
    }

    private JSONObject sdkPurchase(StandIns.Req r) throws JSONException {
        String pack = r.param("pack"), sid = r.param("sid"), serverID = r.param("serverID");
        String itemID = r.param("itemID"), payload = r.param("payload");
        String salt = salt(r, pack + sid + serverID + itemID + payload);
        String code = "1", msg = "OK";
        int price = prices.containsKey(itemID) ? prices.get(itemID) : 0;
        if (salt == null) { code = "0"; msg = "Invalid request hash"; }
        else if (!bySid.containsKey(sid)) { code = "0"; msg = "Unknown SID"; }
        else if (!prices.containsKey(itemID)) { code = "0"; msg = "Unknown item"; }
        else if (balance(sid) < price) { code = "-99"; msg = "Insufficient points"; }
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        String orderID = "", state = "", signature = "", productId = "", clientPayload = "";
        if ("1".equals(code)) {
            balances.put(sid, balance(sid) - price);
            orderID = String.format("SDK%08d", nextOrder++);
            productId = itemID;
            state = "0";
            clientPayload = payload;
            signature = hash(sid + orderID + productId + payload, salt);
            orders.add(new Order(orderID, sid, serverID, productId, payload, signature, price));
        }
        String hash = hash(code + sid + pack + itemID + price + time + orderID + productId + state + clientPayload + signature,
                replySalt(r, salt));
        JSONObject o = new JSONObject().put("code", code).put("msg", msg).put("sid", sid).put("packID", pack)
                .put("itemID", itemID).put("price", String.valueOf(price)).put("time", time).put("hash", hash);
        if ("1".equals(code)) {
            o.put("orderID", orderID).put("productId", productId).put("purchaseState", state)
                    .put("clientPayload", clientPayload).put("signature", signature);
        }
        return o;
    }

    /**
     * Valid when the request hash fits, the SID exists and Play's signature of the purchase JSON
     * verifies with the store key. sdkSignature = MD5(sid + orderId + productId + developerPayload + salt);
     * hash = MD5(isValid + orderId + productId + purchaseToken + sdkSignature + salt).
     */
    private JSONObject gpPurchaseVerify(StandIns.Req r) throws JSONException {
        String sid = r.param("sid"), signature = r.param("signature");
        String info = StandIns.unbase64(r.param("purchaseInfo"));
        String salt = info == null ? null : salt(r, r.param("pack") + sid + r.param("serverID") + info + signature);
        JSONObject purchase = null;
        try {
            purchase = info == null ? null : new JSONObject(info);
        } catch (JSONException e) {
            // not a purchase
        }
        boolean valid = salt != null && purchase != null && bySid.containsKey(sid) && playSigned(info, signature);
        JSONObject o = new JSONObject().put("isValid", valid ? "1" : "0");
        String orderId = "", productId = "", token = "", sdkSignature = "";
        if (valid) {
            orderId = purchase.optString("orderId");
            productId = purchase.optString("productId");
            token = purchase.optString("purchaseToken", purchase.optString("token"));
            sdkSignature = hash(sid + orderId + productId + purchase.optString("developerPayload"), salt);
            o.put("orderId", orderId).put("packageName", purchase.optString("packageName"))
                    .put("productId", productId).put("purchaseTime", String.valueOf(purchase.optLong("purchaseTime")))
                    .put("purchaseState", String.valueOf(purchase.optInt("purchaseState")))
                    .put("developerPayload", purchase.optString("developerPayload")).put("purchaseToken", token);
        }
        o.put("msg", valid ? "OK" : "Purchase not verified").put("sdkSignature", sdkSignature)
                .put("hash", hash(o.getString("isValid") + orderId + productId + token + sdkSignature, replySalt(r, salt)));
        if (valid) verified.add(new JSONObject(o.toString()));
        return o;
    }

    private boolean playSigned(String data, String signatureB64) {
        try {
            Signature s = Signature.getInstance("SHA1withRSA");
            s.initVerify(storeKey);
            s.update(data.getBytes("UTF-8"));
            return s.verify(Base64.getMimeDecoder().decode(signatureB64));
        } catch (Exception e) {
            return false;
        }
    }

    /** REPORT, EVENT, MEMBER_INFO, GAME_NEWS, GAME_BONUS, DEPOSIT: a page naming itself and the signed-in SID. */
    private MockResponse page(StandIns.Req r) {
        JSONObject params = new JSONObject();
        try {
            String json = StandIns.unbase64(r.query.containsKey("params") ? r.query.get("params") : "");
            if (json != null && !json.isEmpty()) params = new JSONObject(json);
        } catch (JSONException e) {
            // no parameters
        }
        String sid = sessions.get(params.optString("sdktoken"));
        String who = sid != null ? "Signed in as SID " + sid : "Not signed in";
        return StandIns.text("text/html; charset=utf-8", "<html><head><title>" + r.action + "</title></head><body>"
                + "<h1>" + r.action + "</h1><p>" + who + "</p><p>Server " + params.optString("serverID") + "</p></body></html>");
    }

    // ---------------------------------------------------------------------------------------

    private JSONObject signInOrCreate(String login, String type) throws JSONException {
        Account a = byLogin.get(login);
        boolean isNew = a == null;
        if (isNew) {
            a = newAccount(type);
            byLogin.put(login, a);
        }
        return signIn(a, type, isNew);
    }

    private Account newAccount(String type) {
        Account a = new Account(String.valueOf(nextSid++), type);
        bySid.put(a.sid, a);
        return a;
    }

    private JSONObject signIn(Account a, String sidType, boolean isNew) throws JSONException {
        String token = StandIns.randomHex(16);
        sessions.put(token, a.sid);
        return new JSONObject().put("code", "1").put("msg", "OK").put("SDKToken", token).put("SID", a.sid)
                .put("SIDType", sidType).put("hasAlias", a.hasAlias() ? "T" : "F").put("isNewSID", isNew ? "T" : "F")
                .put("pk", pk);
    }

    private static JSONObject fail(String msg) throws JSONException {
        return new JSONObject().put("code", "0").put("msg", msg);
    }

    private static MockResponse api(JSONObject o) {
        return StandIns.text("text/plain; charset=utf-8", StandIns.base64(o.toString()));
    }

    /** The salt that makes MD5(text + salt) equal the request's "hash", or null. */
    private String salt(StandIns.Req r, String text) {
        String hash = r.param("hash");
        String own = saltByHost.get(r.host);
        for (String salt : own != null ? java.util.Collections.singletonList(own) : saltByHost.values()) {
            if (hash(text, salt).equalsIgnoreCase(hash)) return salt;
        }
        return null;
    }

    /** Salt for a reply: the one the request used, else the host's, else the first key's. */
    private String replySalt(StandIns.Req r, String requestSalt) {
        if (requestSalt != null) return requestSalt;
        String own = saltByHost.get(r.host);
        return own != null ? own : saltByHost.values().iterator().next();
    }

    private static String hash(String text, String salt) {
        return MD5Wrapper.getHash(text + salt);
    }

    private static String dir(String path) {
        int slash = path.lastIndexOf('/');
        return slash < 0 ? "" : "/" + path.substring(0, slash);
    }
}

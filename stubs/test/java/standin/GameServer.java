// Stands in for the game's own server (JDDApiService on AppConfig.apiBaseUrl / userApiBaseUrl):
// abroad login against the SDK's sessions, access tokens, the player's profile, orders and pay verification.
package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Replies are HttpResult JSON {code, message, data, error}. Routed by path, on either game host.
 *
 * <p>Tests: {@link #userOfSid}, {@link #orders}, {@link #order}.
 */
public final class GameServer {

    /** Upgrade prize granted once, on the first bind login (loginType 2) of a player. */
    public static final int BIND_PRIZE = 100;

    /** A player of the game. */
    public static final class User {
        public final long userId;
        public String nickname;
        public int upgradePrize;
        public final List<String> sids = new ArrayList<String>();

        User(long userId, String nickname) {
            this.userId = userId;
            this.nickname = nickname;
        }
    }

    /** A normal or activity order. */
    public static final class Order {
        public final String orderNum, sid, kind;
        /** The request JSON as the app sent it. */
        public final JSONObject request;
        /** The store's order id given at pay verification, or null while unpaid. */
        public String paidWith;

        Order(String orderNum, String sid, String kind, JSONObject request) {
            this.orderNum = orderNum;
            this.sid = sid;
            this.kind = kind;
            this.request = request;
        }
    }

    private final SdkServer sdk;
    private final Map<String, User> bySid = new LinkedHashMap<String, User>();
    private final Map<String, User> loginTokens = new LinkedHashMap<String, User>();  // one-time
    private final Map<String, User> accessTokens = new LinkedHashMap<String, User>();
    private final Map<String, Order> orders = new LinkedHashMap<String, Order>();
    private long nextUserId;
    private int nextOrder;

    public GameServer(SdkServer sdk) {
        this.sdk = sdk;
        reset();
    }

    public synchronized void reset() {
        bySid.clear();
        loginTokens.clear();
        accessTokens.clear();
        orders.clear();
        nextUserId = 100001;
        nextOrder = 1;
    }

    public synchronized User userOfSid(String sid) {
        return bySid.get(sid);
    }

    public synchronized List<Order> orders() {
        return new ArrayList<Order>(orders.values());
    }

    public synchronized Order order(String orderNum) {
        return orders.get(orderNum);
    }

    // ---------------------------------------------------------------------------------------

    synchronized MockResponse handle(StandIns.Req r) {
        try {
            JSONObject body = r.body.trim().startsWith("{") ? new JSONObject(r.body) : new JSONObject();
            if (r.path.equals("api/user/abroad/login")) return abroadLogin(r, body);
            if (r.path.equals("api/user/accessToken")) return accessToken(body);
            if (r.path.equals("api/app/usercenter/getUserPersonalInfo")) return personalInfo(r);
            if (r.path.equals("api/order/abroad/normal")) return newOrder(body, "normal");
            if (r.path.equals("api/order/abroad/activity")) return newOrder(body, "activity");
            if (r.path.equals("api/paynotify/abroad/verify")) return payVerify(body);
            return null;
        } catch (JSONException e) {
            return result(400, "Bad request: " + e.getMessage(), null);
        }
    }

    /**
     * TokenReq: the SDK token must be a live SDK session of userID. loginType 2 binds the SID to
     * the player named by the accessToken header (if any) and grants the upgrade prize once.
     * Data: a one-time login token for api/user/accessToken.
     */
    private MockResponse abroadLogin(StandIns.Req r, JSONObject req) throws JSONException {
        String sid = sdk.sidForToken(req.optString("token", null));
        if (sid == null || !sid.equals(req.optString("userID"))) return result(401, "Invalid SDK token", null);
        User u = bySid.get(sid);
        if (req.optInt("loginType") == 2) {
            User current = accessTokens.get(String.valueOf(r.header("accessToken")));
            if (current != null) u = current;
        }
        if (u == null) {
            String nick = req.optString("nickname", "");
            long id = nextUserId++;
            u = new User(id, nick.isEmpty() ? "Player" + id : nick);
        }
        if (!u.sids.contains(sid)) u.sids.add(sid);
        bySid.put(sid, u);
        if (req.optInt("loginType") == 2 && u.upgradePrize == 0) u.upgradePrize = BIND_PRIZE;
        String loginToken = "LT-" + StandIns.randomHex(12);
        loginTokens.put(loginToken, u);
        return result(200, "OK", loginToken);
    }

    /** TokenParams {type 1, token: login token} to TokenRes {accessToken, refreshToken}. */
    private MockResponse accessToken(JSONObject req) throws JSONException {
        User u = req.optInt("type") == 1 ? loginTokens.remove(req.optString("token")) : null;
        if (u == null) return result(401, "Invalid login token", null);
        String access = "AT-" + StandIns.randomHex(16);
        accessTokens.put(access, u);
        return result(200, "OK", new JSONObject().put("accessToken", access).put("refreshToken", "RT-" + StandIns.randomHex(16)));
    }

    private MockResponse personalInfo(StandIns.Req r) throws JSONException {
        User u = accessTokens.get(String.valueOf(r.header("accessToken")));
        if (u == null) return result(401, "Not signed in", null);
        return result(200, "OK", new JSONObject().put("userId", u.userId).put("nickname", u.nickname)
                .put("upgradePrize", u.upgradePrize));
    }

    private MockResponse newOrder(JSONObject req, String kind) throws JSONException {
        String orderNum = String.format("JDD%d%04d", System.currentTimeMillis() / 1000, nextOrder++);
        orders.put(orderNum, new Order(orderNum, req.optString("sid"), kind, req));
        return result(200, "OK", new JSONObject().put("orderNum", orderNum));
    }

    /** PayStatusReq: a known unpaid order is marked paid with thirdId; data is its id. */
    private MockResponse payVerify(JSONObject req) throws JSONException {
        Order o = orders.get(req.optString("orderId"));
        if (o == null) return result(404, "Unknown order", null);
        if (o.paidWith != null) return result(409, "Order already paid", null);
        String thirdId = req.optString("thirdId", "");
        if (thirdId.isEmpty()) return result(400, "Missing store order id", null);
        o.paidWith = thirdId;
        return result(200, "OK", o.orderNum);
    }

    private static MockResponse result(int code, String message, Object data) {
        try {
            JSONObject o = new JSONObject().put("code", code).put("message", message)
                    .put("data", data == null ? JSONObject.NULL : data).put("error", code != 200);
            return StandIns.text("application/json; charset=utf-8", o.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}

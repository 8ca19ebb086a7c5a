/*
 * Drives sign-in, account binding and Google Play purchases by chaining SDK callbacks into backend
 * calls, and reports outcomes as RxBus EventMessage codes. Login and bind run SDK login, then
 * loginAbroad for a token, then requestToken for access and refresh tokens kept in PrefsHelper,
 * then fetchUserInfo to cache the user in UserDataStore. A purchase runs createOrder, an order
 * request, startGooglePay, the Google callback and finally reportPayStatus. Every step shares the
 * static appContext, pendingRecharge and orderId, so appContext must hold an Activity set by a
 * login method before paying, and only one purchase can be in flight.
 */
package com.lordavio.game.overseas.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.mivevo.sdk.IGameSDKProxyCallback;
import com.mivevo.sdk.IGameSDKProxyGoogleCallback;
import com.mivevo.sdk.iap.GPPurchaseInfo;
import com.mivevo.sdk.util.MD5Wrapper;
import com.lordavio.game.overseas.R;
import com.lordavio.game.overseas.activity.JddH5Act;
import com.lordavio.game.overseas.bean.ActivityOrderReq;
import com.lordavio.game.overseas.bean.GameExcharge;
import com.lordavio.game.overseas.bean.NormalOrderReq;
import com.lordavio.game.overseas.bean.OrderRes;
import com.lordavio.game.overseas.bean.PayStatusReq;
import com.lordavio.game.overseas.bean.TokenParams;
import com.lordavio.game.overseas.bean.TokenReq;
import com.lordavio.game.overseas.bean.TokenRes;
import com.lordavio.game.overseas.bean.UserPersonalBean;
import com.lordavio.game.overseas.net.JDDApiService;
import com.lordavio.game.overseas.net.RxBus;
import com.lordavio.game.overseas.net.retrofit.RxUtils;
import com.lordavio.game.overseas.net.retrofit.factory.ServiceFactory;
import com.lordavio.game.overseas.net.retrofit.subscriber.HttpResultSubscriber;
import com.tendcloud.tenddata.TDGAAccount;
import com.tendcloud.tenddata.TDGAVirtualCurrency;

import java.util.UUID;

import org.cocos2dx.javascript.AppActivity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameSdkManager {
    /**
     * Set by login, bindLogin and loginGameSdk2. It is later cast to Activity in startGooglePay
     * and used for toasts and string resources inside the async callbacks.
     */
    public static Context appContext;


    /**
     * The recharge from the last createOrder call. The order builders, startGooglePay and
     * reportPayStatus read it, and each new order overwrites it.
     */
    private static GameExcharge pendingRecharge;

    /**
     * Runs after the SDK login started by bindLogin. It builds the same TokenReq as loginCallback
     * but with loginType 2, skips role tracking, and goes through loginAbroad2 so that the later
     * steps show bind messages.
     */
    private static IGameSDKProxyCallback bindCallback = new IGameSDKProxyCallback() {
        @SuppressLint("LongLogTag")
        @Override
        public void onFinished(String status) {
            // The status is only logged; the token request is built from the login helper whatever
            // the status says.
            Logger.verbose("----bind--Callback=帳號登入回調: " + status);
            Logger.verbose("----bind--測試會員登入回調");
            Logger.verbose("----bind--帳號sid ->" + AppActivity.gameSDKProxy.getLoginHelper().getSID());
            // The SDK token is printed as *** when present, so the log shows only whether one
            // exists.
            Logger.verbose("----bind--帳號AccessToken ->" + (TextUtils.isEmpty(AppActivity.gameSDKProxy.getLoginHelper().getSDKToken()) ? "" : "***"));

            String sid = AppActivity.gameSDKProxy.getLoginHelper().getSID();
            int source = 0; //1:账号 2：facebbook 3:google

            String avatarUrl="";
            String nickname="";

            // Concatenating with "" turns a null SIDType into the text "null", so the contains
            // checks below cannot throw. A type matching none of FB, Google or ACC leaves source 0
            // with an empty avatar and nickname.
            String sidType = AppActivity.gameSDKProxy.getLoginHelper().getSIDType() + "";
            Logger.verbose("----bind--SIDType ->" + sidType);
            if (sidType.contains("FB")) {
                Logger.verbose("----bind--IGameSDKProxyCallback==FBID ->" + AppActivity.gameSDKProxy.getLoginHelper().getFBID());
                Logger.verbose("----bind--IGameSDKProxyCallback==FBNAME ->" + AppActivity.gameSDKProxy.getLoginHelper().getFBName());
                Logger.verbose("----bind--IGameSDKProxyCallback==FBPic ->" + AppActivity.gameSDKProxy.getLoginHelper().getFBPic());
                avatarUrl=AppActivity.gameSDKProxy.getLoginHelper().getFBPic();
                nickname=AppActivity.gameSDKProxy.getLoginHelper().getFBName();
                source=2;
            } else if (sidType.contains("Google")) {
                Logger.verbose("----bind--IGameSDKProxyCallback==GoogleID ->" + AppActivity.gameSDKProxy.getLoginHelper().getGoogleID());
                Logger.verbose("----bind--IGameSDKProxyCallback==GoogleNAME ->" + AppActivity.gameSDKProxy.getLoginHelper().getGoogleName());
                Logger.verbose("----bind--IGameSDKProxyCallback==GooglePic ->" + AppActivity.gameSDKProxy.getLoginHelper().getGooglePic());
                source=3;
                avatarUrl=AppActivity.gameSDKProxy.getLoginHelper().getGooglePic();
                nickname=AppActivity.gameSDKProxy.getLoginHelper().getGoogleName();
            }else if(sidType.contains("ACC")){
                source=1;
            }

            // Account (ACC) logins send an empty avatar and nickname, because only the FB and
            // Google branches fill them.
            TokenReq req=new TokenReq();
            req.setLoginType(2);
            req.setToken(AppActivity.gameSDKProxy.getLoginHelper().getSDKToken());
            req.setUserID(sid);
            req.setThirdHeadImg(avatarUrl);
            req.setNickname(nickname);
            req.setSource(source);
            req.setUserType("5");
            loginAbroad2(req);
        }

    };

    /**
     * Runs after both the normal login and the guest login in loginGameSdk2, and carries the
     * result through abroadLoginSilent, so no bind toast follows a plain sign-in.
     */
    private static IGameSDKProxyCallback loginCallback = new IGameSDKProxyCallback() {
        @SuppressLint("LongLogTag")
        @Override
        public void onFinished(String status) {
            Logger.verbose("----Callback=帳號登入回調: " + status);
            Logger.verbose("----測試會員登入回調");
            Logger.verbose("----帳號sid ->" + AppActivity.gameSDKProxy.getLoginHelper().getSID());
            Logger.verbose("----帳號AccessToken ->" + (TextUtils.isEmpty(AppActivity.gameSDKProxy.getLoginHelper().getSDKToken()) ? "" : "***"));

            String sid = AppActivity.gameSDKProxy.getLoginHelper().getSID();
            int source = 0; //1:账号 2：facebbook 3:google

            String avatarUrl="";
            String nickname="";

            String sidType = AppActivity.gameSDKProxy.getLoginHelper().getSIDType() + "";
            Logger.verbose("----bind--SIDType ->" + sidType);
            if (sidType.contains("FB")) {
                Logger.verbose("----IGameSDKProxyCallback==FBID ->" + AppActivity.gameSDKProxy.getLoginHelper().getFBID());
                Logger.verbose("----IGameSDKProxyCallback==FBNAME ->" + AppActivity.gameSDKProxy.getLoginHelper().getFBName());
                Logger.verbose("----IGameSDKProxyCallback==FBPic ->" + AppActivity.gameSDKProxy.getLoginHelper().getFBPic());
                source=2;
                avatarUrl=AppActivity.gameSDKProxy.getLoginHelper().getFBPic();
                nickname=AppActivity.gameSDKProxy.getLoginHelper().getFBName();
            } else if (sidType.contains("Google")) {
                Logger.verbose("----IGameSDKProxyCallback==GoogleID ->" + AppActivity.gameSDKProxy.getLoginHelper().getGoogleID());
                Logger.verbose("----IGameSDKProxyCallback==GoogleNAME ->" + AppActivity.gameSDKProxy.getLoginHelper().getGoogleName());
                Logger.verbose("----IGameSDKProxyCallback==GooglePic ->" + AppActivity.gameSDKProxy.getLoginHelper().getGooglePic());
                source=3;
                avatarUrl=AppActivity.gameSDKProxy.getLoginHelper().getGooglePic();
                nickname=AppActivity.gameSDKProxy.getLoginHelper().getGoogleName();
            }else if(sidType.contains("ACC")){
              source=1;
            }
            // Role creation is tracked on every finished login callback, before the backend has
            // accepted the SDK token.
            AppActivity.gameSDKProxy.TrackRoleCreated(GameSdkManager.appContext);

            TokenReq req=new TokenReq();
            req.setLoginType(1);
            req.setToken(AppActivity.gameSDKProxy.getLoginHelper().getSDKToken());
            req.setUserID(sid);
            req.setThirdHeadImg(avatarUrl);
            req.setNickname(nickname);
            req.setSource(source);
            req.setUserType("5");
            abroadLoginSilent(req);
        }

    };

    /**
     * Handles the Google Play purchase started in startGooglePay. The purchase details come from
     * the proxy's last stored purchase rather than from the status string.
     */
    private static IGameSDKProxyGoogleCallback googlePayCallback = new IGameSDKProxyGoogleCallback() {

        @Override
        public void onFinished(String status) {

            Logger.trace("-----Callback-----Google支付回調: " + status);

            //get purchase info
            GPPurchaseInfo info = AppActivity.gameSDKProxy.getLastGPPurchaseInfo();
            String sid = AppActivity.gameSDKProxy.getLoginHelper().getSID();
            String orderId = info.OrderID;
            String product_id = info.ProductId;
            String payload = info.DeveloperPayload;

            String skuDetails = info.SkuDetails;

            Logger.trace("-----getSkuDetails-----skuDetails = " + skuDetails);

            // The pack key is appended last. The hash-source log line below masks it as *** while
            // the resulting hash itself is printed.
            String keyStr = sid + orderId + product_id + payload + AppConfig.packKey;
            String keyhash = MD5Wrapper.getHash(keyStr);

            try {
                // skuDetails is parsed as a JSON array of SKU objects whose fields are only
                // logged. A missing field or malformed text throws JSONException, which ends the
                // loop and is printed, but does not stop the status report below.
                JSONArray jsonArray = new JSONArray(skuDetails);

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject _skuDetails = jsonArray.getJSONObject(i);
                    Logger.trace("-----getSkuDetails-----_skuDetails.productId = " + _skuDetails.getString("productId"));
                    Logger.trace("-----getSkuDetails-----_skuDetails.type = " + _skuDetails.getString("type"));
                    Logger.trace("-----getSkuDetails-----_skuDetails.price = " + _skuDetails.getString("price"));
                    Logger.trace("-----getSkuDetails-----_skuDetails.price_amount_micros = " + _skuDetails.getString("price_amount_micros"));
                    Logger.trace("-----getSkuDetails-----_skuDetails.price_currency_code = " + _skuDetails.getString("price_currency_code"));
                    Logger.trace("-----getSkuDetails-----_skuDetails.title = " + _skuDetails.getString("title"));
                    Logger.trace("-----getSkuDetails-----_skuDetails.description = " + _skuDetails.getString("description"));
                }
            } catch (JSONException e) {
                Logger.trace("-----getSkuDetails-----_skuDetails JSONException = ");
                e.printStackTrace();
            }

            Logger.trace("-----IABResult---------------begin----------------------<<<<<<<<<<<<<<<<<<<<<<<<");

            Logger.trace("-----IABResult=====IABOrderID = " + info.OrderID);
            Logger.trace("-----IABResult=====DeveloperPayload = " + info.DeveloperPayload);
            Logger.trace("-----IABResult=====Signature = " + info.Signature);

            Logger.trace("-----IABResult=====hashSrc = " + sid + orderId + product_id + payload + "***");
            Logger.trace("-----IABResult=====Hash = " + keyhash);
            Logger.trace("-----IABResult=====OriginalJson = " + info.OriginalJson);
            Logger.trace("-----IABResult=====OriginalSignature = " + info.OriginalSignature);
            Logger.trace("-----IABResult=====skuDetails = " + skuDetails);

            Logger.trace("-----IABResult---------------end----------------------<<<<<<<<<<<<<<<<<<<<<<<<");
            // The Google order id becomes thirdId. reportPayStatus takes the backend order number
            // from the static orderId that was set when the order was created.
            reportPayStatus(info.OrderID);

        }

        @Override
        public void onCanceled(boolean status) {
            // Code 4 is posted whatever the flag says, and no status report is sent for a
            // cancelled purchase.
            EventMessage em=new EventMessage(4);
            RxBus.getInstance().post(em);
        }
    };

    /**
     * Backend order number from the last successful order request. startGooglePay uses it for
     * analytics, and reportPayStatus uses it as the order to confirm and as the event data.
     */
    private static String orderId;

    /**
     * Clears the stored tokens and the cached user first, so isLoggedIn is false while the new SDK
     * login runs. The SDK logout comes before login so the new login starts from a logged-out
     * proxy. The context must be an Activity, or the cast throws ClassCastException.
     */
    public static void login(Context context) {
        PrefsHelper.getInstance().putString("accessToken","");
        PrefsHelper.getInstance().putString("refreshToken","");
        UserDataStore.getInstance().saveUser(null);
        GameSdkManager.appContext = context;
        AppActivity.gameSDKProxy.logout();
        AppActivity.gameSDKProxy.login(((Activity) context), loginCallback);
    }



    /**
     * 启动H5页面
     */
    public static void openH5Page(Context context,String url){
        // The URL travels as the EXTRA_URL extra, which JddH5Act reads under the same key.
        Intent intent=new Intent(context,JddH5Act.class);
        intent.putExtra(JddH5Act.EXTRA_URL,url);
        context.startActivity(intent);
    }

    public static void createOrder(GameExcharge excharge) {
        // Stored before branching because both order builders and the later payment steps read it.
        pendingRecharge=excharge;
        // Example: a null gameOrderNumber, or one with bizType 0, gives a normal order keyed by
        // the recharge id. A bizType of 3 gives an activity order carrying that bizType and its
        // bizTarget.
        if(excharge.getGameOrderNumber()==null||excharge.getGameOrderNumber().getBizType()==0){//普通充值
            createNormalOrder();
        }else{//活动订单
                createActivityOrder();
        }

    }

    public static void loginAbroad2(TokenReq req) {
        // On success this continues to requestToken2 with show=true, so fetchUserInfo later shows
        // the bind success or failure toast. On failure only the error message is shown and no
        // event is posted.
        ServiceFactory.getInstance().createService(JDDApiService.class, AppConfig.apiBaseUrl)
                .loginAbroad(req)
                .compose(RxUtils.defaultSchedulers())
                .subscribe(new HttpResultSubscriber() {
                    public void onTokenResult(String token) {
                        GameSdkManager.requestToken2(token, true);
                        Logger.debug("----loginBind--token= " + (TextUtils.isEmpty(token) ? "" : "***"));
                    }

                    @Override
                    public void onError(Throwable e, int code) {
                        PrefsHelper.showMessage(e.getMessage(),appContext);
                    }

                    @Override
                    public void onSuccess(Object o) {
                        // The generic subscriber delivers an untyped result; this cast expects the
                        // loginAbroad response to be the token String.
                        onTokenResult((String) o);
                    }
                });
    }

    public static void requestToken2(final String token, final boolean show) {
        // Trades the loginAbroad token for access and refresh tokens, then loads the user. show
        // decides whether bind toasts appear in both this failure path and fetchUserInfo.
        TokenParams tp = new TokenParams();
        tp.setType(1);
        tp.setToken(token);
        ServiceFactory.getInstance().createService(JDDApiService.class,
                AppConfig.apiBaseUrl)
                .requestToken(tp)
                .compose(RxUtils.defaultSchedulers())
                .subscribe(new HttpResultSubscriber() {
            public void onTokenRes(TokenRes tokenRes) {
                // onUserInfo copies the stored accessToken into the bean and isLoggedIn reads it,
                // so both tokens are written before fetchUserInfo starts.
                PrefsHelper.getInstance().putString("accessToken", tokenRes.getAccessToken());
                PrefsHelper.getInstance().putString("refreshToken", tokenRes.getRefreshToken());
                fetchUserInfo(show);
            }

            @Override
            public void onError(Throwable e, int code) {
                // No token, so no user info: the same failure event and bind message as fetchUserInfo.
                RxBus.getInstance().post(new EventMessage(5));
                if(show)
                    PrefsHelper.showMessage(R.string.bind_fail, appContext);
            }

            @Override
            public void onSuccess(Object o) {
                onTokenRes((TokenRes) o);
            }
        });
    }
    public static void fetchUserInfo(final boolean showTip) {
        // Uses userApiBaseUrl, unlike the other requests, which use apiBaseUrl.
        ServiceFactory.getInstance().createService(JDDApiService.class,
                AppConfig.userApiBaseUrl)
                .getUserPersonalInfo()
                .compose(RxUtils.defaultSchedulers())
                .subscribe(new HttpResultSubscriber() {
                    public void onUserInfo(UserPersonalBean userPersonalBean) {
                        // Code 1 is posted before the bean gets its token and is saved.
                        EventMessage em=new EventMessage(1);
                        RxBus.getInstance().post(em);
                        userPersonalBean.setToken(PrefsHelper.getInstance().getString("accessToken", ""));
                        Logger.debug("------userPersonalBean= " + userPersonalBean.toString());
                        UserDataStore.getInstance().saveUser(userPersonalBean);
                        if(showTip){

                            // bind_success is a format string that receives the upgrade prize as
                            // text; for example, a prize of 50 appears as "50" in the message.
                            PrefsHelper.showMessage(String.format(appContext.getResources().getString(R.string.bind_success),(userPersonalBean.getUpgradePrize())+""),appContext);
                        }
                        // The numeric user id is turned into a string to serve as the analytics
                        // account id.
                        TDGAAccount.setAccount(userPersonalBean.getUserId()+"").setAccountName(userPersonalBean.getNickname());
                    }

                    @Override
                    public void onError(Throwable e, int code) {
                        // Code 5 is the shared failure signal, also posted by requestToken2 and
                        // abroadLoginSilent.
                        EventMessage em=new EventMessage(5);
                        RxBus.getInstance().post(em);
                        if(showTip)
                            PrefsHelper.showMessage(R.string.bind_fail, appContext);
                    }

                    @Override
                    public void onSuccess(Object o) {
                        onUserInfo((UserPersonalBean)o);
                    }

                });
    }

    public static boolean isLoggedIn() {
        // Only checks for a non-empty stored accessToken; it does not ask the server whether that
        // token is still valid.
        String token = PrefsHelper.getInstance().getString("accessToken", "");
        Logger.debug("-----isLogin()---token=" + (TextUtils.isEmpty(token) ? "" : "***"));
        if (TextUtils.isEmpty(token)) {
            return false;
        } else {
            return true;
        }
    }

    public static void logout() {
        // Clears the same state as login, but starts no new SDK login and leaves appContext
        // unchanged.
        PrefsHelper.getInstance().putString("accessToken","");
        PrefsHelper.getInstance().putString("refreshToken","");
        UserDataStore.getInstance().saveUser(null);
        AppActivity.gameSDKProxy.logout();
    }

    public static void bindLogin(Context context) {
        // Unlike login, this keeps the stored tokens and cached user, so the current account stays
        // usable until requestToken2 replaces the tokens.
        GameSdkManager.appContext = context;
        AppActivity.gameSDKProxy.logout();
        AppActivity.gameSDKProxy.login(((Activity) context), bindCallback);
    }
    public static void abroadLoginSilent(TokenReq req) {
        // Sends the same request as loginAbroad2 but continues with show=false. On failure it
        // posts code 5 instead of showing a message, so RxBus listeners see the failed sign-in.
        ServiceFactory.getInstance().createService(JDDApiService.class,
                AppConfig.apiBaseUrl)
                .loginAbroad(req)
                .compose(RxUtils.defaultSchedulers())
                .subscribe(new HttpResultSubscriber() {
                    public void onTokenResult(String token) {
                        GameSdkManager.requestToken2(token, false);
                        Logger.debug("------token= " + (TextUtils.isEmpty(token) ? "" : "***"));
                    }

                    @Override
                    public void onError(Throwable e, int code) {
                        RxBus.getInstance().post(new EventMessage(5));
                    }

                    @Override
                    public void onSuccess(Object o) {
                        onTokenResult((String)o);
                    }
                });
    }

    public static void startGooglePay() {
        // Must run after orderId and pendingRecharge are set; the order subscribers ensure this by
        // calling it only from their success path.
        TDGAVirtualCurrency.onChargeRequest(orderId, pendingRecharge.getProductId(),
                pendingRecharge.getGameRechargeMoney(), pendingRecharge.getSymbol(), 0, "GooglePlayPay");
        // Each purchase gets a fresh random UUID string as the last argument, and appContext must
        // be an Activity for the cast.
        AppActivity.gameSDKProxy.GPPurchaseItem((Activity) appContext, googlePayCallback, AppConfig.appKey, pendingRecharge.getProductId(), pendingRecharge.getName(), UUID.randomUUID().toString());
        AppActivity.gameSDKProxy.TrackPaymentEvent(GameSdkManager.appContext, "1");
    }

    public static void loginGameSdk2(Context context) {
        // With a stored accessToken, SDK login is skipped and the user info is refreshed without
        // toasts. Otherwise a guest login runs, and loginCallback carries it through
        // abroadLoginSilent.
        Logger.debug("-----loginGameSdk()---isLogin=" + isLoggedIn());
        GameSdkManager.appContext = context;
        if (isLoggedIn()) {
            fetchUserInfo(false);
        } else {

            AppActivity.gameSDKProxy.loginByGuest(((Activity) context), loginCallback);

        }

    }

    private static void reportPayStatus(String thirdId) {
        // Confirms the purchase with the backend. On success it records the charge, toasts
        // pay_success and posts code 2 with orderId; on failure it toasts dialog_pay_error and
        // posts code 3 with orderId.
        PayStatusReq req = new PayStatusReq();

        req.setThirdId(thirdId);
        req.setSid(AppActivity.gameSDKProxy.getLoginHelper().getSID());
        req.setOrderId(orderId);
        // String concatenation turns the recharge amount into its decimal text for the request.
        req.setPrice(pendingRecharge.getGameRechargeMoney()+"");
        req.setPack("100000002");
        req.setPackKey(AppConfig.packKey);

        ServiceFactory.getInstance().createService(JDDApiService.class, AppConfig.apiBaseUrl)
                .payStatus(req)
                .compose(RxUtils.defaultSchedulers())
                .subscribe(new HttpResultSubscriber() {
                    public void onPayStatusResult(String s) {
                        // The server reply is only logged; analytics and the posted event use the
                        // local orderId.
                        Logger.debug("---payStatus()--onSuccess()-orderId=" + s);
                        TDGAVirtualCurrency.onChargeSuccess(GameSdkManager.orderId);
                        DialogUtils.showToast(GameSdkManager.appContext, R.string.pay_success);
                        EventMessage em=new EventMessage(2);
                        em.setData(GameSdkManager.orderId);
                        RxBus.getInstance().post(em);

                    }

                    @Override
                    public void onError(Throwable e, int code) {
                        Logger.debug("---payStatus()--onError()-e.getMessage()=" + e.getMessage());
                        DialogUtils.showToast(GameSdkManager.appContext, R.string.dialog_pay_error);
                        EventMessage em=new EventMessage(3);
                        em.setData(GameSdkManager.orderId);
                        RxBus.getInstance().post(em);
                    }

                    @Override
                    public void onSuccess(Object o) {
                        onPayStatusResult((String) o);
                    }
                });
    }

    private static void createActivityOrder(){
        // Relies on pendingRecharge.getGameOrderNumber() being non-null, which createOrder checks
        // before choosing this path. It copies the bizTarget and bizType from that object into the
        // request.
        ActivityOrderReq req = new ActivityOrderReq();

        req.setBizTarget(pendingRecharge.getGameOrderNumber().getBizTarget());
        req.setBizType(pendingRecharge.getGameOrderNumber().getBizType());
        req.setPayType(7);
        req.setSource(3);

        req.setPack("100000002");
        req.setSid(AppActivity.gameSDKProxy.getLoginHelper().getSID());
        req.setPackKey(AppConfig.packKey);

        ServiceFactory.getInstance().createService(JDDApiService.class, AppConfig.apiBaseUrl)
                .orderActivity(req)
                .compose(RxUtils.defaultSchedulers())
                .subscribe(new HttpResultSubscriber() {
                    public void onOrderResult(OrderRes s) {
                        Logger.info("---requestActivityOrder--orderId=" + s.getOrderNum());
                        // orderId is set before startGooglePay, because that call and the later
                        // status report both read it.
                        GameSdkManager.orderId = s.getOrderNum();
                        GameSdkManager.startGooglePay();
                    }

                    @Override
                    public void onError(Throwable e, int code) {

                    }

                    @Override
                    public void onSuccess(Object o) {
                        onOrderResult((OrderRes)o);
                    }
                });
    }

    private static void createNormalOrder(){
        // Identifies the recharge by its id in value. The success path matches the activity order:
        // store the order number, then start payment.
        NormalOrderReq req = new NormalOrderReq();

        req.setPack("100000002");
        req.setSid(AppActivity.gameSDKProxy.getLoginHelper().getSID());
        req.setPackKey(AppConfig.packKey);

        req.setPayType(7);
        req.setSource(3);

        req.setValue(pendingRecharge.getId());

        ServiceFactory.getInstance().createService(JDDApiService.class, AppConfig.apiBaseUrl)
                .orderNormal(req)
                .compose(RxUtils.defaultSchedulers())
                .subscribe(new HttpResultSubscriber() {
                    public void onOrderResult(OrderRes s) {
                        Logger.info("---requestNormalOrder--orderId=" + s.getOrderNum());
                        // As in the activity order, orderId must be in place before startGooglePay
                        // reads it.
                        GameSdkManager.orderId = s.getOrderNum();
                        GameSdkManager.startGooglePay();
                    }

                    @Override
                    public void onError(Throwable e, int code) {

                    }

                    @Override
                    public void onSuccess(Object o) {
                        onOrderResult((OrderRes)o);
                    }
                });
    }

}

/*
 * Hosts a single screen that initializes the game SDK once and wires each button to one SDK
 * feature: login, logout, account binding, deposit, customer report, event page, Google and SDK
 * purchases, Facebook post and invite, and a Google product lookup. Each request passes an
 * anonymous callback field; the SDK calls its onFinished with a result string, and the callback
 * logs it. The purchase callbacks then read the SDK's latest stored purchase record and the
 * current login SID, and build an MD5 check hash from them plus a salt taken from the app key.
 * Init must run in onCreate before any button can start an SDK call.
 */
package com.mivevo.sdkdemo;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.mivevo.sdk.GameSDKProxy;
import com.mivevo.sdk.IGameSDKProxyCallback;
import com.mivevo.sdk.IGameSDKProxyGoogleCallback;
import com.mivevo.sdk.iap.GPPurchaseInfo;
import com.mivevo.sdk.iap.SDKPurchaseInfo;
import com.mivevo.sdk.util.FacebookPostContent;
import com.mivevo.sdk.util.MD5Wrapper;

import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Callback fields are set when the instance is built, before onCreate runs, so every listener
 * finds its callback ready when a button is first pressed.
 */
public class MainActivity extends Activity
{
    GameSDKProxy sdkProxy;
    private boolean initialized = false;
    /**
     * Inside the anonymous click listeners, this means the listener, so SDK calls that need the
     * Activity use this field, set in onCreate.
     */
    private Activity activity;
    final String appKey = "ef6f4161195f681e5a04a4143136230b.eyJQIjoiMTAwMDAwMDAyLjIuUFcuUFcuUFciLCJBIjoiIiwiRiI6IjE5Njc1NTY0MDY4NTU5NTUub3ZlcnNlYXNfcHcuOGUwMmI2YzNhNGZiY2UwNGRhNjcxYzRhNWM4ZmQ5YjAiLCJEIjoiYm95aWFwaS5maW5nZXJtb3Rpb24uY29tIn0=";
    final String hashSalt = appKey.substring(0, 32); // 金流檢查碼用的salt，即appKey前32個字元
    final String moduleName = "sdkdemo";
    final String defaultCode = "1";
    final String environment = "TEST";
    final String roleName = "role";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Full-screen is set before setContentView so the layout is laid out without the status
        // bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(AppResources.LayoutIds.activity_main);

        activity = this;
        // getInstance comes first, and init with appKey runs once here, before any listener
        // exists, so every later call on sdkProxy works on an initialized proxy.
        sdkProxy = GameSDKProxy.getInstance();
        sdkProxy.init(this, appKey);
        sdkProxy.setAvatarInfo("s1", "Role_1");

        // 會員登入
        findViewById(AppResources.ViewIds.btnMember).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The result comes back later through loginCallback, which reads SID and token
                // from the login helper only after the SDK reports completion.
                sdkProxy.login(activity, loginCallback);
                Log.i("=========PushButton=========", "測試會員登入");
            }
        });

        // 會員登出
        findViewById(AppResources.ViewIds.btnMemberLogout).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                sdkProxy.logout();
                Log.i("=========PushButton=========", "測試會員登出");
            }
        });

        // 金流interface - Google IAB
        findViewById(AppResources.ViewIds.btnGoogleIAB).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The last argument is a fresh random UUID string on each click, so two purchases
                // never send the same value.
                sdkProxy.GPPurchaseItem(activity, googlePurchaseCallback, "1", "com.tygamesdk.demo.290001", "Google商品", UUID.randomUUID().toString());
                Log.i("=========PushButton=========", "測試Google IAB");
            }
        });

        // 會員綁定
        findViewById(AppResources.ViewIds.btnMemberBind).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                sdkProxy.setAliasAccount(activity, bindCallback);
                Log.i("=========PushButton=========", "測試會員綁定");
            }
        });

        // 金流interface - 儲值
        findViewById(AppResources.ViewIds.btnCash).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Deposit reports back only through depositCallback, which just logs the returned
                // string.
                sdkProxy.SDKDeposit(activity, depositCallback, "1");
                Log.i("=========PushButton=========", "測試儲值");
            }
        });

        // 商家客服
        findViewById(AppResources.ViewIds.btnCustomer).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                sdkProxy.customerReport(activity, "1", roleName);
                Log.i("=========PushButton=========", "測試客服");
            }
        });

        // 活動頁面
        findViewById(AppResources.ViewIds.btnEeventPage).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                sdkProxy.showEventPage(activity, "1");
                Log.i("=========PushButton=========", "活動頁面");
            }
        });

        // SDK金流interface - 扣點
        findViewById(AppResources.ViewIds.btnSDKPurchase).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Same argument shape as the Google purchase: a code, a product id, a display name
                // and a new UUID per click; the outcome is read back in sdkPurchaseCallback.
                sdkProxy.SDKPurchaseItem(activity, sdkPurchaseCallback, "1", "com_mivevo_sdktest_p1", "測試SDK購買", UUID.randomUUID().toString());
                Log.i("=========PushButton=========", "測試SDK扣點");
            }
        });

        // Facebook Share
        findViewById(AppResources.ViewIds.btnFBShare).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Each click builds a new content object with every text and URL field set before
                // it is passed to facebookPost.
                FacebookPostContent fb = new FacebookPostContent();
                fb.postName = "postName";
                fb.postMsg = "postMsg";
                fb.postCaption = "postCaption";
                fb.postDescription = "postDescription";
                fb.postPictureUrl = "http://www.demo-app.example/upload/icon/gameIcon1450956529.png";
                fb.postLinkUrl = "http://www.demo-app.example/";
                sdkProxy.facebookPost(activity, facebookPostCallback, fb);
                Log.i("=========PushButton=========", "Facebook發佈");
            }
        });

        // Facebook Invite
        findViewById(AppResources.ViewIds.btnFBInvite).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                sdkProxy.facebookInvite(activity, facebookInviteCallback, "我獲得了一個寶物");
                Log.i("=========PushButton=========", "Facebook邀請");
            }
        });

        // 查詢 Google 商品列表
        findViewById(AppResources.ViewIds.btnSearchGPDetails).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Both product ids go to the SDK in one request, and the single answer comes back
                // as one string in skuDetailsCallback.
                ArrayList<String> productIdList = new ArrayList<String>();
                productIdList.add("com.tygamesdk.demo.290001");
                productIdList.add("com.tygamesdk.demo.290002");

                sdkProxy.getGPSkuDetails(activity, skuDetailsCallback, productIdList);
                Log.e("=========PushButton=========", "查詢 Google 商品列表");
            }
        });
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    // 帳號登入回調
    private IGameSDKProxyCallback loginCallback = new IGameSDKProxyCallback()
    {
        @Override
        public void onFinished(String data)
        {
            Log.e("====Callback====", "帳號登入回調: " + data);
            Log.i("=========PushButton=========", "測試會員登入回調");
            // SID and token are read here rather than at click time because the login helper holds
            // them only after the login has finished.
            Log.i("=========PushButton=========", "帳號sid ->" + sdkProxy.getLoginHelper().getSID());
            Log.i("=========PushButton=========", "帳號AccessToken ->" + sdkProxy.getLoginHelper().getSDKToken());
        }
    };

    // 綁定會員回調
    private IGameSDKProxyCallback bindCallback = new IGameSDKProxyCallback()
    {
        @Override
        public void onFinished(String data)
        {
            Log.e("====Callback====", "綁定會員回調: " + data);
        }
    };

    // 儲值回調
    private IGameSDKProxyCallback depositCallback = new IGameSDKProxyCallback()
    {
        @Override
        public void onFinished(String data)
        {
            Log.e("====Callback====", "測試儲值回調: " + data);
        }
    };

    // 客服回報回調
    private IGameSDKProxyCallback customerCallback = new IGameSDKProxyCallback()
    {
        @Override
        public void onFinished(String data)
        {
            Log.e("====Callback====", "客服回報回調: " + data);
        }
    };

    // Google支付回調
    private IGameSDKProxyGoogleCallback googlePurchaseCallback = new IGameSDKProxyGoogleCallback()
    {
        @Override
        public void onFinished(String productId)
        {
            Log.e("====Callback====", "Google支付回調: " + productId);

            // 取得最後一筆GPIABResult
            GPPurchaseInfo GPResult = sdkProxy.getLastGPPurchaseInfo();

            // This SID is the uid prefix of the check hash, so it is read inside the callback,
            // after login, each time a purchase finishes.
            String uid = sdkProxy.getLoginHelper().getSID();
            // 測試訂單資料
            String OrderID = GPResult.OrderID;
            // All fields come from the purchase record the SDK kept last, so they describe the
            // purchase this callback reports.
            String ProductId = GPResult.ProductId;
            String DeveloperPayload = GPResult.DeveloperPayload;
            String SkuDetails = GPResult.SkuDetails; // 商品Json內容

            Log.e("=========getSkuDetails=========", "skuDetails = " + SkuDetails);

            // Fields join in a fixed order uid, OrderID, ProductId, DeveloperPayload, salt, with
            // no separators; for example uid "u1", order "o1", product "p1" and payload "x" give
            // "u1o1p1x" plus the 32-character salt. A null field joins as the text "null".
            String hashSrc = uid + OrderID + ProductId + DeveloperPayload + hashSalt;
            // The same source string always yields the same hash, so any checker must build the
            // string in exactly this field order.
            String hash = MD5Wrapper.getHash(hashSrc);

            try
            {
                // 如果有需要用商品json 可以在這邊自行解析判斷回傳結果
                JSONArray array = new JSONArray(SkuDetails);
                // SkuDetails must be a JSON array of objects; non-array text throws JSONException
                // at parse time and skips the whole loop.
                for(int i=0 ; i < array.length() ; i++)
                {
                    JSONObject _skuDetails = array.getJSONObject(i);
                    // getString throws JSONException when a key is missing, which ends the loop at
                    // that element; the IAB logging below still runs.
                    Log.e("=========getSkuDetails=========", "_skuDetails.productId = " + _skuDetails.getString("productId"));
                    Log.e("=========getSkuDetails=========", "_skuDetails.type = " + _skuDetails.getString("type"));
                    Log.e("=========getSkuDetails=========", "_skuDetails.price = " + _skuDetails.getString("price"));
                    Log.e("=========getSkuDetails=========", "_skuDetails.price_amount_micros = " + _skuDetails.getString("price_amount_micros"));
                    Log.e("=========getSkuDetails=========", "_skuDetails.price_currency_code = " + _skuDetails.getString("price_currency_code"));
                    Log.e("=========getSkuDetails=========", "_skuDetails.title = " + _skuDetails.getString("title"));
                    Log.e("=========getSkuDetails=========", "_skuDetails.description = " + _skuDetails.getString("description"));
                }
            }
            catch (JSONException e)
            {
                // The exception is only logged; the callback carries on and logs the purchase
                // record anyway.
                Log.e("=========getSkuDetails=========", "_skuDetails JSONException = ");
                e.printStackTrace();
            }

            Log.i("=========IABResult=========", "========================================================================");
            Log.i("=========IABResult=========", "IABOrderID = " + GPResult.OrderID);
            Log.i("=========IABResult=========", "DeveloperPayload = " + GPResult.DeveloperPayload);
            Log.i("=========IABResult=========", "Signature = " + GPResult.Signature);
            Log.i("=========IABResult=========", "hashSrc = " + hashSrc);
            Log.i("=========IABResult=========", "Hash = " + hash);
            Log.i("=========IABResult=========", "OriginalJson = " + GPResult.OriginalJson);
            Log.i("=========IABResult=========", "OriginalSignature = " + GPResult.OriginalSignature);
            Log.i("=========IABResult=========", "skuDetails = " + SkuDetails);
            Log.i("=========getSkuDetails=========", "skuDetails = " + SkuDetails);
        }

        // A cancel result is received but ignored; nothing is logged and no hash is built.
        @Override
        public void onCanceled(boolean isCanceled) {
        }
    };



    // sdk 扣點回調
    private IGameSDKProxyCallback sdkPurchaseCallback = new IGameSDKProxyCallback()
    {
        @Override
        public void onFinished(String data)
        {
            Log.e("====Callback====", "sdk 扣點回調: " + data);

            // The record is fetched once for the hash, but the log lines below call
            // getLastSDKPurchaseInfo again and so print what the SDK holds at that moment.
            SDKPurchaseInfo SDKResult = sdkProxy.getLastSDKPurchaseInfo();

            String uid = sdkProxy.getLoginHelper().getSID();
            String OrderID = SDKResult.OrderID;
            String ProductId = SDKResult.ProductId;
            String DeveloperPayload = SDKResult.DeveloperPayload;
            String Signature = SDKResult.Signature;

            // Built with the same field order and salt as the Google callback, so both purchase
            // paths give hashes in one format.
            String hashSrc = uid + OrderID + ProductId + DeveloperPayload + hashSalt;
            String hash = MD5Wrapper.getHash(hashSrc);

            Log.i("=========SDKPurchaseResult=========", "ItemID = " + data);
            // The data argument logged just above as ItemID is the raw callback string, separate
            // from these record fields.
            Log.i("=========SDKPurchaseResult=========", "OrderID = " + sdkProxy.getLastSDKPurchaseInfo().OrderID);
            Log.i("=========SDKPurchaseResult=========", "ProductId = " + sdkProxy.getLastSDKPurchaseInfo().ProductId);
            Log.i("=========SDKPurchaseResult=========", "DeveloperPayload = " + sdkProxy.getLastSDKPurchaseInfo().DeveloperPayload);
            Log.i("=========SDKPurchaseResult=========", "Signature = " + sdkProxy.getLastSDKPurchaseInfo().Signature);
            Log.i("=========SDKPurchaseResult=========", "hashSrc = " + hashSrc);
            Log.i("=========SDKPurchaseResult=========", "Hash = " + hash);
        }
    };

    // FB分享回調
    private IGameSDKProxyCallback facebookPostCallback = new IGameSDKProxyCallback()
    {
        @Override
        public void onFinished(String data)
        {
            Log.e("====Callback====", "FB發布文章回調: " + data);

            // An empty string counts as failure; any other value, null included since the check on
            // the literal is null-safe, falls to the success branch.
            if ("".equalsIgnoreCase(data))
            {
                Log.i("facebookPostCallBack", "facebook post failed");
            }
            else
            {
                Log.i("facebookPostCallBack", "facebook post success");
            }
        }
    };

    // FB好友邀請回調
    private IGameSDKProxyCallback facebookInviteCallback = new IGameSDKProxyCallback()
    {
        @Override
        public void onFinished(String data)
        {
            Log.e("====Callback====", "FB好友邀請回調: " + data);

            // Same empty-string rule as the post callback; on success the returned data is logged
            // with the message.
            if ("".equalsIgnoreCase(data))
            {
                Log.d("facebookInviteCallBack", "facebook Invite failed");
            }
            else
            {
                Log.d("facebookInviteCallBack", "facebook Invite success : " + data);
            }
        }
    };

    // 取得商品列表 回調
    private IGameSDKProxyCallback skuDetailsCallback = new IGameSDKProxyCallback()
    {
        @Override
        public void onFinished(String data)
        {
            Log.e("====Callback====", "商品列表回調: " + data);
            Log.e("=========PushButton=========", "查詢 Google 商品列表 回調");

            // An empty result means the lookup failed; any other text is logged whole, with no
            // parsing done here.
            if ("".equalsIgnoreCase(data))
            {
                Log.e("_GPGetSkuDetailsCallBack", "GPGetSkuDetails failed");
            }
            else
            {
                Log.e("_GPGetSkuDetailsCallBack", "GPGetSkuDetails success : " + data);
            }
        }
    };
}

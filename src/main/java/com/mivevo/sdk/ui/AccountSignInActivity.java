/*
 * Shows an email and password sign-in screen and posts the credentials to the configured sign-in
 * URL. onCreate takes the SDK proxy, loads the network-failure text and builds the layout. The
 * sign-in button checks the network, blocks repeat taps with isLoading and validates the input
 * before calling signIn. signIn handles the reply as Base64 JSON. A code of "1" passes the data to
 * the login helper, reports the login, calls onLoginFinished and closes the screen. Any other
 * reply shows the server text. isLoading, txtMsg and pbLoading are shared by every path through
 * setLoadingFlag.
 */
package com.mivevo.sdk.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mivevo.sdk.GameSDKConfig;
import com.mivevo.sdk.GameSDKProxy;
import com.mivevo.sdk.GameSDKUtil;
import com.mivevo.sdk.util.LoginHelper;
import com.mivevo.sdk.util.ResourceHelper;
import com.mivevo.sdk.util.http.HttpAsyncRunner;
import com.mivevo.sdk.util.http.HttpParameters;
import com.mivevo.sdk.util.http.HttpRequestListener;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountSignInActivity extends Activity {

    /**
     * Set in onCreate from the proxy singleton and cleared after a successful sign-in, just before
     * the screen closes.
     */
    private GameSDKProxy _SDKProxy;

    Button btnBack;
    Button btnSignUp;

    EditText txtSignInAcc;
    EditText txtSignInPwd;
    Button btnSignIn;
    ProgressBar pbLoading;
    TextView txtMsg;

    /**
     * True from a tap on sign-in until a failure path clears it. While it is true, further sign-in
     * taps do nothing.
     */
    Boolean isLoading = false;

    /**
     * Holds the msg field of the last reply that parsed. A reply that fails to parse leaves the
     * old text here.
     */
    private String errMsg = "";

    //Alert msg with localization string; start >>>>>>>
    private String alertErrTitle = "";
    private String alertErrEmailNull = "";
    private String alertErrEmailPW = "";
    private String alertYes = "";

    //loading msg
    private String serverErrLoadingFlag = "";
    /**
     * serverErrLoadingFlag and parseError are loaded at the start of each signIn call, not in
     * setupLayout, so they stay "" until the first request.
     */
    private String parseError = "";
    /**
     * Loaded in onCreate before setupLayout, because netWorkCheck can show it on the first tap.
     */
    private String networkFail = "";

    //<<<<<<< Alert msg with localization string;  end

    private boolean netWorkCheck(){

        // Becomes true if any network reports CONNECTED. The loop never stops early, so it checks
        // every entry. When the result is false, the status label shows networkFail and loading is
        // cleared.
        Boolean rst = false;

        ConnectivityManager con = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);

        if (con != null){

            NetworkInfo[] inf = con.getAllNetworkInfo();
            for (NetworkInfo info : inf){
                if (info.getState() == NetworkInfo.State.CONNECTED){
                    rst = true;
                }
            }
            if (!rst){
                setLoadingFlag(networkFail,false);
            }
        }else {
            setLoadingFlag(networkFail,false);
        }
        return rst;
    }

    /**
     * Always replaces the status text, but changes isLoading and the progress bar only when the
     * flag differs. For example, calling it with true while idle shows the bar, and a second call
     * with true only changes the text. It touches views, so the HTTP handlers call it through
     * runOnUiThread.
     */
    private void setLoadingFlag(String msg, Boolean flag){

        //this command need to run on ui thread
        txtMsg.setText(msg);

        if (isLoading != flag){
            isLoading = flag;

            // Once the screen is finishing, the bar is left alone, but isLoading has still been
            // updated.
            if (!isFinishing()){
                //this command need to run on ui thread
                if (isLoading){
                    pbLoading.setVisibility(View.VISIBLE);
                }
                else {
                    pbLoading.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    private void setupLayout() {

        // The layout, view ids and strings are looked up by name at run time, so the layout must
        // define every id named below.
        setContentView(ResourceHelper.getResourceIdentifier(this, "layout", "com_gamesdk_signin_account"));

        {
            btnBack = (Button) findViewById(ResourceHelper.getResourceIdentifier(this, "id", "btnBackFromSignin"));
            btnSignUp = (Button) findViewById(ResourceHelper.getResourceIdentifier(this, "id", "btnSwitchToSignUp"));

            txtSignInAcc = (EditText) findViewById(ResourceHelper.getResourceIdentifier(this, "id", "txtSignInAcc"));
            txtSignInPwd = (EditText) findViewById(ResourceHelper.getResourceIdentifier(this, "id", "txtSignInPwd"));
            btnSignIn = (Button) findViewById(ResourceHelper.getResourceIdentifier(this, "id", "btnSignIn"));
            pbLoading = (ProgressBar) findViewById(ResourceHelper.getResourceIdentifier(this, "id", "pbSignInLoading"));
            txtMsg = (TextView) findViewById(ResourceHelper.getResourceIdentifier(this, "id", "labSignInMsg"));
        }

        //Alert msg; start >>>>>>>>>>>>
        alertErrTitle = this.getResources().getString(ResourceHelper.getResourceIdentifier(this, "string", "alertErrTitle"));
        alertYes = this.getResources().getString(ResourceHelper.getResourceIdentifier(this, "string", "alertYes"));
        alertErrEmailNull = this.getResources().getString(ResourceHelper.getResourceIdentifier(this, "string", "alertErrEmailNull"));
        alertErrEmailPW = this.getResources().getString(ResourceHelper.getResourceIdentifier(this, "string", "alertErrEmailPW"));
        //<<<<<<<<<<<<< Alert msg;  end

        //Set custom font
        final Typeface ft = Typeface.createFromAsset(getAssets(), this.getResources().getString(ResourceHelper.getResourceIdentifier(this, "string", "com_gamesdk_fonts")));
        // The font file path comes from the com_gamesdk_fonts string resource and is applied to
        // every text view and button.
        btnBack.setTypeface(ft);
        btnSignUp.setTypeface(ft);
        txtSignInAcc.setTypeface(ft);
        txtSignInPwd.setTypeface(ft);
        btnSignIn.setTypeface(ft);
        txtMsg.setTypeface(ft);

        btnBack.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {

                goBack();
            }
        });

        btnSignUp.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Switching to sign-up closes this screen instead of stacking it.
                intent.setClass(AccountSignInActivity.this, AccountSignUpActivity.class);
                startActivity(intent);
                finish();
            }
        });

        btnSignIn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                // The network check runs first, so going offline shows networkFail even while a
                // request is pending. isLoading then stops a second submit.
                if (netWorkCheck() && !isLoading){
                    // Loading is set before validation, so each invalid-input branch below must
                    // clear it again.
                    setLoadingFlag("Loading...Waiting!",true);
                    // Both inputs are trimmed, so an entry of only spaces counts as empty.
                    final String email = txtSignInAcc.getText().toString().trim();
                    final String pw = txtSignInPwd.getText().toString().trim();
                    //check email
                    if("".equals(email) || "".equals(pw) || email == null || pw == null){
                        //前端判断EditText输入合法性
                        setLoadingFlag("",false);
                        showAlert(alertErrTitle, alertErrEmailNull,alertYes);
                    }
                    else {
                        // Only the email format is checked here. The password just has to be
                        // non-empty.
                        boolean isValid = GameSDKUtil.isEmailValid(email);
                        if(!isValid){
                            setLoadingFlag("",false);
                            showAlert(alertErrTitle,alertErrEmailPW,alertYes);
                        }else {
                            // isLoading stays true here and is cleared only by the reply handlers
                            // in signIn.
                            signIn(email,pw);
                        }
                    }
                }
            }
        });

    }

    private void showAlert(final String title, final String msg, final String btn) {

        // Posted to the UI thread, so the HTTP handlers can call this directly. The dialog cannot
        // be cancelled; only its button closes it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A reply that comes after the screen was closed shows nothing: its window is gone.
                if (isFinishing()) return;
                AlertDialog.Builder builder = new AlertDialog.Builder(AccountSignInActivity.this);
                builder.setTitle(title);
                builder.setMessage(msg);
                builder.setNegativeButton(btn, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.setCancelable(false);
                builder.create().show();
            }
        });
    }

    protected void goBack() {

        Intent intent = new Intent();
        // Back goes to the login entry screen and closes this one, rather than returning to
        // whatever started this screen.
        intent.setClass(AccountSignInActivity.this, LoginEntryActivity.class);

        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {

        // Replaces the default back action, which would only finish this screen.
        goBack();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        _SDKProxy = GameSDKProxy.getInstance();

        super.onCreate(savedInstanceState);
        // This has to come before setContentView in setupLayout, because Android rejects window
        // features requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // networkFail error Msg with localization string
        networkFail = this.getResources().getString(ResourceHelper.getResourceIdentifier(this, "string", "networkFail"));

        setupLayout();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    protected void signIn(String email, String pw)
    {
        GameSDKConfig config = _SDKProxy.getSDKConfig();

        String strURL = config.getURL(GameSDKConfig.SDKUrl.ACC_SIGNIN);
        String strPack = config.getValue(GameSDKConfig.ConfigKey.PACK_ID);
        String strGameCode =  config.getValue(GameSDKConfig.ConfigKey.GAME_CODE);
        String strHash = config.hashString(strPack + email + pw);

        //Error Msg with localization string loading flag
        serverErrLoadingFlag = this.getResources().getString(ResourceHelper.getResourceIdentifier(this, "string", "serverErrLoadingFlag"));
        // Loaded here so that both reply handlers below can use them.
        parseError = this.getResources().getString(ResourceHelper.getResourceIdentifier(this, "string", "parseError"));

        HttpParameters params = new HttpParameters();
        params.add("pack", strPack);
        params.add("acc", email);
        params.add("pwd", pw);
        params.add("hash", strHash);
        params.add("gameCode", strGameCode);
        params.add("drivetype","android");


        // The handlers change views only through runOnUiThread, so they work whichever thread
        // delivers the reply.
        HttpAsyncRunner.request(strURL, params, "POST", new HttpRequestListener()
        {
            @Override
            public void onComplete(final String response)
            {
                // A null reply counts as a server error: loading is cleared and the label shows
                // serverErrLoadingFlag, with no alert.
                if(response == null)
                {
                    runOnUiThread(new Runnable(){
                        @Override
                        public void run() {
                            setLoadingFlag(serverErrLoadingFlag,false);
                        }
                    });
                }

                else
                {
                    // The response body is Base64-encoded JSON. The bytes become a String using
                    // the platform default charset; a body that is not Base64 gives "", which fails
                    // to parse below.
                    String decoded = GameSDKUtil.decodeBase64(response);
                    String msg;

                    // Defaults to "0", so a reply that fails to parse or lacks "code" falls into
                    // the failure branch.
                    String code = "0";

                    try {
                        JSONObject json = new JSONObject(decoded);
                        code = json.getString("code");
                        msg = json.getString("msg");
                        errMsg = msg;

                    } catch (JSONException e) {
                        e.printStackTrace();
                        // The alert shows parseError, but the label keeps the previous errMsg.
                        msg = parseError;
                    }


                    // Only the exact string "1" counts as success.
                    if("1".equals(code)){

                        LoginHelper hlp = _SDKProxy.getLoginHelper();
                        // The login helper gets the whole decoded JSON, not just the code and msg.
                        hlp.setSignInData(decoded);

                        _SDKProxy.TrackEvent(getApplicationContext(), "Login", hlp.getSIDType());

                        _SDKProxy.onLoginFinished();

                        // isLoading stays true, so no further sign-in can start before the screen
                        // closes.
                        _SDKProxy = null;
                        finish();
                    }
                    else
                    {
                        runOnUiThread(new Runnable(){
                            @Override
                            public void run() {
                                // The label shows errMsg and the alert shows msg. These differ
                                // only when the reply failed to parse.
                                setLoadingFlag(errMsg,false);
                            }
                        });


                        showAlert(alertErrTitle, msg,alertYes);
                    }
                }
            }

            @Override
            public void onIOException(IOException e) {

                // A transport failure is handled like a null reply: loading is cleared and the
                // server-error text is shown, with no alert.
                runOnUiThread(new Runnable(){
                    @Override
                    public void run() {
                        setLoadingFlag(serverErrLoadingFlag,false);
                    }
                });
            }
        });

    }

}

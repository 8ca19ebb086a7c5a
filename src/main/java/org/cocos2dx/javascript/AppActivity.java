/*
 * Cocos2d-x activity that initializes GameSDKProxy, forwards every EventMessage from RxBus to the
 * JavaScript side as a cc.game.emit call, and starts the SDK login. The static gameSDKProxy set in
 * onCreate is then told of each start, resume, pause and stop, so onCreate must run before those
 * callbacks. The RxBus subscription lives from onCreate until onDestroy.
 */
package org.cocos2dx.javascript;

import android.os.Bundle;

import com.lordavio.game.overseas.net.RxBus;
import com.lordavio.game.overseas.utils.AppConfig;
import com.lordavio.game.overseas.utils.EventMessage;
import com.lordavio.game.overseas.utils.GameSdkManager;
import com.mivevo.sdk.GameSDKProxy;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;

import rx.Subscription;
import rx.functions.Action1;

/**
 * The game's launcher activity. It starts the SDK, passes every EventMessage on to the game's
 * scripts and logs the player in.
 */
public class AppActivity extends Cocos2dxActivity {
    public static GameSDKProxy gameSDKProxy;

    private Subscription eventSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gameSDKProxy = GameSDKProxy.getInstance();
        gameSDKProxy.init(this, AppConfig.appKey);

        // Subscribed before loginGameSdk2 runs, so messages posted during that login already reach
        // the scripts.
        eventSubscription = RxBus.getInstance().toObservable(EventMessage.class)
                .subscribe(new Action1<EventMessage>() {
                    @Override
                    public void call(EventMessage em) {
                        Cocos2dxJavascriptJavaBridge.evalString(toScript(em));
                    }
                });

        GameSdkManager.loginGameSdk2(this);
    }

    /**
     * E.g. cc.game.emit('sdkEvent', 2, "order-1"); the data is JSON-quoted, or null when absent.
     */
    private static String toScript(EventMessage em) {
        // JSONObject.quote wraps the text in double quotes and escapes quotes and backslashes
        // inside it. With code 4 and no data the script is cc.game.emit('sdkEvent', 4, null);
        String data = em.getData() == null ? "null" : JSONObject.quote(em.getData());
        return "cc.game.emit('sdkEvent', " + em.getCode() + ", " + data + ");";
    }

    @Override
    protected void onStart() {
        super.onStart();
        gameSDKProxy.onGameStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        gameSDKProxy.onGameResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        gameSDKProxy.onGamePause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        gameSDKProxy.onGameStop();
    }

    @Override
    protected void onDestroy() {
        // Skipped when onCreate never set the subscription. Unsubscribing before super.onDestroy
        // stops further evalString calls from this activity.
        if (eventSubscription != null) {
            eventSubscription.unsubscribe();
        }
        super.onDestroy();
    }
}

/*
 * Holds the single Application instance in a static field so getAppContext can hand out its
 * context from anywhere. It sends the cache directory to external storage when that is usable and
 * otherwise falls back to internal storage. At startup it installs the crash reporter and then
 * sets up analytics and crash reporting, with IDs chosen by AppConfig.isDebug. It also starts the
 * X5 web engine and only logs that engine's two completion callbacks.
 */
package com.lordavio.game.overseas;

import android.content.Context;
import android.os.Environment;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

import com.lordavio.game.overseas.crash.CrashReporter;
import com.lordavio.game.overseas.utils.AppConfig;
import com.lordavio.game.overseas.utils.Logger;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.QbSdk;
import com.tendcloud.tenddata.TalkingDataGA;

import java.io.File;

public class JddApplication extends MultiDexApplication {
    public static JddApplication mApplication;

    /**
     * Call only after onCreate has run; until then mApplication is null, and the second log line
     * throws NullPointerException before the return is reached.
     */
    public static Context getAppContext() {
        Log.e("tag", "JDDApplication----->mApplication=" + mApplication);
        Log.e("tag", "JDDApplication----->mApplication.getApplicationContext()=" + mApplication.getApplicationContext());
        return mApplication.getApplicationContext();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @Override
    public File getCacheDir() {
        File dir;
        String sdcardstate = Environment.getExternalStorageState();
        // The && stops early, so getExternalCacheDir is not called at all when storage is not
        // mounted, and a null result also skips the block. When storage is mounted but the folder
        // is missing and mkdirs fails, the code falls through to the internal cache below.
        if ((sdcardstate.equals(Environment.MEDIA_MOUNTED)) && (dir = getExternalCacheDir()) != null) {
            if ((dir.exists()) || (dir.mkdirs())) {
                return dir;
            }
        }
        return super.getCacheDir();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // This is set before the crash reporter and SDK setup run, so getAppContext returns a
        // usable context to anything called from here on.
        mApplication = this;
        CrashReporter.install(this);
        Log.e("tag", "JDDApplication----->onCreate");
        //初始化 TalkingData 游戏统计
        if (AppConfig.isDebug) {
            // 测试的AppId
            TalkingDataGA.init(this, "YOUR_TALKINGDATA_TEST_APP_ID", "play.google.com");
        } else {
            // 正式版的AppId
            TalkingDataGA.init(this, "YOUR_TALKINGDATA_APP_ID", "play.google.com");
        }
        // 参数：上下文 ， bugly申请的appid 调试模式true
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", AppConfig.isDebug);

        QbSdk.initX5Environment(this, new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean b) {
                Logger.log("----tecx5," + "b=" + b);
            }

            @Override
            public void onCoreInitFinished() {
                //x5内核初始化完成的回调
                Logger.log("----tecx5----finished");
            }
        });
    }
}

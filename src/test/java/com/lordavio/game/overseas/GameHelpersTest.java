/*
 * Robolectric test that checks, in one run, the crash reporter's debug text and stack-trace extra,
 * DeviceInfo's version and telephony device id, and JddApplication's context and cache directory
 * choice. It also checks UserDataStore's round trip through shared preferences.
 */
package com.lordavio.game.overseas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.telephony.TelephonyManager;

import com.google.gson.Gson;
import com.lordavio.game.overseas.bean.UserPersonalBean;
import com.lordavio.game.overseas.crash.CrashReporter;
import com.lordavio.game.overseas.utils.DeviceInfo;
import com.lordavio.game.overseas.utils.UserDataStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
public class GameHelpersTest {

    @Test
    public void helpersReportTheAppTheDeviceAndTheStoredUser() {
        StandIns.install();
        JddApplication app = (JddApplication) RuntimeEnvironment.getApplication();

        String info = CrashReporter.buildDebugInfo();
        // The debug text must carry app version 1.0 and a screen-pixel line; the first argument
        // shows the whole text when the check fails.
        assertTrue(info, info.contains(" v1.0(") && info.contains("\nScreen Pixel: "));
        Intent crash = new Intent().putExtra("jdd.intent.EXTRA_STACK_TRACE", "java.lang.Error: boom");
        assertEquals("java.lang.Error: boom", CrashReporter.getCrashStackTrace(crash));

        assertEquals("1.0", DeviceInfo.getAppVersion());
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
        assertEquals("356938035643809", DeviceInfo.getDeviceId2());

        assertSame(app, JddApplication.getAppContext());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // With external storage mounted the app's cache dir is the external one; once storage is
        // removed, the next check expects the base context's internal cache dir.
        assertEquals(app.getExternalCacheDir(), app.getCacheDir());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        assertEquals(app.getBaseContext().getCacheDir(), app.getCacheDir());

        UserPersonalBean user = new Gson().fromJson("{\"userId\":100001,\"nickname\":\"Hero\"}", UserPersonalBean.class);
        UserDataStore.getInstance().saveUser(user);
        // saveUser writes into the USER_DATA preferences under jdd_user, and getUser reads the
        // nickname back from the stored bean.
        assertTrue(app.getSharedPreferences("USER_DATA", Context.MODE_PRIVATE).contains("jdd_user"));
        assertEquals("Hero", UserDataStore.getInstance().getUser().getNickname());
    }
}

// The start command: runs a launcher activity of the app (as the phone would) under Robolectric
// against the local stand-ins of its servers, prints what the screen shows and saves target/screen.png.
//   mvn -q test -Dtest=Launch -Dactivity=org.cocos2dx.javascript.AppActivity
//   mvn -q test -Dtest=Launch -Dactivity=com.mivevo.sdkdemo.MainActivity
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lordavio.game.overseas.utils.GameSdkManager;
import com.mivevo.sdk.GameSDKProxy;
import com.mivevo.sdk.util.LoginHelper;

import java.io.File;
import java.io.FileOutputStream;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Native graphics mode makes draw produce real pixels for the saved PNG; the qualifiers give a 360
 * by 640 dp screen at xxhdpi, three pixels per dp, so 1080 by 1920 px.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class Launch {

    @Test
    public void start() throws Exception {
        StandIns s = StandIns.install();
        // Cleared so the printed engine scripts are only those of this launch.
        Cocos2dxJavascriptJavaBridge.clearScripts();
        // Without -Dactivity the game activity runs; a name that is not an Activity makes
        // asSubclass throw ClassCastException.
        String name = System.getProperty("activity", "org.cocos2dx.javascript.AppActivity");
        Class<? extends Activity> cls = Class.forName(name).asSubclass(Activity.class);

        Activity activity = Robolectric.buildActivity(cls).setup().get();

        // Let the app settle: background HTTP posts back to the main looper, chained calls follow.
        s.idleFor(3000);
        // After a first 3 s, keeps idling a second at a time while the request count changed since
        // the last look, giving up after 10 s. Because seen starts at -1, at least one extra
        // second always runs, and two equal counts in a row end the loop.
        for (int seen = -1, waited = 0; seen != s.requests().size() && waited < 10_000; waited += 1000) {
            seen = s.requests().size();
            s.idleFor(1000);
        }

        System.out.println();
        System.out.println("=== " + name + " ===");
        System.out.println("Screen:");
        printTexts(activity.getWindow().getDecorView(), "  ");
        // Dismissed dialogs stay in the shown list, so only those still showing are printed.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (!d.isShowing()) continue;
            System.out.println("Dialog:");
            if (d instanceof AlertDialog) {
                // Title and message are read through the shadow as well as from the TextViews
                // found in the dialog's window.
                System.out.println("  title: " + shadowOf((AlertDialog) d).getTitle());
                System.out.println("  message: " + shadowOf((AlertDialog) d).getMessage());
            }
            printTexts(d.getWindow().getDecorView(), "  ");
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        }
        // Each call takes the next started intent off the queue, so the loop prints all of them in
        // order; an intent with no component is printed whole.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            System.out.println("Started: " + (i.getComponent() != null ? i.getComponent().getClassName() : i));
        }

        LoginHelper login = GameSDKProxy.getInstance().getLoginHelper();
        if (login != null) {
            System.out.println("SDK: " + (login.hasData()
                    ? "signed in, SID " + login.getSID() + " (" + login.getSIDType() + ")" : "not signed in"));
        }
        if (activity instanceof org.cocos2dx.javascript.AppActivity) {
            GameServer.User user = login == null ? null : s.game.userOfSid(login.getSID());
            System.out.println("Game: " + (GameSdkManager.isLoggedIn() ? "signed in" : "not signed in")
                    + (user != null ? ", user " + user.userId + " \"" + user.nickname + "\"" : "")
                    + ("Guest".equals(login == null ? null : login.getSIDType()) ? " as a guest" : ""));
            System.out.println("Engine scripts (event 1 = user info loaded):");
            for (String script : Cocos2dxJavascriptJavaBridge.scripts()) System.out.println("  " + script);
        }
        System.out.println("Requests:");
        for (StandIns.Req r : s.requests()) System.out.println("  " + r);

        File png = new File("target/screen.png");
        saveScreen(activity, png);
        System.out.println("Saved " + png.getPath());
    }

    /**
     * Walks the tree depth first with one indent for all levels; a view that is not shown is
     * skipped with its whole subtree, and an empty EditText prints its hint in parentheses.
     */
    private static void printTexts(View v, String indent) {
        if (!v.isShown()) return;
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            CharSequence text = t.getText();
            if (text.length() == 0 && v instanceof EditText && t.getHint() != null) text = "(" + t.getHint() + ")";
            if (text.length() > 0) System.out.println(indent + v.getClass().getSimpleName() + ": " + text);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) printTexts(g.getChildAt(i), indent);
        }
    }

    private static void saveScreen(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        int w = root.getWidth(), h = root.getHeight();
        // A decor view that was never laid out has no size, so it is measured and laid out at the
        // display size, or at 1080 by 1920 when the metrics give zero.
        if (w == 0 || h == 0) {
            DisplayMetrics dm = activity.getResources().getDisplayMetrics();
            w = dm.widthPixels > 0 ? dm.widthPixels : 1080;
            h = dm.heightPixels > 0 ? dm.heightPixels : 1920;
            root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, w, h);
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Creates target when it does not yet exist.
        file.getParentFile().mkdirs();
        // PNG is lossless, so the quality of 100 has no effect.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}

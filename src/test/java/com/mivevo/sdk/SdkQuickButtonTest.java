package com.mivevo.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.mivevo.sdk.ui.CustomerReportActivity;
import com.mivevo.sdk.ui.MemberInfoPageActivity;
import com.mivevo.sdk.ui.SDKQuickButton;
import com.mivevo.sdkdemo.AppResources.ViewIds;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
public class SdkQuickButtonTest {

    private StandIns s;
    private ActivityController<AppActivity> game;
    private AppActivity activity;
    private ViewGroup content;
    private GameSDKProxy proxy;

    @Before
    public void setUp() {
        s = StandIns.install();
        Cocos2dxJavascriptJavaBridge.clearScripts();
        game = Robolectric.buildActivity(AppActivity.class).setup();
        activity = game.get();
        content = activity.findViewById(android.R.id.content);
        proxy = GameSDKProxy.getInstance();
        // the game's start signs in as a guest; wait until its chain is done (event 1)
        s.runUntil(() -> Cocos2dxJavascriptJavaBridge.scripts().stream().anyMatch(x -> x.contains("'sdkEvent', 1")));
    }

    @After
    public void tearDown() {
        game.destroy();
    }

    /**
     * Looks only at the content's direct children, and gives null once the button has been taken
     * off, as after onGameStop.
     */
    private SDKQuickButton quickButton() {
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof SDKQuickButton) return (SDKQuickButton) content.getChildAt(i);
        }
        return null;
    }

    /**
     * Down time, event time and meta state are all 0; the event is recycled after dispatch because
     * obtain takes it from a shared pool.
     */
    private static void touch(View v, int action, float x, float y) {
        MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /**
     * Equal start and end points make a tap; the single move jumps straight to the end point.
     */
    private static void gesture(View v, float x1, float y1, float x2, float y2) {
        touch(v, MotionEvent.ACTION_DOWN, x1, y1);
        touch(v, MotionEvent.ACTION_MOVE, x2, y2);
        touch(v, MotionEvent.ACTION_UP, x2, y2);
    }

    @Test
    public void floatingButtonTapOpensTheGuestPanelWhoseServiceIconOpensTheReportPage() {
        SDKQuickButton button = quickButton();
        assertNotNull(button);
        gesture(button, 40, 140, 40, 140);

        View panel = content.findViewById(ViewIds.quickPanel);
        assertNotNull(panel);
        assertEquals(View.VISIBLE, panel.findViewById(ViewIds.grpGuest).getVisibility());
        assertEquals(View.GONE, panel.findViewById(ViewIds.grpAlias).getVisibility());

        // The click both starts the report page and closes the panel, as the next assertions
        // check.
        panel.findViewById(ViewIds.btnIcon_service).performClick();
        assertEquals(CustomerReportActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertNull(content.findViewById(ViewIds.quickPanel));

        game.stop(); // onGameStop
        assertNull(quickButton());

        // shown again with another activity (e.g. a recreated one), it goes on that one's content
        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        button.show(other, 720, 1280);
        assertSame(other.findViewById(android.R.id.content), button.getParent());
    }

    @Test
    public void draggingSnapsTheButtonToTheNearerEdgeAndASmallMoveStaysATap() {
        SDKQuickButton button = quickButton();
        int width = activity.getResources().getDisplayMetrics().widthPixels;

        // The drop point width - 70 is nearer the right edge, so the button snaps with its left
        // side at width - 80; the second drag ends 70 px from the left and snaps to x 0.
        gesture(button, 40, 140, width - 70, 300);
        assertEquals(width - 80, button.getX(), 0);
        gesture(button, width - 40, 300, 70, 300);
        assertEquals(0, button.getX(), 0);

        gesture(button, 40, 140, 60, 160); // 20 px on each axis: not a drag
        assertEquals(0, button.getX(), 0);
        // The panel opening shows that the 20 px move was taken as a tap.
        assertNotNull(content.findViewById(ViewIds.quickPanel));
    }

    @Test
    public void panelIconsNeedASessionAndABoundAccountGetsTheAliasGroup() {
        String sid = proxy.getLoginHelper().getSID();
        proxy.logout();
        proxy.showQuickPanel();
        View panel = content.findViewById(ViewIds.quickPanel);
        panel.findViewById(ViewIds.btnIcon_service).performClick();
        assertEquals("Please log in first.", ShadowToast.getTextOfLatestToast());
        // No page may start without a session; hideQuickPanel must then take the panel off the
        // content.
        assertNull(shadowOf(activity).getNextStartedActivity());
        proxy.hideQuickPanel();
        assertNull(content.findViewById(ViewIds.quickPanel));

        s.sdk.account(sid).email = "bound@example.com"; // the account got bound elsewhere
        final String[] got = {null};
        // A one-slot array holds the callback's result because the lambda can only capture
        // effectively final locals.
        proxy.loginByGuest(activity, result -> got[0] = result);
        s.runUntil(() -> got[0] != null);
        proxy.showQuickPanel();
        panel = content.findViewById(ViewIds.quickPanel);
        // Signing in again picks up the bound e-mail, which swaps the guest icons for the alias
        // group.
        assertEquals(View.VISIBLE, panel.findViewById(ViewIds.grpAlias).getVisibility());
        assertEquals(View.GONE, panel.findViewById(ViewIds.grpGuest).getVisibility());
        panel.findViewById(ViewIds.btnIcon_memberInfo).performClick();
        assertEquals(MemberInfoPageActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}

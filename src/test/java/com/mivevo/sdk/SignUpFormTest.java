/*
 * Checks that the sign-up and bind forms each refuse every bad entry with the right alert and send
 * nothing to the server, and probes GameSDKUtil.isEmailValid. Both forms go through
 * assertRefusals, which fills the e-mail and two password fields, clicks the button and reads the
 * message of the alert it showed. The bind form needs a guest session first and is built from the
 * intent setAliasAccount started, so it gets whatever extras that call put in.
 */
package com.mivevo.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.mivevo.sdk.ui.AccountSignUpActivity;
import com.mivevo.sdk.ui.SetAliasAccountActivity;
import com.mivevo.sdkdemo.MainActivity;
import com.mivevo.sdkdemo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandIns;

/** The form checks of sign-up and bind, and the e-mail pattern they use. */
@RunWith(RobolectricTestRunner.class)
public class SignUpFormTest {

    private StandIns s;
    /**
     * Used as context for the SDK calls and to resolve the expected alert strings.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        s = StandIns.install();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void signUpFormRefusesEachBadEntry() {
        Activity up = Robolectric.buildActivity(AccountSignUpActivity.class).setup().get();
        assertRefusals(up, R.id.txtSignUpAcc, R.id.txtSignUpPwd_1, R.id.txtSignUpPwd_2, R.id.btnSignUp);
        assertTrue(s.requests("ACC_SIGNUP").isEmpty());
    }

    @Test
    public void bindFormRefusesEachBadEntry() {
        GameSDKProxy.getInstance().loginByGuest(main, sid -> { });
        // Binding needs login data, so the test pumps until the guest sign-in has stored it.
        s.runUntil(() -> GameSDKProxy.getInstance().getLoginHelper().hasData());
        GameSDKProxy.getInstance().setAliasAccount(main, sid -> { });
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity bind = Robolectric.buildActivity(SetAliasAccountActivity.class, i).setup().get();
        assertRefusals(bind, R.id.txtAliasAcc, R.id.txtAliasPwd_1, R.id.txtAliasPwd_2, R.id.btnSetAlias);
        assertTrue(s.requests("SET_ALIAS").isEmpty());
    }

    @Test
    public void emailPatternAcceptsPlainAddressesOnly() {
        assertTrue(GameSDKUtil.isEmailValid("amy.lee-1@mail.example.com"));
        assertTrue(GameSDKUtil.isEmailValid("AMY_2@EXAMPLE.ORG"));
        // A top-level domain needs at least two letters: .c is refused while .online passes;
        // spaces, an empty name and a doubled @ are refused too.
        assertFalse(GameSDKUtil.isEmailValid("amy@example"));
        assertFalse(GameSDKUtil.isEmailValid("amy@example.c"));
        assertTrue(GameSDKUtil.isEmailValid("amy@example.online"));
        assertFalse(GameSDKUtil.isEmailValid("amy lee@example.com"));
        assertFalse(GameSDKUtil.isEmailValid("@example.com"));
        assertFalse(GameSDKUtil.isEmailValid("amy@@example.com"));
    }

    /** Each check once, in the form's order; the last one is the unticked terms box. */
    private void assertRefusals(Activity form, int acc, int pwd1, int pwd2, int button) {
        // An empty second password gives the general alert before any other check runs.
        assertEquals(text(R.string.alertErrInfo), submit(form, acc, pwd1, pwd2, button, "amy@example.com", "abc123", ""));
        assertEquals(text(R.string.alertErrMailInfo), submit(form, acc, pwd1, pwd2, button, "amy@example", "abc123", "abc123"));
        // Six letters and digits pass, five or thirteen do not, and an underscore is refused even
        // at a valid length.
        assertEquals(text(R.string.alertErrPWInfo), submit(form, acc, pwd1, pwd2, button, "amy@example.com", "abc12", "abc12"));
        assertEquals(text(R.string.alertErrPWInfo), submit(form, acc, pwd1, pwd2, button, "amy@example.com", "abc1234567890", "abc1234567890"));
        assertEquals(text(R.string.alertErrPWInfo), submit(form, acc, pwd1, pwd2, button, "amy@example.com", "abc_123", "abc_123"));
        assertEquals(text(R.string.alertErrPWInfoAgain), submit(form, acc, pwd1, pwd2, button, "amy@example.com", "abc123", "abc124"));
        // The box starts unticked, so the last, otherwise valid entry fails only on the terms.
        assertFalse(((CheckBox) form.findViewById(R.id.chkAgree)).isChecked());
        assertEquals(text(R.string.alertErrAboutPrivacy), submit(form, acc, pwd1, pwd2, button, "amy@example.com", "abc123", "abc123"));
    }

    private static String submit(Activity a, int acc, int pwd1, int pwd2, int button, String email, String p1, String p2) {
        ((EditText) a.findViewById(acc)).setText(email);
        ((EditText) a.findViewById(pwd1)).setText(p1);
        ((EditText) a.findViewById(pwd2)).setText(p2);
        // Resetting first keeps an alert from an earlier submit from being read as this one's; a
        // click that shows no alert gives the marker string.
        ShadowAlertDialog.reset();
        a.findViewById(button).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d == null ? "(no alert)" : String.valueOf(shadowOf(d).getMessage());
    }

    private String text(int id) {
        return main.getString(id);
    }
}

/*
 * Robolectric tests for the SDK's small helpers: GameSDKConfig parsing an app key and building
 * request URLs, the SHA-256 and MD5 helpers, AESMagicCrypt checked against plain JCE AES, and
 * AuthPreferences persistence. Each test gets a freshly created Activity as its Context.
 */
package com.mivevo.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.mivevo.sdk.GameSDKConfig.ConfigKey;
import com.mivevo.sdk.GameSDKConfig.SDKUrl;
import com.mivevo.sdk.ui.AuthPreferences;
import com.mivevo.sdk.util.AESMagicCrypt;
import com.mivevo.sdk.util.MD5Wrapper;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SdkHelpersTest {

    /**
     * App keys are SALT, a dot, then Base64 JSON; hashString appends the same SALT before hashing.
     */
    private static final String SALT = "0123456789abcdef0123456789ABCDEF";
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).create().get();
    }

    private static String b64(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    private static byte[] digest(String method, String text) throws Exception {
        return MessageDigest.getInstance(method).digest(text.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void sdkConfigReadsTheKeyAndBuildsActionAndParamsUrls() throws Exception {
        GameSDKConfig c = new GameSDKConfig(activity, SALT + "." + b64(
                "{\"P\":\"P1.G2.AbC.CH.VN\",\"A\":\"\",\"F\":\"fbapp.ns.secret\",\"D\":\"sdk.example\"}"));
        // Values are listed in ConfigKey ordinal order. P splits on dots into the first five, and
        // F "fbapp.ns.secret" gives fbapp, secret, ns, so F's third part comes before its second.
        String[] expected = {"P1", "G2", "AbC", "CH", "VN", "fbapp", "secret", "ns"};
        for (ConfigKey k : ConfigKey.values()) assertEquals(k.name(), expected[k.ordinal()], c.getValue(k));

        String url = c.getURL(SDKUrl.REPORT);
        // The host is D, the path holds the game code in lower case (AbC becomes abc), and action
        // is Base64 JSON of the action name and the five P values.
        assertEquals("https://sdk.example/web/abc/report?action=" + b64("{\"action\":\"REPORT\",\"packID\":\"P1\","
                + "\"gameID\":\"G2\",\"gameCode\":\"AbC\",\"channelCode\":\"CH\",\"vendorCode\":\"VN\"}"), url);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("serverID", "7");
        // Extra parameters go in a second Base64 JSON, with debug "0" placed before the given
        // keys.
        assertEquals(url + "&params=" + b64("{\"debug\":\"0\",\"serverID\":\"7\"}"), c.getURL(SDKUrl.REPORT, params));

        StringBuilder md5 = new StringBuilder();
        for (byte b : digest("MD5", "abc" + SALT)) md5.append(String.format("%02x", b));
        // hashString is the lowercase hex MD5 of the text followed by SALT.
        assertEquals(md5.toString(), c.hashString("abc"));
    }

    @Test
    public void sdkConfigLeavesValuesEmptyForEmptyKeyParts() {
        GameSDKConfig c = new GameSDKConfig(activity, SALT + "." + b64("{\"P\":\"\",\"A\":\"\",\"F\":\"\",\"D\":\"sdk.example\"}"));
        // Empty P and F give an empty string for every key instead of an error.
        for (ConfigKey k : ConfigKey.values()) assertEquals(k.name(), "", c.getValue(k));
    }

    @Test
    public void hashHelpersMatchKnownVectors() {
        // Both helpers return lowercase hex digests of the UTF-8 text.
        assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad", GameSDKUtil.encryptSha256("abc"));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5Wrapper.getHash("abc"));
    }

    @Test
    public void aesRoundTripsWithHashedKeysAndIv() throws Exception {
        String text = "order-1 \u91d1 points";
        // The one-argument form uses a 128-bit key and a zero IV; the second argument picks the
        // key size and the third adds IV text.
        String c128 = new AESMagicCrypt("secret").encrypt(text);
        String c256 = new AESMagicCrypt("secret", 256).encrypt(text);
        String cIv = new AESMagicCrypt("secret", 128, "iv").encrypt(text);
        assertEquals(text, new AESMagicCrypt("secret").decrypt(c128));
        assertEquals(text, new AESMagicCrypt("secret", 256).decrypt(c256));
        assertEquals(text, new AESMagicCrypt("secret", 128, "iv").decrypt(cIv));
        // Changing the key size or the IV changes the ciphertext, so each option takes effect.
        assertNotEquals(c128, c256);
        assertNotEquals(c128, cIv);

        // the peer side: AES-CBC, key = SHA-256 (256) or MD5 (128) of the key text, IV = MD5 of the IV text or zeros
        assertEquals(text, plainAes(c256, digest("SHA-256", "secret"), new byte[16]));
        // The output is standard Base64 of AES-CBC with PKCS5 padding, so plain JCE decrypts it
        // with the derived key and IV.
        assertEquals(text, plainAes(cIv, digest("MD5", "secret"), digest("MD5", "iv")));
    }

    private static String plainAes(String b64, byte[] key, byte[] iv) throws Exception {
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return new String(c.doFinal(Base64.getDecoder().decode(b64)), StandardCharsets.UTF_8);
    }

    @Test
    public void authPreferencesKeepAValueUntilItIsRemoved() {
        new AuthPreferences(activity).setToken("tok-1");
        new AuthPreferences(activity).setUserinfo_email("a@b.example");
        AuthPreferences prefs = new AuthPreferences(activity);
        // A new AuthPreferences instance reads values written through other instances, so the
        // values are stored and not held per object.
        assertEquals("tok-1", prefs.getToken());
        assertEquals("a@b.example", prefs.getUserinfo_email());
        // removeToken removes only the token; the e-mail stays.
        prefs.removeToken();
        assertNull(new AuthPreferences(activity).getToken());
        assertEquals("a@b.example", prefs.getUserinfo_email());
    }
}

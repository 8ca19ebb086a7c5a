/*
 * Builds a plain-text summary of the app and device for crash reports. install stores the
 * Application in a static field, and buildDebugInfo then gathers package info, screen metrics, OS
 * build and device model through private helpers that all read that field. The result is a block
 * of labelled lines ending in a blank line. getCrashStackTrace reads a stack trace string carried
 * as an Intent extra.
 */
package com.lordavio.game.overseas.crash;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.lordavio.game.overseas.utils.AppConfig;

import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

@SuppressWarnings("unused")
public final class CrashReporter {

  private static final String tag = AppConfig.TAG + "-" + CrashReporter.class.getSimpleName();
  private static Application application;

  private static WeakReference<Activity> activityRef = new WeakReference<>(null);
  private static Class<? extends Activity> restartActivity = null;
  private static Class<? extends Activity> errorActivity = null;

  private static boolean installed = false;

  /**
   * Keeps the application for the helpers below; JddApplication.onCreate calls it.
   */
  public static void install(Application app) {
    application = app;
    installed = true;
  }

  /**
   * Needs install to have set the static application first, since every helper dereferences it.
   */
  public static String buildDebugInfo() {
    // Sections are appended in a fixed order, one labelled line each, and the last line ends with
    // two newlines, so anything appended after this block starts after a blank line.
    StringBuilder builder = new StringBuilder();

    // getPackageInfo never returns null; when the lookup fails it returns an empty PackageInfo
    // whose fields keep their defaults.
    PackageInfo info = getPackageInfo();
    //Device information
    String dateTime = DateFormat.getDateTimeInstance().format(Calendar.getInstance(Locale.CHINA).getTime());
    String appName = info.applicationInfo.loadLabel(application.getPackageManager()).toString();
    int[] screenSize = getScreenSize();
    // On API 21 and up every supported ABI is listed, e.g. [arm64-v8a, armeabi-v7a]; older
    // releases report only the single Build.CPU_ABI value.
    String supportedABIs = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ?
        Arrays.deepToString(Build.SUPPORTED_ABIS) : Build.CPU_ABI;

    builder.append("Date Time: ").append(dateTime).append("\n");
    builder.append("App Version: ").append(appName).append(" v").append(info.versionName)
        .append("(").append(info.versionCode).append(")\n");
    builder.append("Android OS: ").append(Build.VERSION.RELEASE)
        .append("(").append(supportedABIs).append(")\n");
    builder.append("Phone Model: ").append(getPhoneModel()).append("\n");
    // Indexes follow getScreenSize (width, height, then density), giving for example Screen Pixel:
    // 1080x1920,420.
    builder.append("Screen Pixel: ").append(screenSize[0]).append("x").append(screenSize[1])
        .append(",").append(screenSize[2]).append("\n\n");

    return builder.toString();
  }

  public static String getCrashStackTrace(Intent intent) {
    // Returns null when the intent carries no extra under this key.
    return intent.getStringExtra("jdd.intent.EXTRA_STACK_TRACE");
  }

  /**
   * Upper-cases only the first character and leaves the rest unchanged; null or empty input gives
   * an empty string, e.g. samsung becomes Samsung.
   */
  private static String capitalize(String s) {
    if (s == null || 0 == s.length()) {
      return "";
    }
    char first = s.charAt(0);
    if (Character.isUpperCase(first)) {
      return s;
    } else {
      return Character.toUpperCase(first) + s.substring(1);
    }
  }

  private static PackageInfo getPackageInfo() {
    PackageInfo pInfo = null;
    try {
      pInfo = application.getPackageManager().getPackageInfo(application.getPackageName(), 0);
    } catch (Exception e) {
      e.printStackTrace(System.err);
    }

    return (pInfo == null) ? new PackageInfo() : pInfo;
  }

  private static int[] getScreenSize() {
    int[] params = new int[3];
    DisplayMetrics metrics = new DisplayMetrics();
    WindowManager wManager = (WindowManager) application.getSystemService(Context.WINDOW_SERVICE);
    wManager.getDefaultDisplay().getMetrics(metrics);

    params[0] = metrics.widthPixels;
    params[1] = metrics.heightPixels;
    // The last slot, index 2, holds densityDpi; buildDebugInfo reads all three slots by these
    // fixed positions.
    params[params.length - 1] = metrics.densityDpi;

    return params;
  }

  /**
   * Returns the consumer friendly device name
   */
  private static String getPhoneModel() {
    String manufacturer = Build.MANUFACTURER;
    String model = Build.MODEL;
    // The prefix test is case-sensitive: manufacturer Google with model Google Pixel returns
    // Google Pixel, while samsung with SM-G900 gives Samsung SM-G900.
    if (model.startsWith(manufacturer)) {
      return capitalize(model);
    } else {
      return capitalize(manufacturer) + " " + model;
    }
  }
}

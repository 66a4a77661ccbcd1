package org.normebex.messenger;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;

/**
 * Screen metrics, the UI thread, keyboard, toasts and small file and format helpers.
 */
public class AndroidUtilities {

    public static float density = 1;
    public static Point displaySize = new Point();
    public static DisplayMetrics displayMetrics = new DisplayMetrics();
    public static int statusBarHeight = 0;
    public static int defaultKeyboardHeight;
    public static int defaultKeyboardHeightLand;
    public static boolean isInMultiwindow;
    public static Rect tempRect = new Rect();
    public static RectF rectTmp = new RectF();

    private static Boolean isTablet = null;
    private static final Hashtable<String, Typeface> typefaceCache = new Hashtable<>();

    static {
        Context context = ApplicationLoader.applicationContext;
        if (context != null) {
            density = context.getResources().getDisplayMetrics().density;
            checkDisplaySize(context, null);
        }
    }

    public static void checkDisplaySize(Context context, Configuration newConfiguration) {
        try {
            density = context.getResources().getDisplayMetrics().density;
            displayMetrics.setTo(context.getResources().getDisplayMetrics());
            displaySize.set(displayMetrics.widthPixels, displayMetrics.heightPixels);
            int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
            }
            defaultKeyboardHeight = dp(200);
            defaultKeyboardHeightLand = dp(200);
        } catch (Exception e) {
            FileLog.e(e);
        }
    }

    // ---- UI thread

    public static void runOnUIThread(Runnable runnable) {
        runOnUIThread(runnable, 0);
    }

    public static void runOnUIThread(Runnable runnable, long delay) {
        if (delay == 0) {
            ApplicationLoader.applicationHandler.post(runnable);
        } else {
            ApplicationLoader.applicationHandler.postDelayed(runnable, delay);
        }
    }

    public static void runOnUiThread(Runnable runnable) {
        runOnUIThread(runnable, 0);
    }

    public static void runOnUiThread(Runnable runnable, long delay) {
        runOnUIThread(runnable, delay);
    }

    public static void runOnUIThreadDelayed(Runnable runnable, long delay) {
        runOnUIThread(runnable, delay);
    }

    public static void runOnUiThreadDelayed(Runnable runnable, long delay) {
        runOnUIThread(runnable, delay);
    }

    public static void cancelRunOnUIThread(Runnable runnable) {
        ApplicationLoader.applicationHandler.removeCallbacks(runnable);
    }

    public static void cancelRunOnUiThread(Runnable runnable) {
        cancelRunOnUIThread(runnable);
    }

    // ---- sizes

    public static int dp(float value) {
        if (value == 0) {
            return 0;
        }
        return (int) Math.ceil(density * value);
    }

    public static int dp(int value) {
        return dp((float) value);
    }

    public static int dp(double value) {
        return dp((float) value);
    }

    public static float dpf(float value) {
        return density * value;
    }

    public static float dpf(int value) {
        return dpf((float) value);
    }

    public static float dpFloat(float value) {
        return dpf(value);
    }

    public static float dpFloat(int value) {
        return dpf((float) value);
    }

    public static float dpToPxFloat(float value) {
        return dpf(value);
    }

    public static int dpToPx(float value) {
        return dp(value);
    }

    public static int dpRounded(float value) {
        return Math.round(density * value);
    }

    public static int pxToDp(float px) {
        return Math.round(px / density);
    }

    public static int pxToDp(int px) {
        return pxToDp((float) px);
    }

    public static int sp(float value) {
        Context context = ApplicationLoader.applicationContext;
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, context.getResources().getDisplayMetrics());
    }

    public static int sp(int value) {
        return sp((float) value);
    }

    public static float lerp(float a, float b, float f) {
        return a + f * (b - a);
    }

    public static int lerp(int a, int b, float f) {
        return (int) (a + f * (b - a));
    }

    public static Point getRealScreenSize() {
        Point size = new Point();
        try {
            WindowManager windowManager = (WindowManager) ApplicationLoader.applicationContext.getSystemService(Context.WINDOW_SERVICE);
            windowManager.getDefaultDisplay().getRealSize(size);
        } catch (Exception e) {
            FileLog.e(e);
        }
        return size;
    }

    public static Point getScreenSize() {
        return new Point(displaySize);
    }

    public static Point getDisplaySize() {
        return new Point(displaySize);
    }

    public static int getScreenHeight() {
        return displaySize.y;
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static boolean isTablet() {
        if (isTablet == null) {
            Context context = ApplicationLoader.applicationContext;
            isTablet = context != null && isTablet(context);
        }
        return isTablet;
    }

    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isLandscape() {
        return ApplicationLoader.applicationContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static int getNavigationBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    public static boolean hasNavigationBar(Context context) {
        return getNavigationBarHeight(context) > 0;
    }

    public static void lockOrientation(Activity activity) {
        if (activity != null) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        }
    }

    public static void unlockOrientation(Activity activity) {
        if (activity != null) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
    }

    public static Typeface getTypeface(String assetPath) {
        synchronized (typefaceCache) {
            Typeface typeface = typefaceCache.get(assetPath);
            if (typeface == null) {
                try {
                    typeface = Typeface.createFromAsset(ApplicationLoader.applicationContext.getAssets(), assetPath);
                } catch (Exception e) {
                    typeface = assetPath.contains("medium") || assetPath.contains("bold") ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT;
                }
                typefaceCache.put(assetPath, typeface);
            }
            return typeface;
        }
    }

    // ---- keyboard

    public static void showKeyboard(View view) {
        if (view == null) {
            return;
        }
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    // ---- toasts

    public static void showToast(String text) {
        showToast(text, ApplicationLoader.applicationContext);
    }

    public static void showToast(String text, Context context) {
        if (text == null || context == null) {
            return;
        }
        runOnUIThread(() -> Toast.makeText(context, text, Toast.LENGTH_SHORT).show());
    }

    public static void showErrorToast(String text) {
        showToast(text);
    }

    // ---- views

    public static View inflateLayout(Context context, int layout, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(layout, parent, false);
    }

    public static boolean isViewVisible(View view) {
        return view != null && view.isShown() && view.getGlobalVisibleRect(tempRect);
    }

    public static void shakeView(View view, float x, int num) {
        if (view == null) {
            return;
        }
        if (num == 6) {
            view.setTranslationX(0);
            return;
        }
        view.animate().translationX(dp(x)).setDuration(50).withEndAction(() -> shakeView(view, num == 5 ? 0 : -x, num + 1)).start();
    }

    public static void setRoundedBackground(View view, float topLeft, float topRight, float bottomRight, float bottomLeft, int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadii(new float[]{topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft});
        view.setBackground(drawable);
    }

    public static void setCornerBackground(View view, float topLeft, float topRight, float bottomRight, float bottomLeft, int color) {
        setRoundedBackground(view, topLeft, topRight, bottomRight, bottomLeft, color);
    }

    /** Text with **bold** parts made bold. */
    public static SpannableStringBuilder replaceTags(String str) {
        SpannableStringBuilder builder = new SpannableStringBuilder(str);
        int start;
        while ((start = builder.toString().indexOf("**")) >= 0) {
            int end = builder.toString().indexOf("**", start + 2);
            if (end < 0) {
                break;
            }
            builder.delete(end, end + 2);
            builder.delete(start, start + 2);
            builder.setSpan(new StyleSpan(Typeface.BOLD), start, end - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    // ---- system

    public static boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            return info != null && info.isConnected();
        } catch (Exception e) {
            FileLog.e(e);
            return false;
        }
    }

    public static String getNetworkOperatorName(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm != null && tm.getNetworkOperatorName() != null ? tm.getNetworkOperatorName() : "";
    }

    public static String getDeviceInfo() {
        return Build.MANUFACTURER + " " + Build.MODEL + " (Android " + Build.VERSION.RELEASE + ")";
    }

    /** The free and total bytes of the app's storage. */
    public static long[] getStorageSizes() {
        StatFs stat = new StatFs(ApplicationLoader.getFilesDirFixed().getPath());
        return new long[]{stat.getAvailableBytes(), stat.getTotalBytes()};
    }

    public static int getPhotoSizeLimit() {
        return 1280;
    }

    /** A chat's dialog id: negative, unlike a user's. */
    public static long makeChatDialogId(long chatId) {
        return -chatId;
    }

    public static String formatTime(long millis) {
        return DateFormat.is24HourFormat(ApplicationLoader.applicationContext)
                ? new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(millis))
                : new SimpleDateFormat("h:mm a", Locale.getDefault()).format(new Date(millis));
    }

    /** A time given as text in seconds, in the pattern. */
    public static String formatTime(String seconds, String pattern) {
        return formatDate(Long.parseLong(seconds) * 1000L, pattern);
    }

    public static String formatDate(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    public static void addMediaToGallery(String path) {
        if (path == null) {
            return;
        }
        MediaScannerConnection.scanFile(ApplicationLoader.applicationContext, new String[]{path}, null, null);
    }

    public static boolean copyFile(File sourceFile, File destFile) {
        try (InputStream in = new FileInputStream(sourceFile)) {
            return copyFile(in, destFile);
        } catch (Exception e) {
            FileLog.e(e);
            return false;
        }
    }

    public static boolean copyFile(InputStream sourceFile, File destFile) {
        try (OutputStream out = new FileOutputStream(destFile)) {
            byte[] buf = new byte[4096];
            int len;
            while ((len = sourceFile.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            return true;
        } catch (Exception e) {
            FileLog.e(e);
            return false;
        }
    }

    public static String getDeviceId() {
        try {
            return android.provider.Settings.Secure.getString(ApplicationLoader.applicationContext.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            return "";
        }
    }

    /** Reads a shared game's JSON; null when it is not valid JSON. */
    public static org.normebex.ui.GameWebView.GameShareData parseGameShare(String json) {
        try {
            return new com.google.gson.Gson().fromJson(json, org.normebex.ui.GameWebView.GameShareData.class);
        } catch (Exception e) {
            return null;
        }
    }

    // ---- sizes from the design (2x pixels) and the theme

    /** A size of the design (drawn at 2x) in dp. */
    public static int scale(int designSize) {
        return Math.round(designSize / 2f);
    }

    public static int getScaledSize(int designSize) {
        return scale(designSize);
    }

    public static int scaledDp(int designSize) {
        return scale(designSize);
    }

    public static int getScaledFontSize(int designSize) {
        return scale(designSize);
    }

    public static int scaledTextSize(int designSize) {
        return scale(designSize);
    }

    public static int scaleSize(int designSize) {
        return scale(designSize);
    }

    public static int getSp(int designSize) {
        return scale(designSize);
    }

    public static int getScaledTextSize(int designSize) {
        return scale(designSize);
    }

    public static float getFontSize(int designSize) {
        return designSize / 2f;
    }

    /** A design size in pixels. */
    public static int toPixels(int designSize) {
        return dp(designSize);
    }

    public static float dpScaled(float value) {
        return dpf(value);
    }

    public static int dpInt(float value) {
        return dp(value);
    }

    /** Pixels as a dp offset. */
    public static float getDpOffset(float px) {
        return px / density;
    }

    public static int getColor(int colorRes) {
        return ApplicationLoader.applicationContext.getColor(colorRes);
    }

    public static int getThemeColor(int colorRes) {
        return getColor(colorRes);
    }

    public static int getScreenWidth() {
        return displaySize.x;
    }

    public static int getStatusBarHeight(int fallback) {
        return statusBarHeight > 0 ? statusBarHeight : fallback;
    }

    public static int getUsableHeight() {
        return displaySize.y - statusBarHeight;
    }

    public static int getTabletWidth() {
        return Math.min(displaySize.x, displaySize.y) * 35 / 100;
    }

    public static boolean isSmallScreen() {
        return displaySize.y / density < 600;
    }

    public static boolean isTallScreen() {
        return Math.max(displaySize.x, displaySize.y) > 2 * Math.min(displaySize.x, displaySize.y);
    }

    /** A status bar taller than the plain 24dp one holds a display cutout. */
    public static boolean hasNotch() {
        return statusBarHeight > dp(24);
    }

    public static boolean isLargeScreen(Context context) {
        return isTablet(context);
    }

    public static boolean isNavigationBarVisible(Context context) {
        return hasNavigationBar(context);
    }

    /** Slop for a drag: the fraction of the screen's width (horizontal) or height. */
    public static float touchSlop(float fraction, boolean horizontal) {
        return (horizontal ? displaySize.x : displaySize.y) * fraction;
    }

    // ---- messages

    public static void showCenterToast(String text) {
        Context context = ApplicationLoader.applicationContext;
        runOnUIThread(() -> {
            Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
            toast.setGravity(android.view.Gravity.CENTER, 0, 0);
            toast.show();
        });
    }

    public static void showMessage(String text) {
        showToast(text);
    }

    public static void showMessageToast(String text, Context context) {
        showToast(text, context != null ? context : ApplicationLoader.applicationContext);
    }

    /** The text in a dialog with an OK button; a toast where there is no activity to hold it. */
    public static void showAlertText(String text, Context context) {
        if (!(context instanceof Activity)) {
            showToast(text);
            return;
        }
        runOnUIThread(() -> new android.app.AlertDialog.Builder(context)
                .setMessage(text)
                .setPositiveButton(android.R.string.ok, null)
                .show());
    }

    // ---- text and input

    public static boolean isValidEmail(CharSequence email) {
        return !TextUtils.isEmpty(email) && android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static boolean isNotEmpty(CharSequence text) {
        return text != null && text.toString().trim().length() > 0;
    }

    public static boolean isGifFile(String fileName) {
        return fileName != null && fileName.toLowerCase(Locale.ROOT).endsWith(".gif");
    }

    /** The flag emoji of a two-letter country code. */
    public static String countryCodeToEmoji(String code) {
        if (code == null || code.length() != 2) {
            return "";
        }
        String upper = code.toUpperCase(Locale.ROOT);
        return new String(Character.toChars(0x1F1E6 + upper.charAt(0) - 'A')) + new String(Character.toChars(0x1F1E6 + upper.charAt(1) - 'A'));
    }

    public static String getFlagEmoji(String code) {
        return countryCodeToEmoji(code);
    }

    public static void openKeyboard(View view) {
        showKeyboard(view);
    }

    public static void removeFromParent(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    public static void requestAdjustResize(Activity activity) {
        if (activity != null) {
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }

    public static boolean addToClipboard(CharSequence text) {
        try {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) ApplicationLoader.applicationContext.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(android.content.ClipData.newPlainText("label", text));
            return true;
        } catch (Exception e) {
            FileLog.e(e);
            return false;
        }
    }

    public static boolean copyToClipboard(CharSequence text) {
        return addToClipboard(text);
    }

    // ---- system and files

    public static boolean canDrawOverlays(Context context) {
        return android.provider.Settings.canDrawOverlays(context);
    }

    public static boolean isPowerSaveMode() {
        android.os.PowerManager pm = (android.os.PowerManager) ApplicationLoader.applicationContext.getSystemService(Context.POWER_SERVICE);
        return pm != null && pm.isPowerSaveMode();
    }

    public static String getOsName() {
        return "Android";
    }

    public static String getOsVersion() {
        return "Android " + Build.VERSION.RELEASE;
    }

    /** This device's first IPv4 address that isn't the loopback one, or "". */
    public static String getLocalIp() {
        try {
            for (java.net.NetworkInterface ni : java.util.Collections.list(java.net.NetworkInterface.getNetworkInterfaces())) {
                for (java.net.InetAddress address : java.util.Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof java.net.Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            FileLog.e(e);
        }
        return "";
    }

    public static File getCacheDir() {
        return ApplicationLoader.applicationContext.getCacheDir();
    }

    public static String readAssetText(Context context, String path) {
        try (InputStream in = context.getAssets().open(path)) {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            return out.toString("UTF-8");
        } catch (Exception e) {
            FileLog.e(e);
            return "";
        }
    }

    private static File generateMediaPath(String prefix, String ext) {
        File dir = ApplicationLoader.applicationContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = ApplicationLoader.applicationContext.getFilesDir();
        }
        dir.mkdirs();
        String date = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
        return new File(dir, prefix + date + ext);
    }

    public static File generatePicturePath() {
        return generateMediaPath("IMG_", ".jpg");
    }

    public static File generateVideoPath() {
        return generateMediaPath("VID_", ".mp4");
    }

    public static int dp2(float value) {
        return dp(value);
    }

    /** ROMs whose overlay settings screen may be missing (then the app details page opens). */
    public static boolean isSpecialRom() {
        String maker = android.os.Build.MANUFACTURER == null ? "" : android.os.Build.MANUFACTURER.toLowerCase(java.util.Locale.ROOT);
        return maker.contains("xiaomi") || maker.contains("huawei") || maker.contains("honor") || maker.contains("oppo") || maker.contains("vivo") || maker.contains("meizu");
    }

    public static boolean isOtherRom() {
        return !isSpecialRom() && !"google".equalsIgnoreCase(android.os.Build.MANUFACTURER);
    }

    /** Whether the overlay permission is read through Settings rather than AppOpsManager. */
    public static boolean isOpsPermissionSupported() {
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M;
    }

    public static void showToast(String text, int durationMs) {
        runOnUIThread(() -> android.widget.Toast.makeText(ApplicationLoader.applicationContext, text,
                durationMs > 2000 ? android.widget.Toast.LENGTH_LONG : android.widget.Toast.LENGTH_SHORT).show());
    }

    /** Whether the search view shows its label (it is visible and not in search mode). */
    public static boolean isSearchLabelShown(org.normebex.ui.components.SearchView searchView) {
        return searchView != null && searchView.getVisibility() == View.VISIBLE && !searchView.isSearchMode();
    }
}

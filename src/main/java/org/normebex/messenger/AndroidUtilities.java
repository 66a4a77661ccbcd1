/*
 * Collects static helpers that the app calls from anywhere. They cover cached screen metrics,
 * posting work to the UI thread through the application's handler, dp, sp and design-size
 * conversion, the keyboard, toasts and dialogs, text formatting, the clipboard, permissions,
 * home-screen shortcuts, files and country data. The static block and checkDisplaySize fill
 * density, displayMetrics, displaySize, statusBarHeight and IS_TABLET, and most size helpers read
 * those fields. Until checkDisplaySize has run with a live context, those helpers give default
 * values. Many methods only forward to one implementation such as scale, dp, dpf, showToast or
 * runOnUIThread. The tablet flag, the typefaces and the country map are built on first use and
 * then reused.
 */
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

    /**
     * Scale factor that dp and dpf multiply by. It stays 1 until the static block or
     * checkDisplaySize reads the real value, so dp(10) gives 10 before then and 30 at density 3
     * afterwards.
     */
    public static float density = 1;
    /**
     * Pixel width and height copied from displayMetrics. getScreenSize and getDisplaySize hand out
     * copies, while getScreenWidth, getScreenHeight and the aspect and tablet-width helpers read
     * it directly.
     */
    public static Point displaySize = new Point();
    /**
     * Filled in place with setTo, so any reference held to this object sees each refresh that
     * checkDisplaySize makes.
     */
    public static DisplayMetrics displayMetrics = new DisplayMetrics();
    /**
     * Stays at its last value (0 at first) when the platform has no status_bar_height dimension.
     * getStatusBarHeight, getUsableHeight and hasNotch all read it.
     */
    public static int statusBarHeight = 0;
    /**
     * checkDisplaySize sets this and the landscape value to dp(200) at the current density.
     */
    public static int defaultKeyboardHeight;
    public static int defaultKeyboardHeightLand;
    public static boolean isInMultiwindow;
    /**
     * Shared scratch rectangle. isViewVisible(View) fills it with the view's visible area and the
     * two-argument overload reads it straight after, so any other code using it between those
     * steps changes the result.
     */
    public static Rect tempRect = new Rect();
    public static RectF rectTmp = new RectF();

    /**
     * Null means not yet computed. The first call of isTablet() stores the answer here and every
     * later call returns it.
     */
    private static Boolean isTablet = null;
    /**
     * Typefaces by asset path. getTypeface creates each one once and guards the map with its own
     * monitor.
     */
    private static final Hashtable<String, Typeface> typefaceCache = new Hashtable<>();

    static {
        // Runs once, on first use of the class. Without an application context, density stays 1
        // and the display fields stay empty until checkDisplaySize is called explicitly.
        Context context = ApplicationLoader.applicationContext;
        if (context != null) {
            density = context.getResources().getDisplayMetrics().density;
            checkDisplaySize(context, null);
        }
    }

    /**
     * Reads the context's current display metrics into the static fields. It should be called
     * again after a configuration change so that dp and the size helpers follow the new density
     * and size. Any exception is logged, and the fields keep whatever was set before the failing
     * step.
     */
    public static void checkDisplaySize(Context context, Configuration newConfiguration) {
        try {
            density = context.getResources().getDisplayMetrics().density;
            displayMetrics.setTo(context.getResources().getDisplayMetrics());
            displaySize.set(displayMetrics.widthPixels, displayMetrics.heightPixels);
            // getIdentifier returns 0 for an unknown resource, which leaves statusBarHeight
            // untouched.
            int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
            }
            // Recomputed on every call, unlike the private cached flag behind isTablet(), which is
            // set once.
            IS_TABLET = isTablet(context);
            // dp already uses the density read a few lines above, so both keyboard defaults are
            // 200dp in pixels at the current density.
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

    /**
     * A zero delay posts to the end of the handler's queue; any other delay runs the runnable no
     * sooner than that many milliseconds. To cancel, pass the same Runnable instance to
     * cancelRunOnUIThread.
     */
    public static void runOnUIThread(Runnable runnable, long delay) {
        if (delay == 0) {
            ApplicationLoader.applicationHandler.post(runnable);
        } else {
            ApplicationLoader.applicationHandler.postDelayed(runnable, delay);
        }
    }

    /**
     * Spelling alias; it behaves exactly like runOnUIThread(runnable).
     */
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

    /**
     * Removes every pending post of this exact instance from the handler. A runnable that is
     * already running is not stopped.
     */
    public static void cancelRunOnUIThread(Runnable runnable) {
        ApplicationLoader.applicationHandler.removeCallbacks(runnable);
    }

    public static void cancelRunOnUiThread(Runnable runnable) {
        cancelRunOnUIThread(runnable);
    }

    // ---- sizes

    public static int dp(float value) {
        // Zero maps to zero and other values round up. At density 2.75, dp(1) is ceil(2.75) = 3,
        // while dp(-1) is ceil(-2.75) = -2, because ceiling moves negatives toward zero.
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

    /**
     * Unrounded counterpart of dp, for drawing code that works in float pixels.
     */
    public static float dpf(float value) {
        return density * value;
    }

    /**
     * Does nothing when the view is null or has no View parent. The work is posted to the parent
     * so the hit rectangle is read after layout. The new TouchDelegate replaces any delegate the
     * parent already had.
     */
    public static void expandTouchArea(View view, int extraDp) {
        if (view == null || !(view.getParent() instanceof View)) {
            return;
        }
        View parent = (View) view.getParent();
        parent.post(() -> {
            Rect rect = new Rect();
            view.getHitRect(rect);
            int extra = dp(extraDp);
            // A negative inset grows the rectangle: extraDp 8 at density 2 adds 16 px on each
            // side.
            rect.inset(-extra, -extra);
            parent.setTouchDelegate(new android.view.TouchDelegate(rect, view));
        });
    }

    public static float dpf(int value) {
        return dpf((float) value);
    }

    public static float dpf2(float value) {
        return dpf(value);
    }

    /** The value at fraction f between range[0] and range[1]. */
    public static float interpolate(float[] range, float f) {
        // Not clamped: with range {0, 10}, f 0.5 gives 5 and f 1.5 gives 15.
        return range[0] + (range[1] - range[0]) * f;
    }

    /** Opens the chat's message search: back in the chat when it is open under the fragment, else over it. */
    public static void openChatInfo(int account, org.normebex.ui.ActionBar.BaseFragment fragment, int chatId, int topicId, boolean animated) {
        // Looks in the fragment's navigation stack for an open chat screen.
        org.normebex.ui.ChatFragment2 chat = fragment.getParentLayout().findFragment(org.normebex.ui.ChatFragment2.class);
        // Only when the chat open there is the requested one: this fragment closes, uncovering
        // that chat, and its search opens.
        if (chat != null && chat.getCurrentChat() != null && chat.getCurrentChat().id == chatId) {
            fragment.finishFragment();
            chat.openSearch();
            return;
        }
        // Otherwise a new chat screen is pushed on top, with the openSearch flag asking it to
        // start searching.
        android.os.Bundle args = new android.os.Bundle();
        args.putInt("chat_id", chatId);
        args.putBoolean("openSearch", true);
        fragment.presentFragment(new org.normebex.ui.ChatFragment2(args));
    }

    /** Opens the chats list to pick where the chat is shared; the pick goes to the fragment (a DialogsActivityDelegate). */
    public static void openShareChat(int account, org.normebex.ui.ActionBar.BaseFragment fragment, int chatId, int topicId, boolean animated) {
        // The onlySelect flag opens the chat list for picking rather than browsing.
        android.os.Bundle args = new android.os.Bundle();
        args.putBoolean("onlySelect", true);
        org.normebex.ui.DialogsActivity dialogs = new org.normebex.ui.DialogsActivity(args);
        // The pick is delivered only when the calling fragment implements the delegate interface.
        // Otherwise the list opens with no delegate set.
        if (fragment instanceof org.normebex.ui.DialogsActivity.DialogsActivityDelegate) {
            dialogs.setDelegate((org.normebex.ui.DialogsActivity.DialogsActivityDelegate) fragment);
        }
        fragment.presentFragment(dialogs);
    }

    /** Keeps a dimming overlay out of sight (and out of the way of taps) until it is shown. */
    public static void disableOverlay(View view) {
        // GONE rather than INVISIBLE also drops the view from layout, and hidden views receive no
        // taps.
        view.setVisibility(View.GONE);
    }

    /** The invite links page of the chat the request names (its id as text). */
    public static org.normebex.ui.ActionBar.BaseFragment createInviteLinkFragment(InviteLinkRequest request) {
        android.os.Bundle args = new android.os.Bundle();
        // A numeric target becomes the chat id. Any other text goes in as "link" instead, and in
        // both cases the members screen opens on its links page.
        try {
            args.putInt("chat_id", Integer.parseInt(request.target));
        } catch (NumberFormatException e) {
            args.putString("link", request.target);
        }
        args.putInt("type", org.normebex.ui.ChatMembersActivity.TYPE_LINKS);
        return new org.normebex.ui.ChatMembersActivity(args);
    }

    /** Gives the view the system's touch ripple. */
    public static void applyRippleEffect(android.view.View view) {
        // With resolveRefs true, resourceId holds the drawable resource. It is 0 when the theme
        // lacks the attribute, and then the view is left unchanged.
        android.util.TypedValue value = new android.util.TypedValue();
        view.getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, value, true);
        if (value.resourceId != 0) {
            // Set as the foreground, so the ripple draws over the content and the existing
            // background stays.
            view.setForeground(androidx.core.content.ContextCompat.getDrawable(view.getContext(), value.resourceId));
        }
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

    /**
     * Rounds to nearest where dp rounds up: 1.5 at density 2.75 is 4.125, giving 4 here and 5 from
     * dp.
     */
    public static int dpRounded(float value) {
        return Math.round(density * value);
    }

    /**
     * Rounds to nearest: 100 px at density 3 is 33.3, giving 33.
     */
    public static int pxToDp(float px) {
        return Math.round(px / density);
    }

    public static int pxToDp(int px) {
        return pxToDp((float) px);
    }

    /**
     * The application context's metrics include the user's font scale, and the cast truncates:
     * 14sp at a scaled density of 2.2 is 30.8, giving 30.
     */
    public static int sp(float value) {
        Context context = ApplicationLoader.applicationContext;
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, context.getResources().getDisplayMetrics());
    }

    public static float sp(int value) {
        return sp((float) value);
    }

    public static float lerp(float[] range, float f) {
        return interpolate(range, f);
    }

    /**
     * Not clamped; f outside 0..1 extrapolates past a or b.
     */
    public static float lerp(float a, float b, float f) {
        return a + f * (b - a);
    }

    /**
     * The cast truncates toward zero: lerp(0, 10, 0.25f) is 2.5, giving 2, and lerp(10, 0, 0.25f)
     * is 7.5, giving 7.
     */
    public static int lerp(int a, int b, float f) {
        return (int) (a + f * (b - a));
    }

    /**
     * getRealSize covers the whole display, system bars included. On any failure the point stays
     * (0, 0).
     */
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

    /**
     * Returns a copy, so callers can change it without touching the shared field.
     */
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

    /**
     * The answer is stored after the first call. If the application context is still null then,
     * false is stored and kept for the life of the process.
     */
    public static boolean isTablet() {
        if (isTablet == null) {
            Context context = ApplicationLoader.applicationContext;
            isTablet = context != null && isTablet(context);
        }
        return isTablet;
    }

    /**
     * Masks out the size bits of screenLayout. Any size from LARGE upward, XLARGE included, counts
     * as a tablet.
     */
    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isLandscape() {
        return ApplicationLoader.applicationContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Returns the platform's navigation bar dimension, or 0 when it has none. This is the height
     * the bar would take, not a sign that it is shown.
     */
    public static int getNavigationBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    /** Whether a navigation bar takes a part of the screen: the window's display falls short of the whole display. */
    public static boolean hasNavigationBar(Context context) {
        // Compares the full display with the app window's metrics. If getRealScreenSize failed and
        // returned (0, 0), the answer is false.
        Point real = getRealScreenSize();
        DisplayMetrics metrics = getDisplayMetrics(context);
        return real.y > metrics.heightPixels || real.x > metrics.widthPixels;
    }

    public static void lockOrientation(Activity activity) {
        if (activity != null) {
            // LOCKED keeps the current rotation. unlockOrientation hands the choice back to the
            // system with UNSPECIFIED.
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        }
    }

    public static void unlockOrientation(Activity activity) {
        if (activity != null) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
    }

    /** The medium typeface of titles. */
    public static Typeface getTitleTypeface() {
        return getTypeface("fonts/rmedium.ttf");
    }

    /**
     * Lookup, creation and insertion happen in one synchronized block, so two threads cannot both
     * create the same typeface.
     */
    public static Typeface getTypeface(String assetPath) {
        synchronized (typefaceCache) {
            Typeface typeface = typefaceCache.get(assetPath);
            if (typeface == null) {
                try {
                    typeface = Typeface.createFromAsset(ApplicationLoader.applicationContext.getAssets(), assetPath);
                } catch (Exception e) {
                    // When the asset cannot be loaded, a path containing "medium" or "bold" falls
                    // back to the default bold face and any other path to the default face. The
                    // fallback is cached too, so the asset is not tried again.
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
        // Focus is requested first because showSoftInput acts on the view that holds input focus.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Works through the window token, so the view need not hold focus. It does nothing useful
        // if the view is not attached to a window.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    // ---- toasts

    /**
     * Asks the user to confirm a PC login (after the lock or biometric check the flags tell of);
     * closing the dialog calls onClose.
     */
    public static void showLoginConfirmation(org.normebex.ui.ActionBar.BaseFragment fragment, boolean locked, boolean biometric, boolean sound, boolean vibrate, java.util.function.BiConsumer<Object, Object> onClose) {
        // Without a fragment or its activity, no dialog is shown and onClose is never called.
        if (fragment == null || fragment.getParentActivity() == null) {
            return;
        }
        org.normebex.ui.ActionBar.AlertDialog.Builder builder = new org.normebex.ui.ActionBar.AlertDialog.Builder(fragment.getParentActivity());
        builder.setTitle(LocaleController.getString("PCLoginConfirm", io.tatotalk.app.R.string.PCLoginConfirm));
        builder.setMessage(LocaleController.getString("PCLoginDes", io.tatotalk.app.R.string.PCLoginDes));
        builder.setPositiveButton(LocaleController.getString("OK", io.tatotalk.app.R.string.OK), null);
        org.normebex.ui.ActionBar.AlertDialog dialog = builder.create();
        // Runs on every dismissal, including a press of OK (its listener is null, so the press
        // only dismisses). onClose receives null and the dialog.
        dialog.setOnDismissListener(d -> onClose.accept(null, d));
        fragment.showDialog(dialog);
    }

    public static void showToast(String text) {
        showToast(text, ApplicationLoader.applicationContext);
    }

    /**
     * Null text or context shows nothing. The toast is posted to the UI thread, so callers may be
     * on any thread.
     */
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
        // With attachToRoot false, the parent only supplies layout parameters; the caller still
        // has to add the view.
        return LayoutInflater.from(context).inflate(layout, parent, false);
    }

    public static boolean isViewVisible(View view) {
        // isShown checks that the view and its ancestors are visible. getGlobalVisibleRect returns
        // false when the view is fully clipped, and otherwise fills tempRect.
        return view != null && view.isShown() && view.getGlobalVisibleRect(tempRect);
    }

    /** Visible, and with the player bar on top of the list, not only under that bar. */
    public static boolean isViewVisible(View view, boolean playerOnTop) {
        // With the player bar on top, the visible part must be taller than 36dp: more than 72 px
        // at density 2.
        return isViewVisible(view) && (!playerOnTop || tempRect.height() > dp(36));
    }

    public static View inflateLayout(int layout) {
        return inflateLayout(ApplicationLoader.applicationContext, layout, null);
    }

    /**
     * Each step animates for 50 ms and then calls itself with the sign flipped. Started at num 0,
     * it moves to +x, -x, +x, -x, +x, -x. At num 5 the next call gets x 0 and num 6, which snaps
     * back to 0, so the whole shake takes 300 ms.
     */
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

    /**
     * Corner radii are pixels, used as given, with each corner needing an x and y pair in the
     * order top-left, top-right, bottom-right, bottom-left.
     */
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
        // Each pass removes one pair of markers. For "a **b** c" the first marker is at 2 and the
        // second at 5. The closing marker is deleted first so index 2 stays valid. Deleting the
        // opening marker then shifts the text left by 2, giving "a b c" with bold from 2 to 3 (end
        // - 2). An unpaired marker stops the loop and stays in the text.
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
            // True only when an active network reports itself connected. Exceptions, such as a
            // missing network-state permission, are logged and give false.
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
        // Returns "" when the device has no telephony service or the operator name is null.
        return tm != null && tm.getNetworkOperatorName() != null ? tm.getNetworkOperatorName() : "";
    }

    public static String getDeviceInfo() {
        return Build.MANUFACTURER + " " + Build.MODEL + " (Android " + Build.VERSION.RELEASE + ")";
    }

    /** The free and total bytes of the app's storage. */
    public static long[] getStorageSizes() {
        // StatFs on the app's files directory: the first value is the bytes available to the app
        // and the second is the size of that whole partition.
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
        // The pattern follows the system's 24-hour setting, so the same moment shows as 13:05 or
        // 1:05 PM. A new formatter is built on every call.
        return DateFormat.is24HourFormat(ApplicationLoader.applicationContext)
                ? new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(millis))
                : new SimpleDateFormat("h:mm a", Locale.getDefault()).format(new Date(millis));
    }

    /** A time given as text in seconds, in the pattern. */
    public static String formatTime(String seconds, String pattern) {
        // Multiplies seconds by 1000 for Date. Text that is not a number throws
        // NumberFormatException.
        return formatDate(Long.parseLong(seconds) * 1000L, pattern);
    }

    public static String formatDate(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    public static void addMediaToGallery(String path) {
        if (path == null) {
            return;
        }
        // Starts an asynchronous media scan of the file, with no MIME type and no completion
        // callback.
        MediaScannerConnection.scanFile(ApplicationLoader.applicationContext, new String[]{path}, null, null);
    }

    /**
     * The source stream is closed here. IOException only comes from opening the source; copy
     * errors are handled by the overload.
     */
    public static boolean copyFile(File sourceFile, File destFile) throws java.io.IOException {
        try (InputStream in = new FileInputStream(sourceFile)) {
            return copyFile(in, destFile);
        }
    }

    public static boolean copyFile(InputStream sourceFile, File destFile) {
        // FileOutputStream truncates an existing destination, so its old content is replaced.
        try (OutputStream out = new FileOutputStream(destFile)) {
            byte[] buf = new byte[4096];
            int len;
            // Copies in 4 KB chunks until read stops returning bytes.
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
            // Returns the platform's Settings.Secure ANDROID_ID for this app and device, or "" if
            // the lookup throws.
            return android.provider.Settings.Secure.getString(ApplicationLoader.applicationContext.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            return "";
        }
    }

    /** Reads a shared game's JSON; null when it is not valid JSON. */
    public static org.normebex.ui.GameWebView.GameShareData parseGameShare(String json) {
        try {
            // Malformed JSON throws inside Gson and is turned into null here.
            return new com.google.gson.Gson().fromJson(json, org.normebex.ui.GameWebView.GameShareData.class);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Shared flags. IS_TABLET is rewritten by checkDisplaySize, and searchBarHeight starts at 0.
     */
    public static boolean supportsOutline = true;
    public static boolean IS_TABLET;
    public static int searchBarHeight = 0;
    /**
     * Shared Gson instance; serializeUserFull uses it.
     */
    public static final com.google.gson.Gson gson = new com.google.gson.Gson();

    /**
     * All the design-size aliases below forward to scale and give the same rounded half.
     */
    public static int scaleFont(int designSize) {
        return scale(designSize);
    }

    public static int scaleTextSize(int designSize) {
        return scale(designSize);
    }

    public static int getTextSize(int designSize) {
        return scale(designSize);
    }

    /** Pixels as whole dp. */
    public static float scaledSize(float fraction, boolean horizontal) {
        return touchSlop(fraction, horizontal);
    }

    /**
     * Same result as pxToDp: pixels divided by density, rounded to nearest.
     */
    public static int roundDp(float px) {
        return Math.round(px / density);
    }

    public static boolean isNetworkConnected(Context context) {
        return isNetworkAvailable(context);
    }

    /** Whether bit number bit (from 0) of the flags is set. */
    public static boolean hasFlag(int flags, int bit) {
        // Bit 3 gives mask 8, so flags 10 (binary 1010) returns true. Java keeps only the low five
        // bits of a shift count, so bit 32 tests bit 0 again.
        return (flags & (1 << bit)) != 0;
    }

    /** The name without line breaks and control characters. */
    public static String sanitizeName(String name) {
        // Each control character becomes a space before trimming: "a\nb" gives "a b" and
        // "\tname\n" gives "name". Null gives "".
        return name == null ? "" : name.replaceAll("[\\p{Cntrl}]", " ").trim();
    }

    // ---- sizes from the design (2x pixels) and the theme

    /** A size of the design (drawn at 2x) in dp. */
    public static int scale(int designSize) {
        // Halves and rounds half up: 25 gives 12.5 and then 13, and 24 gives 12. The result is
        // still a dp count, not pixels.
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

    /**
     * Keeps the fraction: 25 gives 12.5 rather than the 13 that scale returns.
     */
    public static float getFontSize(int designSize) {
        return designSize / 2f;
    }

    /** A design size in pixels. */
    public static int toPixels(int designSize) {
        // Passes the design size straight to dp without halving it: 20 at density 2 gives 40 px.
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
        // No rounding: 45 px at density 3 gives 15.0.
        return px / density;
    }

    public static int getColor(int colorRes) {
        // Resolves the colour resource through the application context and its theme.
        return ApplicationLoader.applicationContext.getColor(colorRes);
    }

    public static int getThemeColor(int colorRes) {
        return getColor(colorRes);
    }

    /** Only emoji (and spaces): no letter, digit or punctuation. */
    public static boolean isEmojiOnly(String text) {
        // Null or empty text gives false. Text made only of whitespace passes the loop and gives
        // true.
        if (text == null || text.isEmpty()) {
            return false;
        }
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            int type = Character.getType(cp);
            // Any code point outside these cases rejects the text. The allowed cases are
            // whitespace, other symbols (most emoji and the flag letters), surrogates, non-spacing
            // and enclosing marks, the zero-width joiner and variation selector 16. A keycap emoji
            // starts with a digit, so it gives false.
            if (!Character.isWhitespace(cp) && type != Character.OTHER_SYMBOL && type != Character.SURROGATE
                    && type != Character.NON_SPACING_MARK && type != Character.ENCLOSING_MARK && cp != 0x200d && cp != 0xfe0f) {
                return false;
            }
            // Advances by two chars for a code point beyond the basic plane, so a surrogate pair
            // is judged as one character.
            i += Character.charCount(cp);
        }
        return true;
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
        // 35 percent of the shorter side: 1080 x 2400 gives 378 px.
        return Math.min(displaySize.x, displaySize.y) * 35 / 100;
    }

    public static boolean isSmallScreen() {
        // Height in dp under 600: 1920 px at density 3 is 640dp, which is not small.
        return displaySize.y / density < 600;
    }

    public static boolean isTallScreen() {
        // Longer side more than twice the shorter: 2400 > 2 x 1080 = 2160 gives true.
        return Math.max(displaySize.x, displaySize.y) > 2 * Math.min(displaySize.x, displaySize.y);
    }

    /** A status bar taller than the plain 24dp one holds a display cutout. */
    public static boolean hasNotch() {
        // Compares with 24dp at the current density. An unknown status bar height (0) gives false.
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
        // The chosen screen side times the fraction, in pixels.
        return (horizontal ? displaySize.x : displaySize.y) * fraction;
    }

    // ---- messages

    public static void showCenterToast(String text) {
        // Posted to the UI thread like showToast, with centred gravity.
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

    /**
     * A null context falls back to the application context.
     */
    public static void showMessageToast(String text, Context context) {
        showToast(text, context != null ? context : ApplicationLoader.applicationContext);
    }

    /** The text in a dialog with an OK button; a toast where there is no activity to hold it. */
    /** An alert over the screen with the text, or the internal-error text when there is none. */
    public static void showAlert(org.normebex.ui.ActionBar.BaseFragment fragment, String text) {
        // Nothing is shown without a fragment. Null text is replaced by the localized
        // internal-error message.
        if (fragment != null) {
            fragment.showAlert(text != null ? text : LocaleController.getString("InternalError", io.tatotalk.app.R.string.InternalError));
        }
    }

    /** A rounded rectangle of the colour, with corners of radiusDp. */
    public static GradientDrawable createRoundRectDrawable(float radiusDp, int color) {
        GradientDrawable drawable = new GradientDrawable();
        // The radius goes through dp, so it is rounded up to whole pixels.
        drawable.setCornerRadius(dp(radiusDp));
        drawable.setColor(color);
        return drawable;
    }

    /** Sets an edit's hint, shown at sizeSp whatever the size of the typed text. */
    public static void setHintText(android.widget.EditText edit, String hint, int sizeSp) {
        android.text.SpannableString text = new android.text.SpannableString(hint);
        // The span's second argument true makes the size count in device-independent pixels. Only
        // the hint gets it; typed text keeps the field's own size.
        text.setSpan(new android.text.style.AbsoluteSizeSpan(sizeSp, true), 0, text.length(), android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        edit.setHint(text);
    }

    public static void showAlertText(String text, Context context) {
        // A dialog needs an activity window, so any other context gets a toast. The dialog itself
        // is built on the UI thread.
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
        // Null or empty text gives false; otherwise the platform's e-mail pattern must match the
        // whole text.
        return !TextUtils.isEmpty(email) && android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static boolean isNotEmpty(CharSequence text) {
        // Text made only of whitespace counts as empty.
        return text != null && text.toString().trim().length() > 0;
    }

    public static boolean isGifFile(String fileName) {
        // Lower-casing with Locale.ROOT keeps the check independent of the device language, so
        // ".GIF" matches too.
        return fileName != null && fileName.toLowerCase(Locale.ROOT).endsWith(".gif");
    }

    /** The flag emoji of a two-letter country code. */
    public static String countryCodeToEmoji(String code) {
        // Any length other than two gives "". Each letter is shifted into the regional indicator
        // symbols that start at 0x1F1E6: for "us", 'U' - 'A' = 20 and 'S' - 'A' = 18, and the pair
        // of symbols renders as a flag.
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
        // Removes the view only when its parent is a ViewGroup.
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    public static void requestAdjustResize(Activity activity) {
        if (activity != null) {
            // Sets the window's soft input mode to adjust-resize, so the layout shrinks to sit
            // above the keyboard.
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }

    public static boolean addToClipboard(CharSequence text) {
        try {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) ApplicationLoader.applicationContext.getSystemService(Context.CLIPBOARD_SERVICE);
            // Replaces the current primary clip with a plain-text clip. Any failure is logged and
            // gives false.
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
        // Settings.canDrawOverlays exists from API 23.
        return android.provider.Settings.canDrawOverlays(context);
    }

    /** The system has no screen for the overlay permission, so the app details screen stands behind it. */
    public static boolean needsOverlayFallback() {
        // resolveActivity returns null when no installed activity handles the overlay permission
        // intent.
        return new android.content.Intent(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION)
                .resolveActivity(ApplicationLoader.applicationContext.getPackageManager()) == null;
    }

    /** The overlay permission screen may fail to open, so the app details screen is tried after it. */
    public static boolean needsAppDetailsFallback() {
        // True below API 23.
        return android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M;
    }

    public static boolean isPowerSaveMode() {
        android.os.PowerManager pm = (android.os.PowerManager) ApplicationLoader.applicationContext.getSystemService(Context.POWER_SERVICE);
        // A missing power service gives false.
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
            // Walks the interfaces and their addresses in the order the platform reports them. The
            // first non-loopback IPv4 address wins and IPv6 ones are skipped.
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
        // Reads the whole asset into memory and decodes it as UTF-8. On failure it logs and
        // returns "", which getCountryMap turns into an empty map.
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
        // Prefers the app's external Pictures directory and falls back to internal storage when
        // that is unavailable.
        File dir = ApplicationLoader.applicationContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = ApplicationLoader.applicationContext.getFilesDir();
        }
        dir.mkdirs();
        // The timestamp goes down to milliseconds and uses Locale.US so the digits are ASCII: a
        // name looks like IMG_ plus yyyyMMdd_HHmmss_SSS plus .jpg. Two calls in the same
        // millisecond give the same path, and the file itself is not created.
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
        // The maker string is lower-cased and matched by substring against a fixed list of names.
        String maker = android.os.Build.MANUFACTURER == null ? "" : android.os.Build.MANUFACTURER.toLowerCase(java.util.Locale.ROOT);
        return maker.contains("xiaomi") || maker.contains("huawei") || maker.contains("honor") || maker.contains("oppo") || maker.contains("vivo") || maker.contains("meizu");
    }

    public static boolean isOtherRom() {
        // True when the maker is neither in that list nor one further name, compared ignoring
        // case.
        return !isSpecialRom() && !"google".equalsIgnoreCase(android.os.Build.MANUFACTURER);
    }

    /** Whether the overlay permission is read through Settings rather than AppOpsManager. */
    public static boolean isOpsPermissionSupported() {
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M;
    }

    public static void showToast(String text, int durationMs) {
        // Toasts offer only two lengths: more than 2000 ms picks the long one, and anything else
        // the short one.
        runOnUIThread(() -> android.widget.Toast.makeText(ApplicationLoader.applicationContext, text,
                durationMs > 2000 ? android.widget.Toast.LENGTH_LONG : android.widget.Toast.LENGTH_SHORT).show());
    }

    /** Whether the search view shows its label (it is visible and not in search mode). */
    public static boolean isSearchLabelShown(org.normebex.ui.components.SearchView searchView) {
        // Null, or any visibility other than VISIBLE, gives false.
        return searchView != null && searchView.getVisibility() == View.VISIBLE && !searchView.isSearchMode();
    }

    /**
     * Stays null until the first getCountryMap call builds it.
     */
    private static java.util.LinkedHashMap<String, org.normebex.ui.Contact.ContactInfo> countryMap;

    /** The countries of assets/countries.txt (name;code;phone code;pattern), by two-letter code. */
    public static synchronized java.util.LinkedHashMap<String, org.normebex.ui.Contact.ContactInfo> getCountryMap() {
        // Static and synchronized, so the map is built once even with concurrent first calls.
        // LinkedHashMap keeps the order of the file.
        if (countryMap == null) {
            countryMap = new java.util.LinkedHashMap<>();
            for (String line : readAssetText(ApplicationLoader.applicationContext, "countries.txt").split("\n")) {
                // A line such as "Name;AB;12;XXX XXX" gives name, code, phone code and an optional
                // pattern. Lines with fewer than three fields are skipped.
                String[] parts = line.trim().split(";");
                if (parts.length >= 3) {
                    // The key is the code exactly as written. A later line with the same code
                    // replaces the value but keeps the earlier position.
                    countryMap.put(parts[1], new org.normebex.ui.Contact.ContactInfo(parts[0], parts[1], parts[2], parts.length > 3 ? parts[3] : null));
                }
            }
        }
        return countryMap;
    }

    /** The country with this phone code (without "+"), or null. */
    public static org.normebex.ui.Contact.ContactInfo findCountryByCode(String phoneCode) {
        // Linear scan in file order; the first country with this phone code is returned.
        for (org.normebex.ui.Contact.ContactInfo info : getCountryMap().values()) {
            if (info.phoneCode.equals(phoneCode)) {
                return info;
            }
        }
        return null;
    }

    public static org.normebex.ui.Contact.ContactInfo getCountryByShortName(String shortName) {
        // The name is upper-cased before lookup, so only codes written in upper case in the file
        // are found.
        return shortName == null ? null : getCountryMap().get(shortName.toUpperCase(Locale.ROOT));
    }
    /** Makes the ClickableSpans of a TextView answer taps. */
    public static class ClickableMovementMethod extends android.text.method.LinkMovementMethod {
    }

    /** An e-mail address as shown on screen: trimmed and in lower case. */
    public static String formatEmail(String email) {
        // Locale.US keeps the lower-casing the same on every device language.
        return email == null ? "" : email.trim().toLowerCase(Locale.US);
    }

    /** An e-mail address with the middle of its name hidden: "alice@x.org" becomes "a***e@x.org". */
    public static String maskEmail(String email) {
        if (email == null) {
            return "";
        }
        int at = email.indexOf('@');
        if (at <= 1) {
            return email;
        }
        return email.charAt(0) + "***" + email.charAt(at - 1) + email.substring(at);
    }

    /** Copies a non-empty text to the clipboard and tells whether it did. */
    public static boolean canCopy(String text) {
        // Empty or null text gives false without touching the clipboard.
        return !TextUtils.isEmpty(text) && addToClipboard(text);
    }

    /**
     * Activities by class guid. A second add with the same guid replaces the first.
     */
    private static final java.util.HashMap<Integer, Activity> activityListeners = new java.util.HashMap<>();

    /** Remembers which activity delivers the results of the screen with this class guid. */
    public static void addActivityListener(Activity activity, int classGuid) {
        activityListeners.put(classGuid, activity);
    }

    public static void removeActivityListener(Activity activity, int classGuid) {
        // Removes the entry by guid alone.
        activityListeners.remove(classGuid);
    }

    /** The look of the settings' text fields: one line, readable colours, no underline. */
    public static void applyEditTextStyle(android.widget.EditText editText) {
        // A password's input type already keeps it to one line; setSingleLine would undo its masking.
        if (!(editText.getTransformationMethod() instanceof android.text.method.PasswordTransformationMethod)) {
            editText.setSingleLine(true);
        }
        // Fixed opaque colours rather than theme colours. setTextSize(16) uses the platform's
        // default unit, which is sp.
        editText.setTextColor(0xff222222);
        editText.setHintTextColor(0xff9a9a9a);
        editText.setBackground(null);
        editText.setTextSize(16);
    }

    /** The media permissions the app still lacks, to save and pick photos and videos. */
    public static String[] getMissingPermissions(android.app.Activity activity) {
        // From API 33, images and videos need separate read permissions. Below that, the single
        // write-storage permission is requested.
        String[] wanted = android.os.Build.VERSION.SDK_INT >= 33
                ? new String[]{android.Manifest.permission.READ_MEDIA_IMAGES, android.Manifest.permission.READ_MEDIA_VIDEO}
                : new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
        java.util.ArrayList<String> missing = new java.util.ArrayList<>();
        for (String permission : wanted) {
            if (activity.checkSelfPermission(permission) != android.content.pm.PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing.toArray(new String[0]);
    }

    /** Whether the media permissions are granted; if not, asks for them with the request code. */
    public static boolean checkAndRequestPermission(android.app.Activity activity, int requestCode) {
        String[] missing = getMissingPermissions(activity);
        if (missing.length > 0) {
            // The request is asynchronous: the answer arrives in the activity's permission result
            // callback with requestCode, and false is returned at once.
            activity.requestPermissions(missing, requestCode);
            return false;
        }
        return true;
    }

    public static boolean isInVoiceCall() {
        org.normebex.messenger.voip.VoIPService service = org.normebex.messenger.voip.VoIPService.getSharedInstance();
        // Call type 2 separates the two checks: whenever a call service exists, exactly one of
        // isInVoiceCall and isInVideoCall is true, and neither is without one.
        return service != null && service.getCallType() != 2;
    }

    public static boolean isInVideoCall() {
        org.normebex.messenger.voip.VoIPService service = org.normebex.messenger.voip.VoIPService.getSharedInstance();
        return service != null && service.getCallType() == 2;
    }

    public static void setLightNavigationBarColor(android.view.Window window, boolean light) {
        android.view.View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        // OR sets the light-bar flag and AND-NOT clears it, leaving the decor view's other system
        // UI flags as they were.
        decor.setSystemUiVisibility(light ? flags | android.view.View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR : flags & ~android.view.View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
    }

    public static boolean isLightNavigationBar(android.view.Window window) {
        return (window.getDecorView().getSystemUiVisibility() & android.view.View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR) != 0;
    }

    /**
     * One shared decelerate interpolator for animations that need the default curve.
     */
    public static final android.view.animation.Interpolator defaultInterpolator = new android.view.animation.DecelerateInterpolator();

    /** The object written by Java serialization and stored as Base64 text, or null. */
    /** The full profile as JSON, as it is cached in the preferences. */
    public static String serializeUserFull(Object userFull) {
        // Uses the shared Gson instance to write the object's fields as JSON.
        return gson.toJson(userFull);
    }

    /** The drawable's average colour (a plain colour for a colour drawable); black when there is none. */
    public static int[] calcDrawableColor(android.graphics.drawable.Drawable drawable) {
        // Opaque black unless the drawable is a ColorDrawable, whose colour is kept with its
        // alpha, or a BitmapDrawable that has a bitmap.
        int color = 0xff000000;
        if (drawable instanceof android.graphics.drawable.ColorDrawable) {
            color = ((android.graphics.drawable.ColorDrawable) drawable).getColor();
        } else if (drawable instanceof android.graphics.drawable.BitmapDrawable && ((android.graphics.drawable.BitmapDrawable) drawable).getBitmap() != null) {
            // Scaling to one pixel with filtering averages the bitmap into a single colour. Its
            // alpha is then forced opaque, and a new bitmap is made on each call.
            android.graphics.Bitmap one = android.graphics.Bitmap.createScaledBitmap(((android.graphics.drawable.BitmapDrawable) drawable).getBitmap(), 1, 1, true);
            color = one.getPixel(0, 0) | 0xff000000;
        }
        // The same colour fills both slots of the array.
        return new int[]{color, color};
    }

    public static Object deserialize(String text) {
        if (text == null) {
            return null;
        }
        // Decodes the Base64 text and reads one serialized object. Bad Base64, a missing class or
        // any other error is logged and gives null.
        try (java.io.ObjectInputStream in = new java.io.ObjectInputStream(new java.io.ByteArrayInputStream(android.util.Base64.decode(text, android.util.Base64.DEFAULT)))) {
            return in.readObject();
        } catch (Exception e) {
            FileLog.e(e);
            return null;
        }
    }

    /** The phone split into its country phone code (the longest known prefix) and the rest; {"", phone} when none is known. */
    public static String[] parsePhoneNumbers(String phone) {
        // Non-digits are stripped, then prefixes of four digits down to one are tried, so the
        // longest known code wins. For "+1 (234) 567", if "1234", "123" and "12" are unknown but
        // "1" is known, the result is {"1", "234567"}. Each try scans the whole country map.
        String digits = phone == null ? "" : phone.replaceAll("[^0-9]", "");
        for (int len = Math.min(4, digits.length()); len > 0; len--) {
            if (findCountryByCode(digits.substring(0, len)) != null) {
                return new String[]{digits.substring(0, len), digits.substring(len)};
            }
        }
        return new String[]{"", digits};
    }

    private static String shortcutId(int account, long dialogId) {
        // For example account 0 and dialog -42 give "dialog_0_-42". Adding a shortcut with an
        // existing id replaces it.
        return "dialog_" + account + "_" + dialogId;
    }

    /** Whether the home screen has the dialog's shortcut. */
    public static boolean shortcutExists(int account, long dialogId) {
        android.content.pm.ShortcutManager manager = ApplicationLoader.applicationContext.getSystemService(android.content.pm.ShortcutManager.class);
        if (manager == null) {
            return false;
        }
        // Only dynamic shortcuts are checked.
        for (android.content.pm.ShortcutInfo info : manager.getDynamicShortcuts()) {
            if (info.getId().equals(shortcutId(account, dialogId))) {
                return true;
            }
        }
        return false;
    }

    /** Puts a shortcut to the dialog (opening the app) on the home screen. */
    public static void addShortcut(int account, Activity activity, long dialogId) {
        android.content.pm.ShortcutManager manager = activity.getSystemService(android.content.pm.ShortcutManager.class);
        if (manager == null) {
            return;
        }
        // The shortcut restarts this activity's class with a view action and the dialogId and
        // currentAccount extras.
        android.content.Intent intent = new android.content.Intent(activity, activity.getClass());
        intent.setAction(android.content.Intent.ACTION_VIEW);
        intent.putExtra("dialogId", dialogId);
        intent.putExtra("currentAccount", account);
        // The label is the dialog id as a number.
        android.content.pm.ShortcutInfo info = new android.content.pm.ShortcutInfo.Builder(activity, shortcutId(account, dialogId))
                .setShortLabel(String.valueOf(dialogId))
                .setIntent(intent)
                .build();
        manager.addDynamicShortcuts(java.util.Collections.singletonList(info));
    }

    public static void removeShortcut(int account, Activity activity, long dialogId) {
        android.content.pm.ShortcutManager manager = activity.getSystemService(android.content.pm.ShortcutManager.class);
        if (manager != null) {
            manager.removeDynamicShortcuts(java.util.Collections.singletonList(shortcutId(account, dialogId)));
        }
    }

    /** The country's flag (its flag emoji drawn as text); null without a code. */
    public static android.graphics.drawable.Drawable getFlagDrawable(Context context, String countryCode) {
        // Null or empty gives null. A code that is not two characters gets an empty flag text from
        // getFlagEmoji, and the drawable returned then draws nothing.
        String flag = countryCode == null || countryCode.isEmpty() ? null : getFlagEmoji(countryCode);
        if (flag == null) {
            return null;
        }
        android.text.TextPaint paint = new android.text.TextPaint(android.graphics.Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(dp(16));
        // The glyph is drawn at 16dp in a 20dp box; the caller must set bounds before drawing.
        int size = dp(20);
        return new android.graphics.drawable.Drawable() {
            @Override
            public void draw(android.graphics.Canvas canvas) {
                // The baseline is raised from the bottom edge by the paint's descent, so
                // descenders stay inside the bounds.
                canvas.drawText(flag, getBounds().left, getBounds().bottom - paint.descent(), paint);
            }

            @Override
            public int getIntrinsicWidth() {
                return size;
            }

            @Override
            public int getIntrinsicHeight() {
                return size;
            }

            @Override
            public void setAlpha(int alpha) {
                paint.setAlpha(alpha);
            }

            @Override
            public void setColorFilter(android.graphics.ColorFilter colorFilter) {
                paint.setColorFilter(colorFilter);
            }

            @Override
            public int getOpacity() {
                return android.graphics.PixelFormat.TRANSLUCENT;
            }
        };
    }

    // ---- a user's profile (UserProfileActivity)

    /** Set when the app runs with moments and other social parts turned off. */
    public static boolean restrictedMode;

    /** Opens the dialog (a user id, or a secret chat id in the high 32 bits) on the launcher's screens. */
    public static void openDialogById(int account, Activity activity, long dialogId) {
        // Works only from the launcher activity, and dialog id 0 is ignored.
        if (!(activity instanceof org.normebex.ui.LaunchActivity) || dialogId == 0) {
            return;
        }
        android.os.Bundle args = new android.os.Bundle();
        // Zero low 32 bits mark a secret chat whose id sits in the high half: 5L << 32 gives
        // enc_id 5. Otherwise a positive id is a user and a negative one a chat, so -42 gives
        // chat_id 42.
        if ((int) dialogId == 0) {
            args.putInt("enc_id", (int) (dialogId >> 32));
        } else if (dialogId > 0) {
            args.putInt("user_id", (int) dialogId);
        } else {
            args.putInt("chat_id", (int) -dialogId);
        }
        ((org.normebex.ui.LaunchActivity) activity).getActionBarLayout().presentFragment(new org.normebex.ui.ChatFragment2(args));
    }

    /** A name as shown in a title: trimmed, with runs of spaces made one. */
    public static String formatDisplayName(String name) {
        // "  a   b " becomes "a b". Tabs and line breaks count as spaces too.
        return name == null ? "" : name.trim().replaceAll("\\s+", " ");
    }

    /** A count in short form: 999, 1.2K, 3.4M. */
    public static String formatStarCount(long count) {
        // Counts under 1000 are shown as they are. Larger counts get one decimal with HALF_UP
        // rounding and a dot separator from Locale.US: 1250 gives "1.3K" and 2500000 gives "2.5M".
        if (count < 1000) {
            return String.valueOf(count);
        }
        if (count < 1000000) {
            return String.format(Locale.US, "%.1fK", count / 1000.0);
        }
        return String.format(Locale.US, "%.1fM", count / 1000000.0);
    }

    /** The zodiac sign (0 Aries .. 11 Pisces) drawn as its symbol; null for none (-1). */
    public static android.graphics.drawable.Drawable getStarSignDrawable(int sign) {
        // Accepts 0 to 11; anything else, such as -1, gives null.
        if (sign < 0 || sign > 11) {
            return null;
        }
        // The signs are consecutive code points starting at 0x2648, so sign 1 gives the symbol
        // after sign 0.
        String symbol = new String(Character.toChars(0x2648 + sign));
        android.text.TextPaint paint = new android.text.TextPaint(android.graphics.Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(dp(14));
        int size = dp(16);
        android.graphics.drawable.Drawable drawable = new android.graphics.drawable.Drawable() {
            @Override
            public void draw(android.graphics.Canvas canvas) {
                canvas.drawText(symbol, getBounds().left, getBounds().bottom - paint.descent(), paint);
            }

            @Override
            public void setAlpha(int alpha) {
                paint.setAlpha(alpha);
            }

            @Override
            public void setColorFilter(android.graphics.ColorFilter colorFilter) {
                paint.setColorFilter(colorFilter);
            }

            @Override
            public int getOpacity() {
                return android.graphics.PixelFormat.TRANSLUCENT;
            }

            @Override
            public int getIntrinsicWidth() {
                return size;
            }

            @Override
            public int getIntrinsicHeight() {
                return size;
            }
        };
        // Unlike the flag drawable, bounds are preset to the 16dp square, so it can be drawn or
        // set into text as it is.
        drawable.setBounds(0, 0, size, size);
        return drawable;
    }

    /** The metrics of the whole display, system bars included. */
    public static DisplayMetrics getRealDisplayMetrics(Activity activity) {
        // getRealMetrics counts the system bars too, unlike getDisplayMetrics(context), which
        // gives the app window's metrics.
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        return metrics;
    }

    /** The screen for an action on a user (type 1: report the user). */
    public static org.normebex.ui.ActionBar.BaseFragment createFragment(int type, int userId, int messageId) {
        // The report screen reads the type, user and message id from these arguments.
        android.os.Bundle args = new android.os.Bundle();
        args.putInt("type", type);
        args.putInt("user_id", userId);
        args.putInt("message_id", messageId);
        return new org.normebex.ui.ReportFragment(args);
    }
}

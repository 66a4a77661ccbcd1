/*
 * Resolves colours for string keys through layers: run-time overrides, then night values while
 * MessagesController's autoThemeEnabled is on and the system UI mode is night, then fixed day
 * defaults, and last a colour worked out from the key's own text. Static initialisers fill the
 * default and night tables, size the shared paints and run createChatResources once at class load.
 * The shared paints and drawables therefore hold the colours valid at that moment until
 * createChatResources runs again. The many drawable builders are thin overloads over
 * GradientDrawable, StateListDrawable and RippleDrawable, and resource drawables are mutated
 * before tinting. The chat wallpaper is loaded lazily from a file in the app's files directory,
 * with a colour as the fallback.
 */
package org.normebex.ui.ActionBar;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.content.res.ColorStateList;
import android.text.TextPaint;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import java.io.File;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The colours, paints and drawables of the app. Colours are read by their string keys; a key that was
 * never set gets a default (keys that spell their colours, like "key_day007ee5_nightffffff" or
 * "key_ffffffff_ff1B1D1C", give those colours for the day and night themes).
 */
public class Theme {

    /** Gives colours in place of the theme (a screen with its own palette). */
    public interface ResourcesProvider {
        /**
         * The default falls straight back to the global lookup, so an implementer that overrides
         * nothing behaves exactly like Theme.getColor.
         */
        default int getColor(String key) {
            return Theme.getColor(key);
        }
    }

    /**
     * Many constants below hold the same key string; for example, KEY_TEXT_COLOR, KEY_TEXT_PRIMARY
     * and key_cellText all hold "windowBackgroundWhiteBlackText". They therefore read one colour,
     * and a setColor through any of them changes it for all.
     */
    public static final String DIVIDER_KEY = "divider";
    public static final String KEY_TEXT_COLOR = "windowBackgroundWhiteBlackText";
    public static final String KEY_TEXT_PRIMARY = "windowBackgroundWhiteBlackText";
    public static final String KEY_TEXT_SECONDARY = "windowBackgroundWhiteGrayText";
    public static final String KEY_SECONDARY_TEXT = "windowBackgroundWhiteGrayText";
    public static final String KEY_WINDOW_BACKGROUND = "windowBackgroundWhite";
    public static final String KEY_ACCENT = "key_accentColor";
    public static final String KEY_ACCENT_COLOR = "key_accentColor";
    public static final String KEY_ON_ACCENT = "key_onAccentText";
    public static final String KEY_WARNING = "key_warningColor";
    public static final String KEY_ACTION_BAR_DEFAULT = "actionBarDefault";
    public static final String KEY_ACTION_BAR_ICON = "actionBarDefaultIcon";
    public static final String KEY_ICON_COLOR = "key_iconTint";
    public static final String ICON_COLOR_KEY = "key_iconTint";
    public static final String KEY_INPUT_BACKGROUND = "key_dialogInputBackground";
    public static final String KEY_POPUP_SEPARATOR = "key_popupSeparator";
    public static final String KEY_REQUEST_SENT = "key_requestSent";
    public static final String KEY_TAB_TEXT = "key_tabText";
    public static final String buttonBorderColorKey = "key_buttonBorder";
    public static final String buttonPressedColorKey = "key_buttonPressed";
    public static final String promptTextColorKey = "key_promptText";
    public static final String profileTitleKey = "key_profileTitle";
    public static final String walletLinkColorKey = "key_walletLink";

    /**
     * This key has no table entry, so colorFromKey resolves it through HEX_PAIR and it gives
     * 0xff4F5256 in both themes.
     */
    public static final String key_4F5256 = "key_4F5256";
    public static final String key_888E95 = "key_888E95";
    public static final String key_accentColor = "key_accentColor";
    public static final String key_accentText = "key_accentText";
    public static final String key_actionBarAltSubtitle = "actionBarDefaultSubtitle";
    public static final String key_actionBarDefault = "actionBarDefault";
    public static final String key_actionBarDefaultTitle = "actionBarDefaultTitle";
    public static final String key_avatar_text = "avatar_text";
    public static final String key_buttonAccent = "key_buttonAccent";
    public static final String key_buttonAccentText = "key_buttonAccentText";
    public static final String key_buttonBackground = "key_buttonBackground";
    public static final String key_buttonBackgroundDisabled = "key_buttonBackgroundDisabled";
    public static final String key_buttonDisabled = "key_buttonBackgroundDisabled";
    public static final String key_buttonEnabled = "key_buttonBackground";
    public static final String key_buttonStroke = "key_buttonStroke";
    public static final String key_buttonText = "key_buttonText";
    public static final String key_buttonTextDisabled = "key_buttonTextDisabled";
    public static final String key_cellBackground = "windowBackgroundWhite";
    public static final String key_cellText = "windowBackgroundWhiteBlackText";
    public static final String key_chatStatusIcon = "key_chatStatusIcon";
    public static final String key_chat_messageTextIn = "chat_messageTextIn";
    public static final String key_chats_menuItemIcon = "chats_menuItemIcon";
    public static final String key_chats_nameIcon = "chats_nameIcon";
    public static final String key_dialogButton = "dialogButton";
    public static final String key_dialogInputBackground = "key_dialogInputBackground";
    public static final String key_dialogTextBlack = "dialogTextBlack";
    public static final String key_dialogTextBlue2 = "dialogTextBlue2";
    public static final String key_dialogTextGray = "dialogTextGray";
    public static final String key_errorColor = "key_errorColor";
    public static final String key_featuredStickers_addButton = "featuredStickers_addButton";
    public static final String key_grayText = "windowBackgroundWhiteGrayText";
    public static final String key_groupInfoIcon = "key_groupInfoIcon";
    public static final String key_headerText = "key_headerText";
    public static final String key_iconTint = "key_iconTint";
    public static final String key_inputText = "windowBackgroundWhiteBlackText";
    public static final String key_itemIconColor = "key_iconTint";
    public static final String key_itemText = "windowBackgroundWhiteBlackText";
    public static final String key_passwordDigitColor = "windowBackgroundWhiteBlackText";
    public static final String key_popupGapBackground = "key_popupGapBackground";
    public static final String key_popupMenuSeparator = "key_popupSeparator";
    public static final String key_popupSeparator = "key_popupSeparator";
    public static final String key_premiumCardBackground = "key_premiumCardBackground";
    public static final String key_premiumCloseIcon = "key_iconTint";
    public static final String key_premiumFreePriceBackground = "key_premiumFreePriceBackground";
    public static final String key_premiumPriceBackground = "key_premiumPriceBackground";
    public static final String key_premiumSectionTitleText = "windowBackgroundWhiteGrayText";
    public static final String key_premiumSheetBackground = "windowBackgroundWhite";
    public static final String key_premiumTitleText = "windowBackgroundWhiteBlackText";
    public static final String key_primaryText = "windowBackgroundWhiteBlackText";
    public static final String key_profileActionIcon = "key_profileActionIcon";
    public static final String key_profileInfoIcon = "key_profileInfoIcon";
    public static final String key_profile_accent = "key_accentColor";
    public static final String key_profile_actionIcon = "key_profileActionIcon";
    public static final String key_profile_headerIcon = "key_profileHeaderIcon";
    public static final String key_profile_value_text = "windowBackgroundWhiteValueText";
    public static final String key_promptText = "key_promptText";
    public static final String key_row_title_text = "windowBackgroundWhiteBlackText";
    public static final String key_searchIcon = "key_searchIcon";
    public static final String key_secondaryText = "windowBackgroundWhiteGrayText";
    public static final String key_status_online = "key_statusOnline";
    public static final String key_stickerAddedText = "key_stickerAddedText";
    public static final String key_stickerHeaderIcon = "key_iconTint";
    public static final String key_sticker_addbtn_text_color = "key_buttonText";
    public static final String key_subtitleHighlight = "key_accentColor";
    public static final String key_tabSelector = "key_accentColor";
    public static final String key_tabTextUnselected = "windowBackgroundWhiteGrayText";
    public static final String key_tabUnselectedText = "windowBackgroundWhiteGrayText";
    public static final String key_textBlack = "windowBackgroundWhiteBlackText";
    public static final String key_walletHeaderBackground = "key_walletHeaderBackground";
    public static final String key_windowBackgroundGray = "windowBackgroundGray";
    public static final String key_windowBackgroundWhite = "windowBackgroundWhite";
    public static final String key_windowBackgroundWhiteBlueText = "windowBackgroundWhiteBlueText";
    public static final String key_windowBackgroundWhiteGrayText = "windowBackgroundWhiteGrayText";
    public static final String key_windowBackgroundWhiteGrayText2 = "windowBackgroundWhiteGrayText2";

    /**
     * Used for many day defaults, directly for several drawables built in createChatResources
     * regardless of theme or overrides, and as colorFromKey's accent guess.
     */
    private static final int ACCENT = 0xff2f8cd8;
    /**
     * Fixed day values, consulted after overrides and night values. They are filled once in the
     * static block below and never written after.
     */
    private static final HashMap<String, Integer> defaultColors = new HashMap<>();
    /** The named keys' colours in the night theme (isCurrentThemeDark); the others keep their day colours. */
    private static final HashMap<String, Integer> nightColors = new HashMap<>();
    /**
     * Run-time overrides from setColor. getColor checks them first, so an override wins in both
     * day and night.
     */
    private static final HashMap<String, Integer> currentColors = new HashMap<>();
    /**
     * Matches anywhere in the key: "day" plus 6 to 8 hex digits, optionally followed by "_night"
     * and 6 to 8 more. For example, "key_day007ee5_nightffffff" gives group 1 "007ee5" and group 2
     * "ffffff".
     */
    private static final Pattern DAY_NIGHT = Pattern.compile("day([0-9a-fA-F]{6,8})(?:_night([0-9a-fA-F]{6,8}))?");
    /**
     * Anchored at the end of the key: one 6- or 8-digit hex group after the start or an
     * underscore, optionally followed by "_" and a second group. For example,
     * "key_ffffffff_ff1B1D1C" gives "ffffffff" and "ff1B1D1C", while "key_888E95" gives only
     * "888E95".
     */
    private static final Pattern HEX_PAIR = Pattern.compile("(?:^|_|_day_night)([0-9a-fA-F]{6}|[0-9a-fA-F]{8})(?:_([0-9a-fA-F]{6}|[0-9a-fA-F]{8}))?$");

    static {
        defaultColors.put("windowBackgroundWhite", 0xffffffff);
        defaultColors.put("windowBackgroundGray", 0xfff0f0f0);
        defaultColors.put("windowBackgroundGray1", 0xfff0f0f0);
        defaultColors.put("windowBackgroundWhiteBlackText", 0xff222222);
        defaultColors.put("windowBackgroundWhiteGrayText", 0xff8a8a8a);
        defaultColors.put("windowBackgroundWhiteGrayText2", 0xff8a8a8a);
        defaultColors.put("windowBackgroundWhiteBlueText", ACCENT);
        defaultColors.put("windowBackgroundWhiteValueText", ACCENT);
        defaultColors.put("actionBarDefault", 0xffffffff);
        defaultColors.put("actionBarDefaultTitle", 0xff222222);
        defaultColors.put("actionBarDefaultSubtitle", 0xff8a8a8a);
        defaultColors.put("actionBarDefaultIcon", 0xff222222);
        defaultColors.put("actionBarDefaultSubmenuBackground", 0xffffffff);
        defaultColors.put("actionBarDefaultSubmenuItem", 0xff222222);
        defaultColors.put("divider", 0xffe0e0e0);
        defaultColors.put("dialogBackground", 0xffffffff);
        defaultColors.put("dialogTextBlack", 0xff222222);
        defaultColors.put("dialogTextGray", 0xff8a8a8a);
        defaultColors.put("dialogTextBlue2", ACCENT);
        defaultColors.put("dialogButton", ACCENT);
        defaultColors.put("featuredStickers_addButton", ACCENT);
        defaultColors.put("key_accentColor", ACCENT);
        defaultColors.put("key_accentText", ACCENT);
        defaultColors.put("key_onAccentText", 0xffffffff);
        defaultColors.put("key_buttonBackground", ACCENT);
        defaultColors.put("key_buttonAccent", ACCENT);
        defaultColors.put("key_buttonAccentText", 0xffffffff);
        defaultColors.put("key_buttonText", 0xffffffff);
        defaultColors.put("key_buttonBackgroundDisabled", 0xffc8c8c8);
        defaultColors.put("key_buttonTextDisabled", 0xffffffff);
        defaultColors.put("key_errorColor", 0xffff3b30);
        defaultColors.put("key_warningColor", 0xffff9700);
        defaultColors.put("key_iconTint", 0xff6d6d72);
        defaultColors.put("key_statusOnline", 0xff06b464);
        defaultColors.put("avatar_text", 0xffffffff);
        defaultColors.put("chat_wallpaper", 0xffe6ebee);
        defaultColors.put("key_sticker_addbtn_active_text_color", 0xffffffff);
        defaultColors.put("key_walletHeaderBackground", 0xff5c85ff);
        defaultColors.put("key_buyCoinAssetBgColor", 0xffeef2fb);
        defaultColors.put("key_walletFocusItemQuotationGreen", 0xff9fe0b5);
        defaultColors.put("key_walletFocusItemQuotationRed", 0xfff5aaaa);

        nightColors.put("windowBackgroundWhite", 0xff1c1c1e);
        nightColors.put("windowBackgroundGray", 0xff000000);
        nightColors.put("windowBackgroundGray1", 0xff000000);
        nightColors.put("windowBackgroundWhiteBlackText", 0xffffffff);
        nightColors.put("actionBarDefault", 0xff1c1c1e);
        nightColors.put("actionBarDefaultTitle", 0xffffffff);
        nightColors.put("actionBarDefaultIcon", 0xffffffff);
        nightColors.put("actionBarDefaultSubmenuBackground", 0xff2c2c2e);
        nightColors.put("actionBarDefaultSubmenuItem", 0xffffffff);
        nightColors.put("divider", 0xff38383a);
        nightColors.put("dialogBackground", 0xff2c2c2e);
        nightColors.put("dialogTextBlack", 0xffffffff);
        nightColors.put("key_buttonBackgroundDisabled", 0xff3a3a3c);
        nightColors.put("key_iconTint", 0xffa0a0a5);
        nightColors.put("chat_wallpaper", 0xff0f0f0f);
    }

    /**
     * Shared by every caller, so a colour, size or style set through one reference shows for all
     * users.
     */
    public static TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    public static TextPaint fontPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    public static TextPaint measurePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    public static TextPaint ellipsizePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    public static TextPaint replyNamePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    public static Paint dividerPaint = new Paint();
    public static Paint linkSelectionPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public static Paint placeholderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public static Paint backgroundPaint = new Paint();
    public static Paint composeBackgroundPaint = new Paint();
    public static Paint unreadDotColor = new Paint(Paint.ANTI_ALIAS_FLAG);
    public static Paint unreadDotColorAlt = new Paint(Paint.ANTI_ALIAS_FLAG);
    public static int cornerColor = 0xffffffff;

    /**
     * Each createChatResources call replaces these with new objects, so a reference taken earlier
     * keeps the old drawable and its old colours.
     */
    public static Drawable checkDrawable, searchIconDrawable, searchDrawable, arrowDrawable, ARROW_RIGHT_DRAWABLE,
            cardBackground, selectorDrawable, redpacketDetailDrawable, recordTimerStartDrawable, recordTimerEndDrawable,
            recordTimerKnockDrawable, convertButtonIncoming, convertButtonOutgoing, convertButtonIncomingNight,
            convertButtonOutgoingNight, convertedBackgroundIncoming, convertedBackgroundOutgoing,
            convertingBackgroundIncoming, convertingBackgroundOutgoing, verifiedBackgroundDrawable, verifiedBgDrawable,
            verifiedCheckDrawable, verifiedDrawable, lockDrawable, encryptedDrawable, linkIcon, linkIconDrawable,
            starDrawable, starIcon, forumDrawable, gigagroupDrawable, groupDrawable, supergroupDrawable, channelDrawable,
            anonymousGroupDrawable, gameGroupDrawable, groupAvatarDrawable, defaultChatDrawable, composeShadowDrawable,
            topShadowDrawable, usernameIcon, groupIcon, aboutIcon, sharedMediaIcon, contactIcon, blacklistIcon,
            notificationsIcon, searchIcon;
    /**
     * Indexed as [row][column], and createChatResources fills both rows alike.
     */
    public static Drawable[][] playStateDrawables = new Drawable[2][2];

    /**
     * Null until getCachedWallpaper or reloadWallpaper first runs.
     */
    private static Drawable cachedWallpaper;
    /**
     * True while the wallpaper is the theme colour rather than the saved file. It starts true
     * before any load.
     */
    private static boolean wallpaperFromTheme = true;

    static {
        // These sizes are pixels from dp(), taken at class load from the system density.
        textPaint.setTextSize(dp(16));
        fontPaint.setTextSize(dp(16));
        measurePaint.setTextSize(dp(14));
        ellipsizePaint.setTextSize(dp(14));
        replyNamePaint.setTextSize(dp(14));
        replyNamePaint.setFakeBoldText(true);
        // The stroke width of 1 is in pixels, not dp.
        dividerPaint.setStrokeWidth(1);
        // This block must stay after the paint and drawable initialisers above, because static
        // initialisers run in text order and createChatResources writes to those paints. If the
        // application context is still null at class load, isCurrentThemeDark returns false and
        // these first resources use day colours.
        createChatResources(null);
    }

    /**
     * Converts dp to pixels with the system display density, rounding up. For example, at density
     * 2.75, 16 gives 44 and 14 gives 38.5, which rounds up to 39. It uses Resources.getSystem, so
     * it needs no context and the static initialisers can call it.
     */
    static int dp(float value) {
        return (int) Math.ceil(Resources.getSystem().getDisplayMetrics().density * value);
    }

    // ---- colours ----

    public static int getColor(String key) {
        // A null key yields opaque black rather than an exception.
        if (key == null) {
            return 0xff000000;
        }
        // The first non-null value wins, in this order: override, then night value (only when
        // dark), then day default, then a value derived from the key. So a night entry never hides
        // an override.
        Integer color = currentColors.get(key);
        if (color == null && isCurrentThemeDark()) {
            color = nightColors.get(key);
        }
        if (color == null) {
            color = defaultColors.get(key);
        }
        // made anew each time, as the theme may have turned since
        return color != null ? color : colorFromKey(key);
    }

    /**
     * A null provider falls back to the global theme.
     */
    public static int getColor(String key, ResourcesProvider provider) {
        return provider != null ? provider.getColor(key) : getColor(key);
    }

    /**
     * Six digits are read as RGB and given full alpha, so "888E95" becomes 0xff888E95. Eight
     * digits are read as ARGB, and the long-to-int cast keeps the low 32 bits, so "ffffffff"
     * becomes 0xffffffff, which is -1 as an int.
     */
    private static int parseHex(String hex) {
        long v = Long.parseLong(hex, 16);
        return hex.length() == 6 ? (int) (0xff000000L | v) : (int) v;
    }

    /**
     * Derives a colour for a key missing from every table. It tries the spelled DAY_NIGHT form,
     * then HEX_PAIR, then word checks on the lower-cased key, in the order shown, and the first
     * match wins.
     */
    private static int colorFromKey(String key) {
        boolean dark = isCurrentThemeDark();
        Matcher m = DAY_NIGHT.matcher(key);
        if (m.find()) {
            // The night digits are used only when the theme is dark and they are present. For
            // example, "key_day007ee5_nightffffff" gives 0xff007ee5 by day and 0xffffffff by
            // night.
            return parseHex(dark && m.group(2) != null ? m.group(2) : m.group(1));
        }
        m = HEX_PAIR.matcher(key);
        if (m.find()) {
            // "key_ffffffff_ff1B1D1C" gives 0xffffffff by day and 0xff1B1D1C by night. A key with
            // a single group uses it in both themes.
            return parseHex(dark && m.group(2) != null ? m.group(2) : m.group(1));
        }
        String k = key.toLowerCase();
        // Checked before the other word groups, so a key holding both "line" and "button", such as
        // "outline_button", gets the divider grey rather than the accent. Any key containing
        // "line", including one with "online", lands here too.
        if (k.contains("divider") || k.contains("separator") || k.contains("shadow") || k.contains("line")) {
            return dark ? 0xff38383a : 0xffe0e0e0;
        }
        if (k.contains("button") || k.contains("accent") || k.contains("link") || k.contains("blue") || k.contains("checkbox")) {
            // For example, "key_walletLink" has no table entry and gets ACCENT. A key containing
            // both "button" and "text" gets 0xffffffff instead.
            return k.contains("text") && k.contains("button") ? 0xffffffff : ACCENT;
        }
        // The same grey is used in both themes.
        if (k.contains("gray") || k.contains("grey") || k.contains("hint") || k.contains("secondary") || k.contains("subtitle")) {
            return 0xff8a8a8a;
        }
        // For example, "key_popupGapBackground" has no table entry and reaches this check, giving
        // 0xffffffff by day and 0xff1c1c1e by night.
        if (k.contains("background") || k.contains("_bg") || k.endsWith("bg") || k.contains("container")) {
            return dark ? 0xff1c1c1e : 0xffffffff;
        }
        // For example, "key_searchIcon" gives 0xff6d6d72 by day and 0xffa0a0a5 by night, the same
        // as key_iconTint's day and night entries.
        if (k.contains("icon")) {
            return dark ? 0xffa0a0a5 : 0xff6d6d72;
        }
        // Any other key is treated as text: near-black by day and white by night. "key_promptText"
        // is one such key.
        return dark ? 0xffffffff : 0xff222222;
    }

    /**
     * With useDefault true, the override is dropped and the color argument is ignored, so getColor
     * falls back to night, default or derived values. Paints and drawables already built by
     * createChatResources keep their old colours until it runs again.
     */
    public static void setColor(String key, int color, boolean useDefault) {
        if (useDefault) {
            currentColors.remove(key);
        } else {
            currentColors.put(key, color);
        }
    }

    /** Dark while the app follows the system theme (AutoThemeFragment) and the system's is dark. */
    public static boolean isCurrentThemeDark() {
        // Without an application context, or with autoThemeEnabled off, the theme is day whatever
        // the system mode is.
        Context context = applicationContext();
        if (context == null || !org.normebex.messenger.MessagesController.getInstance().autoThemeEnabled) {
            return false;
        }
        // Keeps only uiMode's night bits, so both UI_MODE_NIGHT_NO and UI_MODE_NIGHT_UNDEFINED
        // give day.
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    /**
     * This and each isXxx below return exactly what isCurrentThemeDark returns.
     */
    public static boolean isCurrentThemeNight() {
        return isCurrentThemeDark();
    }

    public static boolean isDark() {
        return isCurrentThemeDark();
    }

    public static boolean isDarkTheme() {
        return isCurrentThemeDark();
    }

    public static boolean isDarkMode() {
        return isCurrentThemeDark();
    }

    public static boolean isNightTheme() {
        return isCurrentThemeDark();
    }

    /**
     * Every caller in this class treats a null result as having no context.
     */
    private static Context applicationContext() {
        return org.normebex.messenger.ApplicationLoader.applicationContext;
    }

    // ---- paints ----

    public static Paint getDividerPaint() {
        // Refreshes the shared paint's colour on every call, so callers see the current divider
        // colour. The same Paint object is returned each time, so changing its stroke or style
        // changes it for every caller.
        dividerPaint.setColor(getColor(DIVIDER_KEY));
        return dividerPaint;
    }

    public static Paint getDividerPaint(float strokeWidth) {
        // Copies the shared paint so the new stroke width leaves the original untouched. The width
        // is in pixels.
        Paint paint = new Paint(getDividerPaint());
        paint.setStrokeWidth(strokeWidth);
        return paint;
    }

    public static Paint getLinePaint(float strokeWidth) {
        return getDividerPaint(strokeWidth);
    }

    // ---- resources ----

    /** Makes the shared drawables and paints in the current colours. */
    public static void createChatResources(Context context) {
        // Colours are read once here. After setColor or a change of system theme, these paints and
        // drawables show the old colours until this method runs again.
        backgroundPaint.setColor(getColor("windowBackgroundWhite"));
        composeBackgroundPaint.setColor(getColor("windowBackgroundWhite"));
        // Fixed colours, the same in both themes. The link selection is ACCENT's RGB at 0x33 alpha
        // (about 20%), and the placeholder is black at about 10%.
        linkSelectionPaint.setColor(0x332f8cd8);
        placeholderPaint.setColor(0x1a000000);
        unreadDotColor.setColor(getColor("key_accentColor"));
        unreadDotColorAlt.setColor(getColor("key_errorColor"));
        // Uses ACCENT directly rather than the key_accentColor lookup, so an accent override
        // reaches unreadDotColor above but not this paint.
        replyNamePaint.setColor(ACCENT);
        dividerPaint.setColor(getColor(DIVIDER_KEY));
        // The icon tint is read once and reused for every icon shape below.
        int icon = getColor("key_iconTint");
        // Sizes passed to shape are in dp; checkDrawable, for example, is an 18dp accent circle.
        checkDrawable = shape(ACCENT, 18, 18, true);
        searchIconDrawable = shape(icon, 24, 24, true);
        searchDrawable = shape(icon, 24, 24, true);
        searchIcon = shape(icon, 24, 24, true);
        arrowDrawable = shape(icon, 12, 12, false);
        ARROW_RIGHT_DRAWABLE = shape(icon, 12, 12, false);
        redpacketDetailDrawable = shape(icon, 12, 12, false);
        cardBackground = createRoundRectDrawable(dp(10), getColor("windowBackgroundWhite"));
        // A ripple with a white mask and no background.
        selectorDrawable = getSelectorDrawable(false);
        recordTimerStartDrawable = shape(0xffff3b30, 10, 10, true);
        recordTimerEndDrawable = shape(0xffff3b30, 10, 10, true);
        recordTimerKnockDrawable = shape(0xffff3b30, 10, 10, true);
        convertButtonIncoming = createRoundRectDrawable(dp(8), 0xffe8f0f8);
        convertButtonOutgoing = createRoundRectDrawable(dp(8), 0xffd6eccb);
        convertButtonIncomingNight = createRoundRectDrawable(dp(8), 0xff2b3a48);
        convertButtonOutgoingNight = createRoundRectDrawable(dp(8), 0xff2f4a2c);
        convertedBackgroundIncoming = createRoundRectDrawable(dp(8), 0xfff0f0f0);
        convertedBackgroundOutgoing = createRoundRectDrawable(dp(8), 0xffe3f5d8);
        convertingBackgroundIncoming = createRoundRectDrawable(dp(8), 0xfff0f0f0);
        convertingBackgroundOutgoing = createRoundRectDrawable(dp(8), 0xffe3f5d8);
        verifiedBackgroundDrawable = shape(ACCENT, 16, 16, true);
        // These three names point at one object, so changing the tint or bounds through any of
        // them affects all three. The same holds for linkIconDrawable and linkIcon, and for
        // starIcon and starDrawable.
        verifiedBgDrawable = verifiedBackgroundDrawable;
        verifiedCheckDrawable = shape(0xffffffff, 16, 16, true);
        verifiedDrawable = verifiedBackgroundDrawable;
        lockDrawable = shape(icon, 16, 16, false);
        encryptedDrawable = shape(0xff06b464, 16, 16, false);
        linkIcon = shape(icon, 24, 24, false);
        linkIconDrawable = linkIcon;
        starDrawable = shape(0xffff9700, 16, 16, true);
        starIcon = starDrawable;
        forumDrawable = shape(icon, 16, 16, false);
        gigagroupDrawable = shape(icon, 16, 16, false);
        groupDrawable = shape(icon, 16, 16, false);
        supergroupDrawable = shape(icon, 16, 16, false);
        channelDrawable = shape(icon, 16, 16, false);
        anonymousGroupDrawable = shape(icon, 16, 16, false);
        gameGroupDrawable = shape(icon, 16, 16, false);
        groupAvatarDrawable = shape(0xff8ec3e6, 40, 40, true);
        defaultChatDrawable = shape(0xff8ec3e6, 40, 40, true);
        // Rectangles 1dp wide and 3dp high in translucent black.
        composeShadowDrawable = shape(0x10000000, 1, 3, false);
        topShadowDrawable = shape(0x10000000, 1, 3, false);
        usernameIcon = shape(icon, 24, 24, false);
        groupIcon = shape(icon, 24, 24, false);
        aboutIcon = shape(icon, 24, 24, false);
        sharedMediaIcon = shape(icon, 24, 24, false);
        contactIcon = shape(icon, 24, 24, false);
        blacklistIcon = shape(icon, 24, 24, false);
        notificationsIcon = shape(icon, 24, 24, false);
        // Both rows get the same pair: column 0 in the icon colour and column 1 in ACCENT. Each
        // cell is a separate drawable.
        for (int i = 0; i < 2; i++) {
            for (int j = 0; j < 2; j++) {
                playStateDrawables[i][j] = shape(j == 0 ? icon : ACCENT, 24, 24, true);
            }
        }
    }

    public static void createResources(Context context) {
        // Rebuilds the full shared set through createChatResources, as createProfileResources also
        // does.
        createChatResources(context);
    }

    public static void createProfileResources(Context context) {
        createChatResources(context);
    }

    /**
     * Width and height are given in dp and converted here. oval=false gives a plain rectangle.
     */
    private static Drawable shape(int color, int w, int h, boolean oval) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(oval ? GradientDrawable.OVAL : GradientDrawable.RECTANGLE);
        drawable.setColor(color);
        drawable.setSize(dp(w), dp(h));
        return drawable;
    }

    // ---- drawables ----

    public static GradientDrawable createRoundRectDrawable(float rad, int color) {
        // The radius is in pixels as given. Unlike shape(), there is no dp conversion and no
        // intrinsic size, so the drawable takes the bounds of whatever it is set on.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(rad);
        drawable.setColor(color);
        return drawable;
    }

    public static GradientDrawable createRoundRectDrawable(int rad, int color) {
        // The int overloads only widen to float, so every radius overload below keeps the same
        // pixel meaning.
        return createRoundRectDrawable((float) rad, color);
    }

    public static GradientDrawable createRoundRectDrawable(float topRad, float bottomRad, int color) {
        GradientDrawable drawable = new GradientDrawable();
        // The array holds x,y radius pairs clockwise from the top-left corner: the first four
        // values round the top corners and the last four round the bottom ones.
        drawable.setCornerRadii(new float[]{topRad, topRad, topRad, topRad, bottomRad, bottomRad, bottomRad, bottomRad});
        drawable.setColor(color);
        return drawable;
    }

    public static GradientDrawable createRoundRectDrawable(int topRad, int bottomRad, int color) {
        return createRoundRectDrawable((float) topRad, (float) bottomRad, color);
    }

    public static GradientDrawable createRoundRect(float rad, int color) {
        // This and the following create names are aliases of the one-radius and two-radius
        // builders above, with identical results.
        return createRoundRectDrawable(rad, color);
    }

    public static GradientDrawable createRoundRect(int rad, int color) {
        return createRoundRectDrawable(rad, color);
    }

    public static GradientDrawable createRoundDrawable(float rad, int color) {
        return createRoundRectDrawable(rad, color);
    }

    public static GradientDrawable createRoundDrawable(int rad, int color) {
        return createRoundRectDrawable(rad, color);
    }

    public static GradientDrawable createAllRoundedBackground(float rad, int color) {
        return createRoundRectDrawable(rad, color);
    }

    public static GradientDrawable createAllRoundedBackground(int rad, int color) {
        return createRoundRectDrawable(rad, color);
    }

    /** Rounded on top (topRad) and bottom (bottomRad). */
    public static GradientDrawable createRoundedBackground(float topRad, float bottomRad, int color) {
        return createRoundRectDrawable(topRad, bottomRad, color);
    }

    public static GradientDrawable createRoundedBackground(int topRad, int bottomRad, int color) {
        return createRoundRectDrawable(topRad, bottomRad, color);
    }

    public static GradientDrawable createRoundRectBackground(float topRad, float bottomRad, int color) {
        return createRoundRectDrawable(topRad, bottomRad, color);
    }

    public static GradientDrawable createRoundRectBackground(int topRad, int bottomRad, int color) {
        return createRoundRectDrawable(topRad, bottomRad, color);
    }

    public static GradientDrawable createRoundRectStrokeDrawable(int rad, int strokeColor, int strokeWidth, int color) {
        GradientDrawable drawable = createRoundRectDrawable(rad, color);
        // The stroke width is in pixels and is drawn around the rounded fill.
        drawable.setStroke(strokeWidth, strokeColor);
        return drawable;
    }

    public static GradientDrawable createRoundRectDrawableWithBorder(float rad, int borderColor, int borderWidth, int color) {
        GradientDrawable drawable = createRoundRectDrawable(rad, color);
        drawable.setStroke(borderWidth, borderColor);
        return drawable;
    }

    public static GradientDrawable createRoundRectDrawableWithBorder(float rad, int borderColor, int borderWidth) {
        // The transparent fill leaves only the border visible.
        return createRoundRectDrawableWithBorder(rad, borderColor, borderWidth, Color.TRANSPARENT);
    }

    public static GradientDrawable createCircleDrawable(int size, int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(color);
        // size is in pixels and sets both the intrinsic width and height.
        drawable.setSize(size, size);
        return drawable;
    }

    public static GradientDrawable createCircleDrawable(int size, int color, int strokeColor) {
        GradientDrawable drawable = createCircleDrawable(size, color);
        // The stroke is 1 pixel wide.
        drawable.setStroke(1, strokeColor);
        return drawable;
    }

    public static GradientDrawable createCircleDrawable(float radius) {
        GradientDrawable drawable = new GradientDrawable();
        // Sets only the corner radius. The shape stays the default rectangle, and no fill colour
        // is set here.
        drawable.setCornerRadius(radius);
        return drawable;
    }

    public static GradientDrawable createToastBackground(float rad) {
        // Black at 0xcc alpha, about 80% opaque.
        return createRoundRectDrawable(rad, 0xcc000000);
    }

    public static Drawable createButtonDrawable() {
        int background = getColor(key_buttonBackground);
        // Only an explicit override under buttonPressedColorKey is used as the pressed colour.
        // Otherwise the selector tint is composited over the background; by day, 0x1f000000 over
        // the default 0xff2f8cd8 gives about 0xff297abd.
        int pressed = currentColors.containsKey(buttonPressedColorKey) ? getColor(buttonPressedColorKey) : ColorUtils.compositeColors(selectorColor(), background);
        return createSimpleSelectorRoundRectDrawable(dp(10), background, pressed);
    }

    public static Drawable createSimpleSelectorRoundRectDrawable(float rad, int defaultColor, int pressedColor) {
        StateListDrawable drawable = new StateListDrawable();
        // The pressed state must be added before the empty state, because StateListDrawable picks
        // the first matching entry and the empty set matches every state.
        drawable.addState(new int[]{android.R.attr.state_pressed}, createRoundRectDrawable(rad, pressedColor));
        drawable.addState(new int[]{}, createRoundRectDrawable(rad, defaultColor));
        return drawable;
    }

    public static Drawable createSimpleSelectorRoundRectDrawable(int rad, int defaultColor, int pressedColor) {
        return createSimpleSelectorRoundRectDrawable((float) rad, defaultColor, pressedColor);
    }

    private static int selectorColor() {
        // About 12% (0x1f alpha): white in the dark theme, black in the day theme.
        return isCurrentThemeDark() ? 0x1fffffff : 0x1f000000;
    }

    /** A ripple over the given background (none when null). */
    public static Drawable createSelectorDrawable(Drawable background) {
        // With a null background, the white mask bounds the ripple to the view. Otherwise the
        // background both draws and bounds the ripple, because RippleDrawable masks against its
        // content when it has no mask.
        return new RippleDrawable(ColorStateList.valueOf(selectorColor()), background, background == null ? new ColorDrawable(Color.WHITE) : null);
    }

    public static Drawable createSelectorDrawable() {
        return createSelectorDrawable((Drawable) null);
    }

    public static Drawable createSelectorDrawable(boolean whiteBackground) {
        return getSelectorDrawable(whiteBackground);
    }

    public static Drawable createSelectorDrawable(int color, int maskType) {
        // Uses the given ripple colour as is, with a white mask and no content.
        return new RippleDrawable(ColorStateList.valueOf(color), null, new ColorDrawable(Color.WHITE));
    }

    public static Drawable getSelectorDrawable(boolean whiteBackground) {
        // true puts the current windowBackgroundWhite colour under the ripple; false gives a
        // mask-only ripple.
        return createSelectorDrawable(whiteBackground ? new ColorDrawable(getColor("windowBackgroundWhite")) : null);
    }

    public static Drawable createSelectorWithBackground(int backgroundColor) {
        return createSelectorDrawable(new ColorDrawable(backgroundColor));
    }

    public static Drawable createBackgroundSelector(int backgroundColor) {
        return createSelectorWithBackground(backgroundColor);
    }

    public static Drawable createBackground(Drawable background) {
        return createSelectorDrawable(background);
    }

    public static Drawable createEditTextDrawable(Context context, boolean alert) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.TRANSPARENT);
        // A 1-pixel outline over a transparent fill, in the error colour when alert is set and the
        // divider colour otherwise.
        drawable.setStroke(1, getColor(alert ? "key_errorColor" : DIVIDER_KEY));
        return drawable;
    }

    public static Drawable getCardBackground() {
        // Builds a new drawable on every call, unlike the shared cardBackground field, so its
        // state is not shared with other callers.
        return createRoundRectDrawable(dp(10), getColor("windowBackgroundWhite"));
    }

    public static Drawable getWindowBackground() {
        return new ColorDrawable(getColor("windowBackgroundWhite"));
    }

    public static void setDrawableColor(Drawable drawable, int color) {
        if (drawable != null) {
            // SRC_IN keeps the drawable's alpha shape and replaces its colours. A null drawable is
            // left alone.
            drawable.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        }
    }

    public static Drawable tintDrawable(Drawable drawable, int color, boolean mutate) {
        if (drawable == null) {
            return null;
        }
        // mutate() gives the drawable its own state, so the tint does not spread to other
        // drawables loaded from the same resource.
        Drawable d = mutate ? drawable.mutate() : drawable;
        setDrawableColor(d, color);
        return d;
    }

    private static Drawable loadDrawable(Context context, int res) {
        // A null context falls back to the application context.
        if (context == null) {
            context = applicationContext();
        }
        Drawable drawable = null;
        if (context != null) {
            try {
                // A missing resource is swallowed, and the result stays null.
                drawable = ContextCompat.getDrawable(context, res);
            } catch (Resources.NotFoundException ignore) {
            }
        }
        // Loaded drawables are mutated here, which is why createTintedDrawable passes
        // mutate=false. With no context or a missing resource, a 24dp grey rectangle is returned,
        // so callers never get null.
        return drawable != null ? drawable.mutate() : shape(Color.GRAY, 24, 24, false);
    }

    public static Drawable createTintedDrawable(Context context, int res, int color) {
        // Every overload below funnels into this method. The (color, res) overloads take the
        // colour first.
        return tintDrawable(loadDrawable(context, res), color, false);
    }

    public static Drawable createTintedDrawable(int color, int res) {
        return createTintedDrawable(null, res, color);
    }

    public static Drawable getTintedDrawable(Context context, int res, int color) {
        return createTintedDrawable(context, res, color);
    }

    public static Drawable getTintedDrawable(int color, int res) {
        return createTintedDrawable(null, res, color);
    }

    public static Drawable getThemedDrawable(Context context, int res, int color) {
        return createTintedDrawable(context, res, color);
    }

    public static Drawable getThemedDrawable(Context context, int res, String key) {
        // The colour is read at call time, and the drawable keeps it after a later theme change.
        return createTintedDrawable(context, res, getColor(key));
    }

    public static Drawable getDrawable(Context context, int res, String key) {
        return createTintedDrawable(context, res, getColor(key));
    }

    public static Drawable getDrawable(Context context, int res, int color) {
        return createTintedDrawable(context, res, color);
    }

    public static Drawable createDrawable(Context context, int res, int color) {
        return createTintedDrawable(context, res, color);
    }

    public static Drawable getIcon(Context context, int res, int color) {
        return createTintedDrawable(context, res, color);
    }

    public static Drawable getIconDrawable(int color, int res) {
        return createTintedDrawable(null, res, color);
    }

    public static Drawable createIconDrawable(int color, int res) {
        return createTintedDrawable(null, res, color);
    }

    // ---- wallpaper ----

    /** The chat background: the saved wallpaper file, else the wallpaper colour. */
    public static Drawable getCachedWallpaper(boolean forOther) {
        // Loaded on the first call and reused after that. Changes to the file or the theme show
        // only after reloadWallpaper runs.
        if (cachedWallpaper == null) {
            reloadWallpaper();
        }
        return cachedWallpaper;
    }

    public static boolean hasWallpaperFromTheme() {
        return wallpaperFromTheme;
    }

    public static void reloadWallpaper() {
        Context context = applicationContext();
        // Without a context there is no file to read, so the colour is used.
        File file = context != null ? new File(context.getFilesDir(), "wallpaper.jpg") : null;
        if (file != null && file.exists()) {
            // A file that fails to decode falls through to the colour, as if it were absent.
            Bitmap bitmap = android.graphics.BitmapFactory.decodeFile(file.getAbsolutePath());
            if (bitmap != null) {
                cachedWallpaper = new BitmapDrawable(context.getResources(), bitmap);
                // false marks a wallpaper loaded from the file; true, set below, marks the theme
                // colour.
                wallpaperFromTheme = false;
                return;
            }
        }
        // The colour is read now, in the current theme, and kept until the next reload.
        cachedWallpaper = new ColorDrawable(getColor("chat_wallpaper"));
        wallpaperFromTheme = true;
    }

    public static void removeOtherWallpaper() {
        Context context = applicationContext();
        if (context != null) {
            // The result of delete is ignored, so a missing file raises no error.
            new File(context.getFilesDir(), "wallpaper_for_other.jpg").delete();
        }
    }
}

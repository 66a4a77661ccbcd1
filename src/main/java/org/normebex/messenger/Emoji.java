/*
 * Loads its shared static state once from the "emoji" preferences and writes it back only when
 * saveRecent or saveColors is called. Recents are stored as one comma-joined string under
 * "recents". Skin tones are stored per account slot as comma-separated key=value pairs under
 * "colors" plus the slot index. The static initializer gives every slot a map and then tries the
 * load; if the app context is not ready yet, a later loadRecent call does it. replaceEmoji and the
 * drawables leave the drawing to the system font.
 */
package org.normebex.messenger;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The emoji keyboard's data: recently used emoji, the skin tone chosen for each emoji (per account,
 * kept in SharedPreferences "emoji"), and emoji in text, which the system font draws.
 */
public class Emoji {

    /**
     * One map per account slot, indexed by account number, filled from "colors" plus that index
     * and written back by saveColors.
     */
    @SuppressWarnings("unchecked")
    public static HashMap<String, String>[] emojiColor = new HashMap[UserConfig.MAX_ACCOUNT_COUNT];
    /**
     * Most recent first; addRecent trims it to MAX_RECENT_EMOJI_COUNT entries.
     */
    public static ArrayList<String> recentEmoji = new ArrayList<>();

    private static final int MAX_RECENT_EMOJI_COUNT = 48;
    /**
     * Set by the first load that runs, so later loadRecent calls return early instead of adding
     * every entry a second time.
     */
    private static boolean loaded;

    static {
        // Each slot needs its map before loadRecent below puts pairs into it.
        for (int a = 0; a < emojiColor.length; a++) {
            emojiColor[a] = new HashMap<>();
        }
        // If the app context is still null here, loadRecent returns without setting loaded, so a
        // later call can still do the load.
        loadRecent();
    }

    private static SharedPreferences preferences() {
        return ApplicationLoader.applicationContext.getSharedPreferences("emoji", Context.MODE_PRIVATE);
    }

    public static synchronized void loadRecent() {
        if (loaded || ApplicationLoader.applicationContext == null) {
            return;
        }
        loaded = true;
        SharedPreferences preferences = preferences();
        // With the "" default, split gives one empty string, which the isEmpty check skips.
        String recent = preferences.getString("recents", "");
        for (String code : recent.split(",")) {
            if (!code.isEmpty()) {
                recentEmoji.add(code);
            }
        }
        for (int a = 0; a < emojiColor.length; a++) {
            String colors = preferences.getString("colors" + a, "");
            for (String pair : colors.split(",")) {
                // The value is everything after the first '=': "a=b=c" gives key "a" and value
                // "b=c".
                int idx = pair.indexOf('=');
                // idx > 0 skips entries with no '=' or an empty key, including the lone empty
                // string from an unset preference.
                if (idx > 0) {
                    emojiColor[a].put(pair.substring(0, idx), pair.substring(idx + 1));
                }
            }
        }
    }

    /** The text as it is shown: emoji are drawn by the system font, so it is returned unchanged. */
    public static CharSequence replaceEmoji(CharSequence cs, Paint.FontMetricsInt fontMetrics, int size, boolean createNew) {
        return cs;
    }

    /** The emoji with the skin tone modifier after its first character. */
    public static String addColor(String code, String color) {
        // Null or empty code, or a null color, returns code unchanged.
        if (code == null || color == null || code.isEmpty()) {
            return code;
        }
        // charCount is 2 for a code point outside the Basic Multilingual Plane, so the tone goes
        // after the whole surrogate pair, never between its halves.
        int end = Character.charCount(code.codePointAt(0));
        return code.substring(0, end) + color + code.substring(end);
    }

    /** The emoji without the text-style variation selector. */
    public static String fixEmoji(String emoji) {
        return emoji == null ? null : emoji.replace("\uFE0E", "");
    }

    /**
     * Removing first moves a repeat to the front instead of listing it twice. Nothing is persisted
     * here; saveRecent must be called.
     */
    public static void addRecent(String code) {
        recentEmoji.remove(code);
        recentEmoji.add(0, code);
        // Drops the oldest entries from the end until 48 remain.
        while (recentEmoji.size() > MAX_RECENT_EMOJI_COUNT) {
            recentEmoji.remove(recentEmoji.size() - 1);
        }
    }

    public static void saveRecent() {
        preferences().edit().putString("recents", android.text.TextUtils.join(",", recentEmoji)).apply();
    }

    public static void saveColors() {
        SharedPreferences.Editor editor = preferences().edit();
        // An empty map is written as "", which loadRecent reads back as no pairs, so cleared tones
        // stay cleared.
        for (int a = 0; a < emojiColor.length; a++) {
            StringBuilder sb = new StringBuilder();
            for (HashMap.Entry<String, String> entry : emojiColor[a].entrySet()) {
                if (sb.length() > 0) {
                    sb.append(',');
                }
                sb.append(entry.getKey()).append('=').append(entry.getValue());
            }
            editor.putString("colors" + a, sb.toString());
        }
        editor.apply();
    }

    /** An emoji drawn as text, filling its bounds. */
    public static class EmojiDrawable extends android.graphics.drawable.Drawable {
        private final String code;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        public EmojiDrawable(String code) {
            this.code = code;
            paint.setTextAlign(Paint.Align.CENTER);
        }

        @Override
        public void draw(android.graphics.Canvas canvas) {
            android.graphics.Rect b = getBounds();
            // The text size is 80% of the bounds height, so a 50 px tall bound draws 40 px text.
            paint.setTextSize(b.height() * 0.8f);
            Paint.FontMetrics metrics = paint.getFontMetrics();
            // Ascent is negative, so subtracting half of ascent plus descent centres the glyph
            // vertically. For example, ascent -40 and descent 10 put the baseline 15 px below the
            // centre.
            canvas.drawText(code, b.exactCenterX(), b.exactCenterY() - (metrics.ascent + metrics.descent) / 2, paint);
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
    }

    /** The emoji without its variation selector (U+FE0F). */
    public static CharSequence normalizeEmoji(CharSequence code) {
        return code == null ? null : code.toString().replace("\uFE0F", "");
    }

    public static EmojiDrawable getEmojiDrawable(CharSequence code) {
        // Null or empty code gives null, which getDrawable passes on.
        return code == null || code.length() == 0 ? null : new EmojiDrawable(code.toString());
    }

    public static android.graphics.drawable.Drawable getDrawable(String code) {
        return getEmojiDrawable(code);
    }
}

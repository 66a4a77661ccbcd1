/*
 * The colour is picked by the id modulo the palette size and the initials by setInfo; draw paints
 * the background shape inside the bounds, then centres the initials over it. The setters that
 * change the picture call invalidateSelf so the host redraws; setProfile does not, so its value
 * shows at the next draw. The static profile helpers derive header colours from the same palette,
 * so a header and the avatar of the same id share a hue.
 */
package org.normebex.ui.components;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;

import androidx.core.graphics.ColorUtils;

import org.normebex.messenger.AndroidUtilities;
import org.normebex.tgnet.TLRPC;

/**
 * The placeholder avatar: a circle in a colour picked from the id, with the initials of the name.
 */
public class AvatarDrawable extends Drawable {

    /**
     * Seven-colour palette; getColorForId indexes it by id.
     */
    private static final int[] COLORS = {0xffe56555, 0xfff28c48, 0xff8e85ee, 0xff76c84d, 0xff5fbed5, 0xff549cdd, 0xfff2749a};

    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Rect textBounds = new Rect();
    private String initials = "";
    private int color = COLORS[0];
    private boolean drawBackground = true;
    private boolean profile;
    private int avatarType;
    private int space;
    private boolean roundedCorners;
    /**
     * Drawable alpha from 0 to 255, applied on top of the background colour's own alpha at draw
     * time.
     */
    private int alpha = 255;

    public AvatarDrawable() {
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(AndroidUtilities.dp(18));
        textPaint.setFakeBoldText(true);
    }

    public AvatarDrawable(TLRPC.User user, boolean profile) {
        this();
        this.profile = profile;
        setInfo(user);
    }

    public AvatarDrawable(TLRPC.User user, long chatId, boolean profile, boolean drawBackground) {
        this(user, profile);
        this.drawBackground = drawBackground;
    }

    /**
     * Math.abs makes negative ids reuse the positive ones: id 10 and id -10 both give 10 % 7 = 3,
     * the fourth colour.
     */
    public static int getColorForId(long id) {
        return COLORS[(int) (Math.abs(id) % COLORS.length)];
    }

    /** The colour of a profile header for the id: the avatar colour, a little darker. */
    public static int getProfileBackColor(long id) {
        // A 15% blend towards black.
        return ColorUtils.blendARGB(getColorForId(id), Color.BLACK, 0.15f);
    }

    public static int getProfileColor(long id) {
        return getColorForId(id);
    }

    public static int getProfileGradientStart(long id) {
        return getColorForId(id);
    }

    public static int getProfileGradientEnd(long id) {
        return getProfileBackColor(id);
    }

    /** The colour of texts and icons on the profile header of the id: the avatar colour, nearly white. */
    public static int getProfileTextColor(long id) {
        // An 80% blend towards white.
        return ColorUtils.blendARGB(getColorForId(id), Color.WHITE, 0.8f);
    }

    public void setInfo(TLRPC.User user) {
        if (user != null) {
            setInfo(user.id, user.first_name, user.last_name, false);
        }
    }

    public void setInfo(TLRPC.User user, long chatId) {
        setInfo(user);
    }

    public void setUser(TLRPC.User user) {
        setInfo(user);
    }

    public void setInfo(TLRPC.Chat chat) {
        if (chat != null) {
            setInfo(chat.id, chat.title, null, false);
        }
    }

    /** The colour comes from the id, the initials from the names (the first letters of the first two words). */
    public void setInfo(long id, String firstName, String lastName, boolean savedMessages) {
        color = getColorForId(id);
        StringBuilder text = new StringBuilder();
        // Takes the first code point of the trimmed name, so a character outside the basic plane
        // is not split in half.
        if (firstName != null && !firstName.trim().isEmpty()) {
            text.appendCodePoint(firstName.trim().codePointAt(0));
        }
        if (lastName != null && !lastName.trim().isEmpty()) {
            text.appendCodePoint(lastName.trim().codePointAt(0));
        } else if (firstName != null) {
            String[] words = firstName.trim().split("\\s+");
            if (words.length > 1 && !words[words.length - 1].isEmpty()) {
                text.appendCodePoint(words[words.length - 1].codePointAt(0));
            }
        }
        // Upper-cased in the default locale; empty when both names are blank, and then draw paints
        // only the background.
        initials = text.toString().toUpperCase();
        invalidateSelf();
    }

    public void setColor(int value) {
        color = value;
        invalidateSelf();
    }

    public void setTextSize(int size) {
        textPaint.setTextSize(size);
        invalidateSelf();
    }

    /** The gap kept between the bounds and the drawn circle. */
    public void setSpace(int value) {
        space = value;
        invalidateSelf();
    }

    public void setAvatarType(int value) {
        avatarType = value;
        invalidateSelf();
    }

    public void setDrawBackground(boolean value) {
        drawBackground = value;
        invalidateSelf();
    }

    /** A rounded square in place of the circle. */
    public void setHasRoundedCorners(boolean value) {
        roundedCorners = value;
        invalidateSelf();
    }

    public void setProfile(boolean value) {
        profile = value;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // The shorter side sets the circle, so a non-square bound still gets a round avatar.
        float size = Math.min(bounds.width(), bounds.height());
        if (drawBackground) {
            // A profile avatar uses the 15% darker shade of its colour.
            backgroundPaint.setColor(profile ? getProfileBackColorOf(color) : color);
            // Scales the colour's own alpha by the drawable alpha: an opaque colour at drawable
            // alpha 128 draws at 255 * 128 / 255 = 128.
            backgroundPaint.setAlpha(Color.alpha(backgroundPaint.getColor()) * alpha / 255);
            if (roundedCorners) {
                float r = AndroidUtilities.dp(10);
                canvas.drawRoundRect(bounds.left, bounds.top, bounds.right, bounds.bottom, r, r, backgroundPaint);
            } else {
                // space shrinks the radius, clamped at 0 so a large gap draws nothing rather than
                // a negative radius.
                canvas.drawCircle(bounds.centerX(), bounds.centerY(), Math.max(0, size / 2 - space), backgroundPaint);
            }
        }
        if (!initials.isEmpty()) {
            textPaint.getTextBounds(initials, 0, initials.length(), textBounds);
            // Subtracting the exact centre of the text bounds centres the glyphs on both axes, not
            // just on the baseline.
            canvas.drawText(initials, bounds.centerX() - textBounds.exactCenterX(), bounds.centerY() - textBounds.exactCenterY(), textPaint);
        }
    }

    private static int getProfileBackColorOf(int color) {
        return ColorUtils.blendARGB(color, Color.BLACK, 0.15f);
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        // The background alpha set here is replaced at the next draw by the scaled value.
        backgroundPaint.setAlpha(alpha);
        textPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        // Translucent because the circle leaves the corners of the bounds clear.
        return PixelFormat.TRANSLUCENT;
    }
}

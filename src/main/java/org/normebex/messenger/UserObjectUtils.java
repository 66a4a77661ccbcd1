/*
 * Static helpers that classify TLRPC.User objects and turn them into display text. Predicates test
 * flags, subtypes and fixed id values. Name helpers fall back to the localized HiddenName string
 * for null or hidden users and build on ContactsController.formatName. Several methods read
 * per-account state through MessagesController, UserConfig and ConnectionsManager, and the status
 * helpers register the user with MessagesController.putUser before reading its status.
 */
package org.normebex.messenger;

import agent.PremiumFeatureCell;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.regex.Pattern;

import org.normebex.tgnet.ConnectionsManager;
import org.normebex.tgnet.TLRPC;
import org.normebex.tgnet.AuthTypes;
import org.normebex.ui.ActionBar.Theme;

import app.messenger.client.res.R;

public class UserObjectUtils {
    public static final int SHORT_NAME_LENGTH = 4;
    public static final int MEDIUM_NAME_LENGTH = 10;
    public static final int SPECIAL_USER_ID = 10470579;


    public static HashMap<String, String> nameCache = new HashMap<>();

    public static boolean isMutualContact(TLRPC.User user) {
        return user != null && user.mutual_contact;
    }

    /**
     * Linear scan of the account's botInfos list matching on botId; an empty list yields false.
     */
    public static boolean hasBot(int currentAccount, int uid) {
        ArrayList<AuthTypes.GameTagField> users = MessagesController.getInstance(currentAccount).botInfos;
        for (int i = 0; i < users.size(); i++) {
            if (users.get(i).botId == uid)
                return true;
        }
        return false;
    }

    /**
     * Another user counts as not visible only when its status is missing or has expired by the
     * server's current time and the account's usersById map has no entry for it. The account's own
     * user is always visible. Example: expires equal to getCurrentTime with no cached entry yields
     * false.
     */
    public static boolean isUserVisible(int currentAccount, TLRPC.User user) {
        if (user.id !=
            UserConfig.getInstance(currentAccount).getClientUserId()) {
            TLRPC.StatusType statusType = user.status;
            if (
                (statusType == null || statusType.expires <= ConnectionsManager
                    .getInstance(currentAccount).getCurrentTime())
                    && !MessagesController.getInstance(currentAccount).usersById.containsKey(user.id)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Tests the same two fixed ids as isSystemUser, but takes a raw id instead of a user.
     */
    public static boolean isSystemUserId(long userId) {
        return userId == 708513L || userId == 1271266957;
    }

    public static boolean isSystemUser(TLRPC.User user) {
        return user != null && (user.id == 708513 || user.id == 1271266957);
    }

    public static boolean isServiceUser(TLRPC.User user) {
        return user != null && user.id == 777000;
    }

    public static boolean isServiceId(long user_id) {
        // Accepts 777000, the single id isServiceUser tests, plus two more ids.
        return user_id == 333000L || user_id == 777000L || user_id == 42777L;
    }


    public static boolean isSelfUser(TLRPC.User user) {
        // True for the UserSelf subtype, or for any other subtype with the self flag set.
        return user != null && (user instanceof TLRPC.UserSelf || user.self);
    }

    public static boolean isValidPhone(String phone) {
        // Rejects null, empty and exactly-twelve-zero strings; any other text passes, including
        // non-digits.
        return !TextUtils.isEmpty(phone) && !Pattern.matches("^0{12}$", phone);
    }

    public static boolean isSpecialUser(TLRPC.User user) {
        return user != null && user.id == SPECIAL_USER_ID;
    }

    public static boolean isVerifiedUser(TLRPC.User user) {
        // The bot rule accepts bots whose id is a multiple of 1000, such as 5000 but not 5001; one
        // more fixed id is accepted regardless of flags.
        return user != null && (user.verified || (user.bot && user.id % 1000 == 0) || user.id == 10100822);
    }


    public static boolean hasPhoto(TLRPC.User user) {
        // A photo counts only when showPhoto is set, except that the own user's photo always
        // counts.
        return user != null && user.photo != null && (user.showPhoto || isSelfUser(user));
    }

    public static boolean isRegularUser(TLRPC.User user) {
        // A null user counts as regular; otherwise service, self and bot users are excluded.
        return user == null || (!isServiceUser(user) && !isSelfUser(user) && !isBot(user));
    }

    public static void updatePinyin(TLRPC.User user) {
        // Exceptions from the pinyin computation are logged and swallowed, so callers such as
        // getPinyinInitial continue after a failure.
        try{
            pinyin.PinyinUtilKt.getUserPinyin(user);
        }catch (Exception e){
            Log.e("UserObject", "PinyinUtilKt.getUserPinyin error:" + e.toString());
        }
    }


    public static boolean haveSameName(TLRPC.User firstUser, TLRPC.User secondUser) {
        if (firstUser == null || secondUser == null) {
            return false;
        }

        // Null and empty parts are both normalised to "", so a null first_name matches an empty
        // one; comparison is exact and case-sensitive.
        String firstName = TextUtils.isEmpty(firstUser.first_name) ? "" : firstUser.first_name;
        String firstLastName = TextUtils.isEmpty(firstUser.last_name) ? "" : firstUser.last_name;

        String secondName = TextUtils.isEmpty(secondUser.first_name) ? "" : secondUser.first_name;
        String secondLastName = TextUtils.isEmpty(secondUser.last_name) ? "" : secondUser.last_name;

        return firstName.equals(secondName) && firstLastName.equals(secondLastName);
    }


    public static boolean isPrivilegedUser(TLRPC.User user) {
        // The own-user check uses the globally selected account, not one passed by the caller.
        return user != null && (isBot(user) || isServiceUser(user) || isCurrentAccountUser(UserConfig.selectedAccount, user));
    }

    public static String formatNameInfo(UserNameInfo contactInfo) {
        if (contactInfo == null) {
            return "";
        }
        return ContactsController.formatName(contactInfo.getContact_first_name(), contactInfo.getContact_last_name());
    }

    public static String getDisplayNameWithUsername(TLRPC.User user) {
        // Null or hidden users get HiddenName; otherwise the full name, built without the
        // needSpace option, gets the username appended in parentheses when one is set.
        if (user != null && !UserObjectUtils.isHiddenUser(user)) {
            StringBuilder displayName = new StringBuilder(formatFullName(user, false));
            String username = user.username;
            if (!TextUtils.isEmpty(username))
                PremiumFeatureCell.append(displayName, "(", username, ")");
            return displayName.toString();
        } else{
            return LocaleController.getString("HiddenName", R.string.HiddenName);
        }
    }

    public static AuthTypes.StickerSetInfo getSelfStatus(int currentAccount) {
        // Assumes the account can find its own user; the user is put back into MessagesController
        // before its status is read, and null is returned unless the status is a StickerSetInfo.
        TLRPC.User currentUser = MessagesController.getInstance(currentAccount).getUser(UserConfig.getSelfUserId());
        MessagesController.getInstance(currentAccount).putUser(currentUser);

        if (currentUser.status instanceof AuthTypes.StickerSetInfo) {
            return (AuthTypes.StickerSetInfo) currentUser.status;
        }
        return null;
    }


    public static String getDisplayName(TLRPC.User user) {
        return getFirstNameOrLast(user, false);
    }


    /**
     * Uses first_name, falling back to last_name when first_name is null or empty. With cut set,
     * names longer than four characters are cut to SHORT_NAME_LENGTH, so "Alexander" becomes
     * "Alex". An empty result falls back to HiddenName.
     */
    public static String getFirstNameOrLast(TLRPC.User user, boolean cut) {
        if (user == null || UserObjectUtils.isHiddenUser(user)) {
            return LocaleController.getString("HiddenName", R.string.HiddenName);
        }
        String name = user.first_name;
        if (name == null || name.length() == 0) {
            name = user.last_name;
        }
        if (cut && !TextUtils.isEmpty(name) && name.length() > 4) {
            name = name.substring(0, SHORT_NAME_LENGTH);
        }
        if (TextUtils.isEmpty(name)) {
            name = LocaleController.getString("HiddenName", R.string.HiddenName);
        }
        return name;
    }

    public static AuthTypes.StickerSetInfo getUserStatus(int currentAccount, TLRPC.User user) {
        MessagesController.getInstance(currentAccount).putUser(user);

        if (user.status instanceof AuthTypes.StickerSetInfo) {
            return (AuthTypes.StickerSetInfo) user.status;
        }
        return null;
    }


    /**
     * A null user and service users get null. Otherwise the requested size is preferred and the
     * other size is used when it is null, so isBig with only photo_small set returns photo_small.
     */
    public static TLRPC.FileLocation getUserPhoto(TLRPC.User user, boolean isBig) {
        if (UserObjectUtils.isServiceUser(user)) {
            return null;
        }

        if (hasPhoto(user)) {
            if (isBig) {
                return user.photo.photo_big == null ? user.photo.photo_small : user.photo.photo_big;
            } else {
                return user.photo.photo_small == null ? user.photo.photo_big : user.photo.photo_small;
            }
        } else{
            return null;
        }
    }

    public static String getPinyinInitial(TLRPC.User user){
        // user.pinyin is refreshed first; the result is the first character of the trimmed full
        // pinyin, else of the trimmed short pinyin, else "".
        UserObjectUtils.updatePinyin(user);
        String initial = "";
        if(!user.pinyin.getFullPinyin().trim().isEmpty()){
            initial = user.pinyin.getFullPinyin().trim().substring(0,1);
        }else if(!user.pinyin.getShortPinyin().trim().isEmpty()){
            initial = user.pinyin.getShortPinyin().trim().substring(0,1);
        }
        return initial;
    }

    public static String getUsername(TLRPC.User user) {
        return findUsername(user, false);
    }

    /**
     * A non-empty primary username wins. Otherwise the first usernames entry with non-empty text
     * that is editable, or active when needEditable is false, is returned. Example: needEditable
     * true skips an entry that is active but not editable.
     */
    public static String findUsername(TLRPC.User user, boolean needEditable) {
        if (user == null) {
            return null;
        }

        if (!TextUtils.isEmpty(user.username)) {
            return user.username;
        }
        if (user.usernames != null) {
            for (int i = 0; i < user.usernames.size(); i++) {
                TLRPC.Username username = user.usernames.get(i);
                if ((username != null && ((username.active && !needEditable) || username.editable)) && !TextUtils.isEmpty(username.username)) {
                    return username.username;
                }

            }
        }
        return null;
    }
    public static CharSequence getStatusText(int currentAccount, TLRPC.User user) {
        MessagesController.getInstance(currentAccount).putUser(user);

        // A StickerSetInfo status with duration 0 reads as Forever; any other duration is treated
        // as Unix seconds and shown after the localized Until text.
        if (user.status instanceof AuthTypes.StickerSetInfo) {
            AuthTypes.StickerSetInfo statusMessage = (AuthTypes.StickerSetInfo) user.status;
            if (statusMessage.duration == 0L) {
                return LocaleController.getString("Forever", R.string.Forever);
            } else{
                Calendar calendar = Calendar.getInstance();
                int year = calendar.get(Calendar.YEAR);


                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DAY_OF_MONTH);

                calendar.setTime(new Date(statusMessage.duration * 1000));

                String shortDate;
                // The year formatter is used for another year, the day formatter when the date
                // falls on today, and the month formatter for other days this year.
                if (calendar.get(Calendar.YEAR) != year) {
                    shortDate = LocaleController.getInstance().formatterYear.format(calendar.getTime());
                } else if (calendar.get(Calendar.MONTH) == month && calendar.get(Calendar.DAY_OF_MONTH) == day) {
                    shortDate = LocaleController.getInstance().formatterDay.format(calendar.getTime());
                } else{
                    shortDate = LocaleController.getInstance().formatterMonth.format(calendar.getTime());
                }
                return LocaleController.getString("Until", R.string.Until) + shortDate;
            }
        }

        // Any status other than StickerSetInfo yields the localized currentOnline text, coloured
        // across its whole length with the theme colour.
        SpannableString stringBuilder = new SpannableString(LocaleController.getString("currentOnline", R.string.currentOnline));
        stringBuilder.setSpan(new ForegroundColorSpan(Theme.getColor("key_global_theme_color")), 0, stringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return stringBuilder;
    }

    public static String getFullName(TLRPC.User user) {
        return formatFullName(user, true);
    }


    public static String formatFullName(TLRPC.User user, boolean needSpace) {
        // Service users always display as the localized app name instead of their own names.
        if (user == null || isHiddenUser(user)) {
            return LocaleController.getString("HiddenName", R.string.HiddenName);
        } else if (isServiceUser(user)) {
            return LocaleController.getString("AppName", R.string.AppName);
        } else {
            return ContactsController.formatName(user.first_name, user.last_name, needSpace);
        }
    }

    public static CharSequence getShortenedName(TLRPC.User user, int maxLength) {
        String fullName = formatFullName(user, true);
        // The ellipsis is added after maxLength characters, so the result can be maxLength+1 long;
        // with maxLength 3, "Alexander" becomes "Ale…".
        if (fullName.length() > maxLength) {
            return fullName.subSequence(0, maxLength) + "…";
        }
        return fullName;
    }


    public static boolean hasNameInfo(UserNameInfo contactInfo) {
        // True when at least one contact name part is non-empty.
        return contactInfo != null && (!TextUtils.isEmpty(contactInfo.getContact_first_name()) || !TextUtils.isEmpty(contactInfo.getContact_last_name()));
    }

    public static boolean hasValidEmail(TLRPC.User user) {
        if (user == null || TextUtils.isEmpty(user.email)) {
            return false;
        }
        // Simple email format check using RegEx
        String emailPattern = "^[A-Za-z0-9+_.-]+@[A-Za-z0-9.-]+$";
        return Pattern.matches(emailPattern, user.email);
    }

    /** A user whose account is gone (deleted, or known only as empty). */
    public static boolean isDeleted(TLRPC.User user) {
        return user == null || user instanceof TLRPC.UserEmpty || user.deleted;
    }

    public static boolean hasValidPhone(TLRPC.User user) {
        // Same rule as isValidPhone, applied to the user's phone field.
        return user != null && !TextUtils.isEmpty(user.phone) && !Pattern.matches("^0{12}$", user.phone);
    }

    public static boolean isBot(TLRPC.User user) {
        return user != null && user.bot;
    }

    public static boolean isCurrentAccountUser(int currentAccount, TLRPC.User user) {
        return user != null && user.id == UserConfig.getInstance(currentAccount).getClientUserId();
    }

    public static boolean isContact(TLRPC.User user) {
        // The UserContact subtype, the contact flag and the mutual_contact flag each suffice.
        return user != null && (user instanceof TLRPC.UserContact || user.contact || user.mutual_contact);
    }

    public static boolean isHiddenUser(TLRPC.User user) {
        // Unlike isDeleted, this also treats UnsupportedUser as hidden; the name helpers use it to
        // decide on the HiddenName fallback.
        return user == null ||
                user instanceof TLRPC.UserEmpty ||
                user instanceof TLRPC.UnsupportedUser ||
                user.deleted;
    }

}

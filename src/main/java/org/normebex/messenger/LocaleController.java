/*
 * Resolves the app's display strings and formats for one locale, held by a lazily created shared
 * instance. Lookups go through lookup, which tries the resource id first and then the string
 * resource named by the key in the app's package. getString falls back to the key or the id as
 * text, and format applies String.format in the current locale. Plural forms pick a "_one" or
 * "_other" suffix by count, and formatTtl builds on them. The date formatters and the RTL flags
 * are set once, from the default locale, when the instance is built.
 */
package org.normebex.messenger;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * The app's strings in the current locale: a string is looked up by its resource id, or by its key
 * (the resource name) where the id is missing; plural forms are the key's resources "_one", "_other" ...
 */
public class LocaleController {

    /**
     * Both flags always hold the same value, set together in applyLocale; true when the locale
     * lays text out right to left.
     */
    public static boolean isRTL;
    public static boolean isRtl;

    public static class LocaleInfo {
        public String name;
        public String shortName;
        public String langCode;
        public String localeCode;
    }

    /**
     * Volatile so that the double-checked creation in getInstance publishes a fully built instance
     * to other threads.
     */
    private static volatile LocaleController instance;

    private final LocaleInfo currentLocaleInfo = new LocaleInfo();
    private Locale currentLocale;

    public SimpleDateFormat formatterDay;
    public SimpleDateFormat formatterWeek;
    public SimpleDateFormat formatterMonth;
    public SimpleDateFormat formatterYear;
    public SimpleDateFormat formatterMonthYear;
    public SimpleDateFormat dateFormatter;

    public static LocaleController getInstance() {
        // The field is read once into a local, so the common path after creation costs a single
        // volatile read; the second check inside the lock stops two threads from each building an
        // instance.
        LocaleController localInstance = instance;
        if (localInstance == null) {
            synchronized (LocaleController.class) {
                localInstance = instance;
                if (localInstance == null) {
                    instance = localInstance = new LocaleController();
                }
            }
        }
        return localInstance;
    }

    public LocaleController() {
        // The device's default locale is taken here, at construction, and is not reapplied by
        // anything shown.
        applyLocale(Locale.getDefault());
    }

    private void applyLocale(Locale locale) {
        currentLocale = locale;
        currentLocaleInfo.name = locale.getDisplayLanguage(Locale.ENGLISH);
        currentLocaleInfo.shortName = locale.getLanguage();
        currentLocaleInfo.langCode = locale.getLanguage();
        // Language plus country in lower case, e.g. en and US give "en_us"; a locale without a
        // country gives its language alone.
        currentLocaleInfo.localeCode = TextUtils.isEmpty(locale.getCountry())
                ? locale.getLanguage() : (locale.getLanguage() + "_" + locale.getCountry()).toLowerCase(Locale.ROOT);
        isRTL = isRtl = TextUtils.getLayoutDirectionFromLocale(locale) == android.view.View.LAYOUT_DIRECTION_RTL;
        // Month and weekday names in these patterns come out in the locale's language.
        formatterDay = new SimpleDateFormat("HH:mm", locale);
        formatterWeek = new SimpleDateFormat("EEE", locale);
        formatterMonth = new SimpleDateFormat("MMM d", locale);
        formatterYear = new SimpleDateFormat("dd.MM.yy", locale);
        formatterMonthYear = new SimpleDateFormat("MMMM yyyy", locale);
        dateFormatter = new SimpleDateFormat("yyyy-MM-dd", locale);
    }

    public LocaleInfo getCurrentLocaleInfo() {
        return currentLocaleInfo;
    }

    public LocaleInfo getCurrentLocale() {
        return currentLocaleInfo;
    }

    public static String getCurrentLanguageName() {
        return getInstance().currentLocaleInfo.name;
    }

    private static Context context() {
        return ApplicationLoader.applicationContext;
    }

    private static int idForKey(String key) {
        Context context = context();
        // Returns 0 with no context or no key; getIdentifier also gives 0 for an unknown name, so
        // callers treat 0 as not found.
        if (context == null || key == null) {
            return 0;
        }
        return context.getResources().getIdentifier(key, "string", context.getPackageName());
    }

    private static String lookup(String key, int res) {
        Context context = context();
        if (context != null) {
            // The id wins when it resolves; an unknown id throws NotFoundException, which is
            // swallowed so that the key is tried next. Null means neither was found, or there is
            // no application context yet.
            if (res != 0) {
                try {
                    return context.getString(res);
                } catch (Resources.NotFoundException ignore) {
                }
            }
            int id = idForKey(key);
            if (id != 0) {
                return context.getString(id);
            }
        }
        return null;
    }

    public static String getString(String key, int res) {
        String value = lookup(key, res);
        // Falls back to the key itself, so a missing string shows its key instead of failing.
        return value != null ? value : key;
    }

    public static String getString(int res) {
        String value = lookup(null, res);
        // With no key to try, a missing id comes back as its number in text.
        return value != null ? value : String.valueOf(res);
    }

    public static String getStringById(int res) {
        return getString(res);
    }

    public static String getLocalizedString(String key, int res) {
        return getString(key, res);
    }

    public static String getStringForKey(String key, int res) {
        return getString(key, res);
    }

    /** "Online" while the user is (or is the account's own user), else when the user was last seen. */
    public static String formatUserStatus(int account, org.normebex.tgnet.TLRPC.User user) {
        if (user == null) {
            return "";
        }
        int now = org.normebex.tgnet.ConnectionsManager.getInstance(account).getCurrentTime();
        // The account's own user always reads as online, whatever its status says.
        if (user.id == UserConfig.getInstance(account).getClientUserId() || user.status != null && user.status.expires > now) {
            return getString("Online", 0);
        }
        if (user.status == null || user.status.expires <= 0) {
            return getString("LastSeenNobody", 0);
        }
        // expires is in seconds; multiplying by 1000L does the arithmetic in long, so large values
        // don't overflow int.
        java.util.Date seen = new java.util.Date(user.status.expires * 1000L);
        // The date and the time are joined with a space and passed as the single argument of the
        // LastSeenDate string.
        return formatString("LastSeenDate", 0, getInstance().formatterYear.format(seen) + " " + getInstance().formatterDay.format(seen));
    }

    public static String formatString(String key, int res, Object... args) {
        return format(getString(key, res), args);
    }

    public static String formatString(int res, Object... args) {
        return format(getString(res), args);
    }

    public static String formatStringRes(int res, Object... args) {
        return formatString(res, args);
    }

    private static String format(String value, Object... args) {
        // A pattern whose placeholders don't match the arguments throws; the error is logged and
        // the raw pattern is shown instead.
        try {
            return String.format(getInstance().currentLocale, value, args);
        } catch (Exception e) {
            FileLog.e(e);
            return value;
        }
    }

    /** The CLDR plural category of a count in the current language. */
    private String pluralCategory(int count) {
        String lang = currentLocaleInfo.langCode;
        // These languages use one form for every count, so only the "_other" resource is looked
        // up.
        if ("zh".equals(lang) || "ja".equals(lang) || "ko".equals(lang) || "vi".equals(lang) || "th".equals(lang) || "id".equals(lang)) {
            return "other";
        }
        return count == 1 ? "one" : "other";
    }

    /** The plural form of the key for the count, formatted with the count and then the arguments. */
    public static String formatPluralString(String key, int count, Object... args) {
        // For 1 this tries e.g. "Days_one", for 3 "Days_other"; if that is missing it retries
        // "_other", and last it falls back to the bare count and key, such as "3 Days".
        String form = lookup(key + "_" + getInstance().pluralCategory(count), 0);
        if (form == null) {
            form = lookup(key + "_other", 0);
        }
        if (form == null) {
            return count + " " + key;
        }
        // The count becomes the first argument, so a form refers to it as %1$d and the caller's
        // arguments follow from %2$ on.
        Object[] all = new Object[args.length + 1];
        all[0] = count;
        System.arraycopy(args, 0, all, 1, args.length);
        return format(form, all);
    }

    /** The same with the key's resource id, as getString takes them ("3 people"). */
    public static String formatPluralString(String key, int res, int count) {
        return formatPluralString(key, count);
    }

    /** The count shortened to K/M with result[0] set to the rounded count the plural form is chosen by. */
    public static String formatShortNumber(int number, int[] result) {
        // Each pass divides by 1000 and adds a K, and lastDec keeps the first decimal of the last
        // division only. 1500 gives "1.5K" with result 1500. 2,500,000 passes twice and ends as 2
        // with lastDec 5; "KK" turns into "M", giving "2.5M" with result 2,500,000.
        StringBuilder suffix = new StringBuilder();
        int lastDec = 0;
        while (number / 1000 > 0) {
            suffix.append('K');
            lastDec = (number % 1000) / 100;
            number /= 1000;
        }
        if (result != null) {
            double value = number + lastDec / 10.0;
            for (int i = 0; i < suffix.length(); i++) {
                value *= 1000;
            }
            result[0] = (int) value;
        }
        // KKK is replaced before KK so that a billion becomes B instead of MK.
        String text = suffix.toString().replace("KKK", "B").replace("KK", "M");
        // Without a suffix, or with a zero decimal, the number is printed whole, e.g. 2000 gives
        // "2K".
        if (lastDec != 0 && text.length() > 0) {
            return String.format(Locale.US, "%d.%d%s", number, lastDec, text);
        }
        return number + text;
    }

    /** A duration in seconds as the largest whole unit. */
    public String formatDuration(int seconds) {
        return formatTtl(seconds);
    }

    public static String formatTtl(int seconds) {
        // Each branch divides down to whole units of the largest size that fits: 90,000 seconds is
        // under a week, so it gives Days with 1. Months count as 30 days and years as 365.
        if (seconds < 60) {
            return formatPluralString("Seconds", seconds);
        } else if (seconds < 60 * 60) {
            return formatPluralString("Minutes", seconds / 60);
        } else if (seconds < 60 * 60 * 24) {
            return formatPluralString("Hours", seconds / 60 / 60);
        } else if (seconds < 60 * 60 * 24 * 7) {
            return formatPluralString("Days", seconds / 60 / 60 / 24);
        } else if (seconds < 60 * 60 * 24 * 30) {
            return formatPluralString("Weeks", seconds / 60 / 60 / 24 / 7);
        } else if (seconds < 60 * 60 * 24 * 365) {
            return formatPluralString("Months", seconds / 60 / 60 / 24 / 30);
        }
        return formatPluralString("Years", seconds / 60 / 60 / 24 / 365);
    }

    public static String formatTTLString(int seconds) {
        return formatTtl(seconds);
    }
}

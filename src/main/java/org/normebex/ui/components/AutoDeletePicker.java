/*
 * Every picker goes through the nested Builder, which shows a titled item list: a tap calls the
 * pick handler with the item's index and then the close handler, and Cancel calls only the close
 * handler. The factory methods supply the labels and route the index to the caller's listener,
 * except createDialog, which turns the index into seconds itself and stores them on the secret
 * chat. Every error overload reduces to one toast built by errorText; the message overloads show
 * an OK dialog on the fragment, or a toast when there is no fragment or activity.
 */
package org.normebex.ui.components;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import org.normebex.messenger.ApplicationLoader;
import org.normebex.messenger.LocaleController;
import org.normebex.tgnet.TLRPC;
import org.normebex.ui.ActionBar.AlertDialog;
import org.normebex.ui.ActionBar.BaseFragment;

import java.util.List;
import java.util.function.IntConsumer;

import io.tatotalk.app.R;

/**
 * The settings pickers (auto-lock time, passcode type, account self-destruct period, gender) as a
 * list dialog, and the plain error and message alerts the screens show.
 */
public class AutoDeletePicker {

    /** Auto-lock picker: index 0 is off, 1 to 4 are 1 minute, 5 minutes, 1 hour and 5 hours. */
    public interface ValueListener {
        void onAutoLockSelected(int index);

        /**
         * Called after a pick and when Cancel is pressed.
         */
        void onClose();
    }

    /** Passcode type picker: 0 is a 4-digit PIN, 1 a password. */
    public interface TypeListener {
        void onTypeSelected(int type);

        void onClose();
    }

    /** Self-destruct period picker: 1, 3, 6 and 12 months. */
    public interface OnTypeSelectedListener {
        void onTypeSelected(int type);

        void onClose();
    }

    public interface PickerListener {
        void onSelected(int index);

        void onClose();
    }

    /** A list dialog; a pick calls the listener, then its close. */
    public static class Builder extends AlertDialog.Builder {
        /**
         * onPick and onClose are called without a null check, so both must be given.
         */
        Builder(Context context, CharSequence title, CharSequence[] items, IntConsumer onPick, Runnable onClose) {
            super(context);
            setTitle(title);
            setItems(items, (dialog, which) -> {
                // The pick runs before close, so a listener's onClose already sees the new value.
                onPick.accept(which);
                onClose.run();
            });
            setNegativeButton(LocaleController.getString("Cancel", R.string.Cancel), (dialog, which) -> onClose.run());
        }

        /**
         * Creates the dialog without showing it; the caller shows it.
         */
        public AlertDialog build() {
            return create();
        }
    }

    /**
     * The item index passes straight to onAutoLockSelected; turning it into a time is the
     * listener's job, as ValueListener describes.
     */
    public static Builder createAutoLockPicker(Context context, int seconds, ValueListener listener) {
        CharSequence[] items = {
                LocaleController.getString("AutoLockDisabled", R.string.AutoLockDisabled),
                LocaleController.formatPluralString("Minutes", 1),
                LocaleController.formatPluralString("Minutes", 5),
                LocaleController.formatPluralString("Hours", 1),
                LocaleController.formatPluralString("Hours", 5)};
        return new Builder(context, LocaleController.getString("AutoLock", R.string.AutoLock), items, listener::onAutoLockSelected, listener::onClose);
    }

    public static Builder createTypePicker(Context context, TypeListener listener) {
        CharSequence[] items = {
                LocaleController.getString("PasscodePIN", R.string.PasscodePIN),
                LocaleController.getString("PasscodePassword", R.string.PasscodePassword)};
        return new Builder(context, LocaleController.getString("password_options", R.string.password_options), items, listener::onTypeSelected, listener::onClose);
    }

    /**
     * Indexes 0 to 3 are 1, 3, 6 and 12 months; the last label uses the Years plural for one year.
     */
    public static Builder builder(Context context, int selectedType, OnTypeSelectedListener listener) {
        CharSequence[] items = {
                LocaleController.formatPluralString("Months", 1),
                LocaleController.formatPluralString("Months", 3),
                LocaleController.formatPluralString("Months", 6),
                LocaleController.formatPluralString("Years", 1)};
        return new Builder(context, LocaleController.getString("DeleteAccountIfAwayFor", R.string.DeleteAccountIfAwayFor), items, listener::onTypeSelected, listener::onClose);
    }

    /**
     * The message lifetime picker of a secret chat: off, 5 s, 1 min, 1 h, 1 day, 1 week. The
     * pick is kept as the chat's ttl and encryptedChatUpdated is posted with the chat.
     */
    public static Builder createDialog(int account, Context context, TLRPC.EncryptedChat chat) {
        // Parallel to items: item i stores seconds[i], so the fourth item, one hour, sets ttl to
        // 3600.
        int[] seconds = {0, 5, 60, 3600, 86400, 604800};
        CharSequence[] items = {
                LocaleController.getString("ShortMessageLifetimeForever", R.string.ShortMessageLifetimeForever),
                LocaleController.formatTtl(5),
                LocaleController.formatTtl(60),
                LocaleController.formatTtl(3600),
                LocaleController.formatTtl(86400),
                LocaleController.formatTtl(604800)};
        return new Builder(context, LocaleController.getString("MessageLifetime", R.string.MessageLifetime), items, which -> {
            // With a null chat a pick changes nothing.
            if (chat != null) {
                chat.ttl = seconds[which];
                // Posted on the given account's NotificationCenter so that account's observers see
                // the updated chat.
                org.normebex.messenger.NotificationCenter.getInstance(account).postNotificationName(org.normebex.messenger.NotificationCenter.encryptedChatUpdated, chat);
            }
        }, () -> {
        });
    }

    /**
     * The labels become the items in list order, so the index passed on is the label's position in
     * labels.
     */
    public static Builder create(Context context, List<String> labels, PickerListener listener) {
        return new Builder(context, null, labels.toArray(new CharSequence[0]), listener::onSelected, listener::onClose);
    }

    /**
     * An RpcError with text yields the generic ErrorOccurred line with the server's text on a
     * second line; anything else, null included, yields only the generic line.
     */
    private static String errorText(Object error) {
        if (error instanceof TLRPC.RpcError && ((TLRPC.RpcError) error).text != null) {
            return LocaleController.getString("ErrorOccurred", R.string.ErrorOccurred) + "\n" + ((TLRPC.RpcError) error).text;
        }
        return LocaleController.getString("ErrorOccurred", R.string.ErrorOccurred);
    }

    private static void toast(String text) {
        // The application context lets the toast show even with no activity at hand.
        Toast.makeText(ApplicationLoader.applicationContext, text, Toast.LENGTH_SHORT).show();
    }

    public static void showError(Object error) {
        toast(errorText(error));
    }

    public static void showError(Activity activity, TLRPC.RpcError error, Object fragment, Object request) {
        toast(errorText(error));
    }

    /**
     * This and the other process and show-error overloads below all show the same toast; only the
     * error argument affects its text.
     */
    public static void processError(Object request, Object error) {
        toast(errorText(error));
    }

    public static void processError(int account, TLRPC.RpcError error, int chatId) {
        toast(errorText(error));
    }

    public static void processError(Activity activity, TLRPC.RpcError error, BaseFragment fragment, Object request) {
        toast(errorText(error));
    }

    public static void processError(int account, TLRPC.RpcError error, BaseFragment fragment, Object request) {
        toast(errorText(error));
    }

    public static void processError(int account, TLRPC.RpcError error, BaseFragment fragment, Object request, boolean isChannel) {
        toast(errorText(error));
    }

    public static void showRestrictedError(int account, TLRPC.RpcError error, int chatId) {
        toast(errorText(error));
    }

    public static void showError(Activity activity, TLRPC.RpcError error, int type) {
        toast(errorText(error));
    }

    public static void showRequestError(int account, TLRPC.RpcError error, Object fragment, Object request) {
        toast(errorText(error));
    }

    /**
     * Goes to the dialog form, which takes its activity from the fragment rather than from the
     * activity argument.
     */
    public static void showError(Activity activity, BaseFragment fragment, String message) {
        showMessage(fragment, message);
    }

    public static void showMessage(Activity activity, BaseFragment fragment, String message) {
        showMessage(fragment, message);
    }

    public static void showMessage(int account, BaseFragment fragment, String message) {
        showMessage(fragment, message);
    }

    private static void showMessage(BaseFragment fragment, String message) {
        // Without a fragment or a parent activity there is nothing to attach a dialog to, so the
        // message falls back to a toast.
        if (fragment == null || fragment.getParentActivity() == null) {
            toast(message);
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getParentActivity());
        builder.setMessage(message);
        builder.setPositiveButton(LocaleController.getString("OK", R.string.OK), null);
        // showDialog attaches the dialog to the fragment, which shows it.
        fragment.showDialog(builder.create());
    }
}

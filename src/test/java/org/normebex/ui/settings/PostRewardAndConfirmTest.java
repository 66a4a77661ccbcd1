package org.normebex.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.normebex.server.ChannelHandlers;
import org.normebex.server.ChatHandlers;
import org.normebex.tgnet.AuthTypes;
import org.normebex.tgnet.TLRPC;
import org.normebex.ui.ActionBar.BaseFragment;
import org.normebex.ui.Cells.ChatMessageCell;
import org.normebex.ui.ChatFragment2;
import org.normebex.ui.ImageVerifyActivity;
import org.normebex.ui.LaunchActivity;
import org.normebex.ui.PcLoginFragment;
import org.normebex.ui.SetRewardActivity;
import org.normebex.ui.VirtualCurrencyActivity;
import org.normebex.ui.registeverify.RegisterVerify;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.tatotalk.app.R;

/**
 * A channel post's reward and a tip on it, from the post's menu in the channel's chat; and the
 * screens that nothing in the app opens yet, opened as their callers would (with their
 * arguments): a PC login confirmation and an image captcha.
 */
@RunWith(RobolectricTestRunner.class)
public class PostRewardAndConfirmTest extends SettingsTestBase {

    private static int nextChannel = 6400;

    private void open(BaseFragment screen) {
        activity = Robolectric.setupActivity(LaunchActivity.class);
        activity.getActionBarLayout().presentFragment(screen);
        waitFor(() -> last() == screen);
    }

    /**
     * Starts the app, opens the channel (made by its creator, with the account in it) from the
     * chats tab and long-presses its post; returns the post's id.
     */
    private int longPressPost(int channel, int creator, String post) {
        TLRPC.User ada = new TLRPC.User();
        ada.id = 2001;
        ada.first_name = "Ada";
        ada.last_name = "";
        ChatHandlers.addUser(state, ada);
        ChannelHandlers.addChannel(state, channel, "Tide Post " + channel, "", "", creator);
        if (creator != SELF) {
            ChannelHandlers.addMember(state, channel, SELF, "");
        }
        int id = ChatHandlers.addGroupMessage(state, channel, creator, post).id;
        activity = Robolectric.setupActivity(LaunchActivity.class);
        tap(text("Tide Post " + channel));
        waitFor(() -> last() instanceof ChatFragment2);
        View cell = text(post);
        while (!(cell instanceof ChatMessageCell)) {
            cell = (View) cell.getParent();
        }
        cell.performLongClick();
        ShadowLooper.idleMainLooper();
        return id;
    }

    private List<EditText> fields() {
        List<EditText> out = new ArrayList<>();
        for (View v : views()) {
            if (v instanceof EditText && v.isEnabled()) {
                out.add((EditText) v);
            }
        }
        return out;
    }

    /** The channel's creator long-presses a post and sets the range a tip on it may take. */
    @Test
    public void theCreatorSetsAPostsReward() {
        int channel = ++nextChannel;
        int post = longPressPost(channel, SELF, "Harbour at dawn");
        tap(text(string(R.string.set_reward)));
        waitFor(() -> last() instanceof SetRewardActivity);
        waitFor(() -> fields().size() == 2 && "0.01".contentEquals(fields().get(0).getHint()));
        type(fields().get(0), "1");
        type(fields().get(1), "5");
        tap(text(string(R.string.OK)));
        waitFor(() -> state.get("peer_config:0/0/" + channel + ":" + post) != null);
        String reward = (String) state.get("peer_config:0/0/" + channel + ":" + post);
        assertTrue(reward, reward.contains("\"cointype\":\"USDT-TRC20\"") && reward.contains("\"max\":5.0") && reward.contains("\"min\":1.0"));
    }

    /** A reader long-presses a post with a reward and tips within its range; the pay page opens. */
    @Test
    public void aReaderTipsAPost() {
        int channel = ++nextChannel;
        int post = longPressPost(channel, 2001, "Tides tonight");
        state.put("peer_config:0/0/" + channel + ":" + post, "{\"cointype\":\"USDT-TRC20\",\"max\":5.0,\"min\":1.0}");
        assertFalse(shown().contains(string(R.string.set_reward)));
        tap(text(string(R.string.reward)));
        EditText amount = (EditText) view(R.id.award_amount_input);
        waitFor(() -> amount.getHint() != null && amount.getHint().toString().contains("5.0"));
        type(amount, "2");
        View pay = view(R.id.award_btn);
        assertTrue(pay.isEnabled());
        pay.performClick();
        waitFor(() -> last() instanceof VirtualCurrencyActivity);
        @SuppressWarnings("unchecked")
        List<String> tips = (List<String>) state.get("award_tips:0/0/" + channel + ":" + post);
        assertEquals("{\"amount\":\"2.0\",\"cointype\":\"USDT-TRC20\"}", tips.get(0));
        assertTrue(((VirtualCurrencyActivity) last()).getUrl().endsWith("/award?tip=1"));
    }

    /** A tip above the post's largest one is refused on the screen: the button stays off. */
    @Test
    public void tipAboveTheRangeCannotBeSent() {
        int channel = ++nextChannel;
        int post = longPressPost(channel, 2001, "Storm warning");
        state.put("peer_config:0/0/" + channel + ":" + post, "{\"cointype\":\"USDT-TRC20\",\"max\":5.0,\"min\":1.0}");
        tap(text(string(R.string.reward)));
        EditText amount = (EditText) view(R.id.award_amount_input);
        waitFor(() -> amount.getHint() != null && amount.getHint().toString().contains("5.0"));
        type(amount, "9");
        assertFalse(view(R.id.award_btn).isEnabled());
        assertTrue(shown().contains(org.normebex.messenger.LocaleController.formatString("biggerThan", R.string.reward_error_bigger_than, "5.0")));
        assertEquals(null, state.get("award_tips:0/0/" + channel + ":" + post));
    }

    /** A tip typed as a bare decimal point counts as none: the screen stays and the button stays off. */
    @Test
    public void aBarePointIsNoTip() {
        int channel = ++nextChannel;
        int post = longPressPost(channel, 2001, "Low tide");
        state.put("peer_config:0/0/" + channel + ":" + post, "{\"cointype\":\"USDT-TRC20\",\"max\":5.0,\"min\":1.0}");
        tap(text(string(R.string.reward)));
        EditText amount = (EditText) view(R.id.award_amount_input);
        waitFor(() -> amount.getHint() != null && amount.getHint().toString().contains("5.0"));
        type(amount, ".");
        assertFalse(view(R.id.award_btn).isEnabled());
    }

    /** The PC shows a QR token; the phone confirms it and the PC is signed in. */
    @Test
    public void confirmAPcLogin() {
        PcLoginFragment confirm = new PcLoginFragment();
        Bundle args = new Bundle();
        args.putString("token", Base64.encodeToString("pc-token-1".getBytes(), Base64.URL_SAFE | Base64.NO_WRAP));
        confirm.setArguments(args);
        state.put("pc_authorization:0", null);
        open(confirm);
        waitFor(() -> !confirm.isExpired());
        tap(text(string(R.string.Login)));
        waitFor(() -> state.get("pc_authorization:0") != null);
        waitFor(() -> shown().contains(string(R.string.LoginSuccess)));
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertTrue(last() != confirm);
    }

    /** An image captcha: a wrong code brings a new image, the right one passes it. */
    @Test
    public void solveAnImageCaptcha() {
        String png = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==";
        state.put("captcha:tok-9", "7x3k");
        state.put("captcha_image:tok-9", png);
        Bundle args = new Bundle();
        args.putString("captcha_token", "tok-9");
        args.putBoolean("forThirdPartSignUp", true);
        args.putInt("forThirdPartSignUpType", 2);
        args.putString("data", "{\"data\":\"" + png + "\"}");
        ImageVerifyActivity captcha = new ImageVerifyActivity(args);
        boolean[] verified = {false};
        captcha.setCallback(new RegisterVerify.Callback() {
            public void onLoginSuccess(TLRPC.AccountResult result) {}
            public void onCodeSent(AuthTypes.SentCodeApp sentCode) {}
            public void onFlood(AuthTypes.CaptchaInfo info) {}
            public void onVerified() {
                verified[0] = true;
            }
            public void onCaptchaInput(String code, String token) {}
            public void onError(TLRPC.RpcError error) {}
        });
        open(captcha);
        EditText code = input(EditText.class);
        type(code, "zzzz");
        tap(text(string(R.string.Next)));
        waitFor(() -> "zzzz".equals(state.get("captcha_answered:tok-9")));
        ShadowLooper.idleMainLooper();
        assertEquals(captcha, last());
        assertFalse(verified[0]);
        code.setText("");
        type(code, "7x3k");
        tap(text(string(R.string.Next)));
        waitFor(() -> verified[0]);
        assertNotNull(state.get("captcha_answered:tok-9"));
        assertTrue(last() != captcha);
    }
}

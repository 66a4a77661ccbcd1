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
import org.normebex.tgnet.AuthTypes;
import org.normebex.tgnet.TLRPC;
import org.normebex.ui.ActionBar.BaseFragment;
import org.normebex.ui.AwardActivity;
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
 * The screens that nothing in the app opens yet, opened as their callers would (with their
 * arguments): a channel post's reward and a tip on it, a PC login confirmation and an image
 * captcha.
 */
@RunWith(RobolectricTestRunner.class)
public class PostRewardAndConfirmTest extends SettingsTestBase {

    private static int nextPost = 100;

    private void open(BaseFragment screen) {
        activity = Robolectric.setupActivity(LaunchActivity.class);
        activity.getActionBarLayout().presentFragment(screen);
        waitFor(() -> activity.getActionBarLayout().getLastFragment() == screen);
    }

    private static Bundle post(int messageId) {
        Bundle args = new Bundle();
        args.putInt("chatID", 77);
        args.putLong("accessHash", 5L);
        args.putInt("messageId", messageId);
        return args;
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

    /** The channel's owner sets a post's reward range; a reader tips within it and gets the pay page. */
    @Test
    public void setARewardThenTipThePost() {
        int post = ++nextPost;
        SetRewardActivity set = new SetRewardActivity();
        set.setArguments(post(post));
        open(set);
        waitFor(() -> fields().size() == 2 && "0.01".contentEquals(fields().get(0).getHint()));
        type(fields().get(0), "1");
        type(fields().get(1), "5");
        tap(text(string(R.string.OK)));
        waitFor(() -> state.get("peer_config:0/0/77:" + post) != null);
        String reward = (String) state.get("peer_config:0/0/77:" + post);
        assertTrue(reward, reward.contains("\"cointype\":\"USDT-TRC20\"") && reward.contains("\"max\":5.0") && reward.contains("\"min\":1.0"));

        AwardActivity award = new AwardActivity(post(post));
        open(award);
        EditText amount = (EditText) view(R.id.award_amount_input);
        waitFor(() -> amount.getHint() != null && amount.getHint().toString().contains("5.0"));
        type(amount, "2");
        View pay = view(R.id.award_btn);
        assertTrue(pay.isEnabled());
        pay.performClick();
        waitFor(() -> activity.getActionBarLayout().getLastFragment() instanceof VirtualCurrencyActivity);
        @SuppressWarnings("unchecked")
        List<String> tips = (List<String>) state.get("award_tips:0/0/77:" + post);
        assertEquals("{\"amount\":\"2.0\",\"cointype\":\"USDT-TRC20\"}", tips.get(0));
        assertTrue(((VirtualCurrencyActivity) activity.getActionBarLayout().getLastFragment()).getUrl().endsWith("/award?tip=1"));
    }

    /** A tip above the post's largest one is refused on the screen: the button stays off. */
    @Test
    public void tipAboveTheRangeCannotBeSent() {
        int post = ++nextPost;
        state.put("peer_config:0/0/77:" + post, "{\"cointype\":\"USDT-TRC20\",\"max\":5.0,\"min\":1.0}");
        open(new AwardActivity(post(post)));
        EditText amount = (EditText) view(R.id.award_amount_input);
        waitFor(() -> amount.getHint() != null && amount.getHint().toString().contains("5.0"));
        type(amount, "9");
        assertFalse(view(R.id.award_btn).isEnabled());
        assertTrue(shown().contains(org.normebex.messenger.LocaleController.formatString("biggerThan", R.string.reward_error_bigger_than, "5.0")));
        assertEquals(null, state.get("award_tips:0/0/77:" + post));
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
        assertTrue(activity.getActionBarLayout().getLastFragment() != confirm);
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
        assertEquals(captcha, activity.getActionBarLayout().getLastFragment());
        assertFalse(verified[0]);
        code.setText("");
        type(code, "7x3k");
        tap(text(string(R.string.Next)));
        waitFor(() -> verified[0]);
        assertNotNull(state.get("captcha_answered:tok-9"));
        assertTrue(activity.getActionBarLayout().getLastFragment() != captcha);
    }
}

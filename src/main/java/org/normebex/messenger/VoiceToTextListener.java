package org.normebex.messenger;

/**
 * Told by VoiceToTextController how a voice message's conversion to text goes.
 */
public interface VoiceToTextListener {

    void onRefresh();

    void onConversionStateChanged(boolean converting);

    void onVoiceToTextClick();

    void onConversionFailed();
}

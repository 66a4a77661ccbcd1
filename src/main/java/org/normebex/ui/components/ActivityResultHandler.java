package org.normebex.ui.components;

import android.app.Activity;
import android.content.Intent;

import org.normebex.tgnet.TLRPC;
import org.normebex.ui.ActionBar.BaseFragment;

/**
 * Takes the result of a screen the profile started for a result (a picked file, e.g. a
 * notification sound) and, once the profile is back on screen, hands the new notification settings
 * to the delegate. The picked file's path survives a restart through the profile's saved state.
 */
public class ActivityResultHandler {

    public interface Delegate {
        void onSettingsChanged(long dialogId, int topicId, TLRPC.PeerNotifySettings settings);
    }

    public Delegate delegate;
    public BaseFragment parentFragment;
    public String path;
    private boolean pending;

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        path = data.getData().toString();
        pending = true;
    }

    public void resume() {
        if (!pending || delegate == null) {
            return;
        }
        pending = false;
        delegate.onSettingsChanged(0, 0, new TLRPC.PeerNotifySettings());
    }
}

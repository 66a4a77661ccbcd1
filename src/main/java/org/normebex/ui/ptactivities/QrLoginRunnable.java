package org.normebex.ui.ptactivities;

import android.content.Context;

import org.normebex.messenger.okhttp.builder.PostFormBuilder;
import org.normebex.ui.moment.ClientIdProvider;

/**
 * Asks the web server who the third-party app of a QR login is (its name and icon); QrLoginCallback
 * shows the answer on the consent screen.
 */
class QrLoginRunnable implements Runnable {
    final QrLoginFragment fragment;
    final Context context;

    QrLoginRunnable(final QrLoginFragment fragment, final Context context) {
        this.fragment = fragment;
        this.context = context;
    }

    @Override
    public void run() {
        new PostFormBuilder().url(ClientIdProvider.getInstance().getApiBaseUrl() + "oauth/client")
                .addParams("client_id", fragment.clientId)
                .addParams("session_id", fragment.sessionId)
                .build()
                .execute(new QrLoginCallback(this));
    }
}

/*
 * Builds an OAuth consent from the fragment's client and session ids, with agree taken from login
 * and an empty status, and sends it through the connections manager, with LoginResultListener
 * handling the reply; submitLogin posts it on qrLoginTask.
 */
package org.normebex.ui.ptactivities;

import org.normebex.tgnet.AuthTypes;
import org.normebex.tgnet.RequestDelegate;

class LoginRunnable implements Runnable {
    final QrLoginFragment fragment;
    final boolean login;

    LoginRunnable(final QrLoginFragment fragment, final boolean login) {
        this.fragment = fragment;
        this.login = login;
    }

    @Override
    public void run() {
        final AuthTypes.OAuthConsent consent = new AuthTypes.OAuthConsent();
        consent.agree = login;
        consent.client_id = fragment.clientId;
        consent.session_id = fragment.sessionId;
        consent.status = "";
        final RequestDelegate delegate = new LoginResultListener(this);
        fragment.getConnectionsManager().sendRequest(consent, delegate);
    }
}

package org.normebex.ui.moment;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import org.normebex.messenger.ApplicationLoader;
import org.normebex.messenger.MessagesController;
import org.normebex.messenger.UserConfig;
import org.normebex.tgnet.ConnectionsManager;

import java.util.UUID;

/**
 * This installation's client id (made once and kept in SharedPreferences) and the web pages that are
 * opened with it: the base address is the server's host, set like the connection's.
 */
public class ClientIdProvider {

    private static volatile ClientIdProvider instance;

    private final SharedPreferences preferences;

    public static ClientIdProvider getInstance() {
        ClientIdProvider local = instance;
        if (local == null) {
            synchronized (ClientIdProvider.class) {
                local = instance;
                if (local == null) {
                    instance = local = new ClientIdProvider();
                }
            }
        }
        return local;
    }

    private ClientIdProvider() {
        preferences = ApplicationLoader.applicationContext.getSharedPreferences("clientid", Context.MODE_PRIVATE);
    }

    public synchronized String getClientId() {
        String id = preferences.getString("client_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            preferences.edit().putString("client_id", id).apply();
        }
        return id;
    }

    /** The web server's base address (port from the setting messenger.web.port), ending with '/'. */
    public String getApiBaseUrl() {
        String port = System.getProperty("messenger.web.port");
        return "http://" + ConnectionsManager.getServerHost() + (port != null ? ":" + port : "") + "/";
    }

    public boolean endsWithSlash(String url) {
        return url != null && url.endsWith("/");
    }

    /** The link to this app that the QR code and the share row give out. */
    public String getLink() {
        return "https://" + MessagesController.linkDomain + "/app";
    }

    /** The recharge FAQ page with this client's id. */
    public String formatRechargeHelpUrl(String faqUrl) {
        return withClient(faqUrl);
    }

    public String encodeVirtualCurrencyURL() {
        return withClient(getApiBaseUrl() + "virtualcurrency");
    }

    public String encodeServiceURL() {
        return withClient(getApiBaseUrl() + "service");
    }

    public String encodeSupportURL() {
        return withClient(getApiBaseUrl() + "support");
    }

    public String encodeGameLiveURL() {
        return withClient(getApiBaseUrl() + "gamelive");
    }

    private String withClient(String url) {
        return Uri.parse(url).buildUpon()
                .appendQueryParameter("client_id", getClientId())
                .appendQueryParameter("uid", String.valueOf(UserConfig.getInstance(UserConfig.selectedAccount).getClientUserId()))
                .build().toString();
    }

    /** The OAuth client id of Google sign-in, from the resource default_web_client_id when there is one. */
    public static String getGoogleClientId() {
        Context context = ApplicationLoader.applicationContext;
        int id = context.getResources().getIdentifier("default_web_client_id", "string", context.getPackageName());
        return id != 0 ? context.getString(id) : "";
    }
}

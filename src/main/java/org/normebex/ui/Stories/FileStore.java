package org.normebex.ui.Stories;

import android.content.Context;
import android.content.SharedPreferences;

import org.normebex.messenger.ApplicationLoader;

/**
 * Remembers, per account, the local file that an attachment (a document or a photo size, by id,
 * dc and type) was sent from, so a sent file is not downloaded again.
 */
public class FileStore {

    private final int account;

    public FileStore(int account) {
        this.account = account;
    }

    private SharedPreferences preferences() {
        return ApplicationLoader.applicationContext.getSharedPreferences("attach_paths" + account, Context.MODE_PRIVATE);
    }

    public void storeAttach(long id, int dcId, int type, int state, String path) {
        preferences().edit()
                .putString(type + "_" + dcId + "_" + id, path)
                .putInt(type + "_" + dcId + "_" + id + "_state", state)
                .apply();
    }
}

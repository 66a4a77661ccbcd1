/*
 * Request payload that sends the selected account's user id together with a public key. The
 * constructor sets the dedup id and uid. setPublicKey has to be called before toJsonString;
 * otherwise a default Gson leaves the null key out.
 */
package org.normebex.ui.redpacket.jsondata;

import org.normebex.messenger.UserConfig;

public class PublicKeyRequestJsonData extends BaseJsonData {
    public PublicKeyRequestJsonData(){
        this.setDedupId(generateDedupId());
        setUid(UserConfig.getInstance(UserConfig.selectedAccount).getClientUserId());
    }

    private int uid;

    public int getUid() {
        return uid;
    }

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }
    private String publicKey;
    public String getPublicKey()
    {
        return publicKey;
    }
}

/*
 * Packet-id request payload: the constructor sets a dedup id and the selected account's uid. The
 * caller supplies the string RPMId before serializing.
 */
package org.normebex.ui.redpacket.jsondata;

import org.normebex.messenger.UserConfig;

public class RpmIdJsonData extends BaseJsonData {
    public RpmIdJsonData(){
        this.setDedupId(generateDedupId());
        this.uid = UserConfig.getInstance(UserConfig.selectedAccount).getClientUserId();
    }
    private int uid;

    public int getUid() {
        return uid;
    }

    public void setRPMId(String RPMId)
    {
        this.RPMId = RPMId;
    }

    public void setUid(int uid)
    {
        this.uid = uid;
    }
    private String RPMId;
    public String getRPMId()
    {
        return RPMId;
    }
}

/*
 * Request payload naming one packet id for the selected account. uid comes from a field
 * initializer and the dedup id from the constructor. toJsonString is overridden with the same Gson
 * call and the same null-on-failure behaviour as the base.
 */
package org.normebex.ui.redpacket.jsondata;

import org.normebex.messenger.FileLog;
import org.normebex.messenger.UserConfig;

public class RpmIdDefaultUidJsonData extends BaseJsonData {
    public RpmIdDefaultUidJsonData(){
        this.setDedupId(generateDedupId());
    }
    /**
     * Initializers run before the constructor body, so uid is already set when the dedup id is
     * generated; setUid can replace it later.
     */
    private int uid = UserConfig.getInstance(UserConfig.selectedAccount).getClientUserId();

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
    @Override
    public String toJsonString(){
        try {
            String jsonString = gson.toJson(this);
            return jsonString;
        } catch (Exception e)
        {
            FileLog.e(e);
            return null;
        }
    }
    public String getRPMId()
    {
        return RPMId;
    }
}

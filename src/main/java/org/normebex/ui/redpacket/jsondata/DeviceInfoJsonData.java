/*
 * Device report payload. Construction fills a dedup id, the selected account's user id, the OS
 * name and the local IP, and leaves address as "". name and RPMId are left for the caller to set
 * before serializing through toJsonString.
 */
package org.normebex.ui.redpacket.jsondata;

import org.normebex.messenger.AndroidUtilities;
import org.normebex.messenger.UserConfig;

public class DeviceInfoJsonData extends BaseJsonData {
    /**
     * Field initializers run before this body even though they are declared below it, so os, ip
     * and address are already set when uid is read from the selected account.
     */
    public DeviceInfoJsonData(){
        this.setDedupId(generateDedupId());
        this.uid = UserConfig.getInstance(UserConfig.selectedAccount).getClientUserId();
    }
    private int uid;
    /**
     * Captured once, when the object is built; setOs and setIp replace it.
     */
    private String os = AndroidUtilities.getOsName();
    private String ip = AndroidUtilities.getLocalIp();
    private String address = "";
    private String name;
    private String RPMId;

    public String getOs() {
        return os;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getRPMId() {
        return RPMId;
    }

    public int getUid() {
        return uid;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setRPMId(String RPMId) {
        this.RPMId = RPMId;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getAddress() {
        return address;
    }

    public String getName() {
        return name;
    }

    public String getIp() {
        return ip;
    }

    public void setName(String name) {
        this.name = name;
    }
}

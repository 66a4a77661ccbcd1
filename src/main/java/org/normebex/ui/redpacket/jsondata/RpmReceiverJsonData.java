/*
 * One receiver entry in a packet's toUids list: uid, name, date string and number string. It
 * implements Serializable directly rather than extending BaseJsonData, so it carries no dedup id
 * or version.
 */
package org.normebex.ui.redpacket.jsondata;

import java.io.Serializable;

public class RpmReceiverJsonData implements Serializable {
    private String date;
    public String getDate() {
        return date;
    }

    /**
     * Only number is guarded against null; date and name may come back null.
     */
    public String getNumber() {
        return number != null? number:"";
    }

    public int getUid() {
        return uid;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getName() {
        return name;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setName(String name) {
        this.name = name;
    }

    private String number;
    private String name;

    public void setUid(int uid) {
        this.uid = uid;
    }

    private int uid;
}

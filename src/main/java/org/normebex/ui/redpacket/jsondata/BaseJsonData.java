/*
 * Base for the request and reply payloads: one shared Gson turns any subclass into JSON through
 * toJsonString, and each payload carries a dedup id and a version that starts at 4.
 */
package org.normebex.ui.redpacket.jsondata;

import com.google.gson.Gson;

import java.io.Serializable;

import org.normebex.messenger.FileLog;

public class BaseJsonData implements Serializable {

    private String dedupId;
    private int version = 4;

    /**
     * Two objects built within the same millisecond get equal ids.
     */
    public String generateDedupId()
    {
        long millis=System.currentTimeMillis();
        return String.valueOf(millis);
    }
    public String getDedupId() {
        return dedupId;
    }
    /**
     * Static, so Gson leaves it out when serializing instances.
     */
    protected static Gson gson = new Gson();
    public String toJsonString(){
        try {
            // Serializes the runtime subclass, so its private fields and these base fields all
            // become keys. On any exception this logs and returns null, which callers must check
            // for.
            String jsonString = gson.toJson(this);
            return jsonString;
        } catch (Exception e)
        {
            FileLog.e(e);
            return null;
        }
    }


    public void setDedupId(String dedupId) {
        this.dedupId = dedupId;
    }

    public int getVersion() {
        return this.version;
    }
    public void setVersion(int ver) {this.version = ver;}
}

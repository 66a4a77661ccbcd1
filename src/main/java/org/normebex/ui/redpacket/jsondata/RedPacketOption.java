/*
 * Read-only holder pairing a red-packet option's display name with its integer type; it has no
 * setters.
 */
package org.normebex.ui.redpacket.jsondata;

import api.ApiResult;

public class RedPacketOption implements ApiResult {
    private String name;
    private int type;

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

}

/*
 * Query payload holding a year, a type string, a limit, an offset and a total. It has no
 * constructor, so unlike most payloads here it gets no dedup id, and toJsonString leaves that key
 * out until setDedupId is called.
 */
package org.normebex.ui.redpacket.jsondata;

public class RpmHistoryQueryJsonData extends  BaseJsonData{
    /**
     * These are the exact strings written into type. setType accepts any string, so only
     * setTypeFromId restricts the value to these two.
     */
    public static final String RECV = "recv";
    public static  final String SENT = "sent";
    private int year;
    /**
     * Like every int field here, it starts at 0 and is serialized even when never set.
     */
    private int total;
    private String type;
    private int limit;
    private int offset;

    public int getOffset() {
        return offset;
    }

    public int getTotal() {
        return total;
    }

    public int getYear() {
        return year;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    // 0 selects received packets, 1 sent ones; other values leave the type unchanged.
    public void setTypeFromId(int typeId) {
        switch (typeId)
        {

            case 0:
                type = RECV;
                break;
            case 1:
                type = SENT;
                break;
        }
    }

    public void setYear(int year) {
        this.year = year;
    }

    public String getType() {
        return type;
    }

    public int getLimit() {
        return limit;
    }

    public void setType(String type) {
        this.type = type;
    }
}

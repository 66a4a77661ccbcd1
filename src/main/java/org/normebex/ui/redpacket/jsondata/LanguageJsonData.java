/*
 * Request payload carrying a user id and the current locale's short name, with a dedup id assigned
 * at construction.
 */
package org.normebex.ui.redpacket.jsondata;

import org.normebex.messenger.LocaleController;

public class LanguageJsonData extends BaseJsonData {
    public LanguageJsonData(int uid){
        this.uid = uid;
        this.setDedupId(generateDedupId());
    }
    private int uid;
    /**
     * Read once from LocaleController when the object is built, so a later language switch leaves
     * an existing instance unchanged unless setLang is called.
     */
    private String lang = LocaleController.getInstance().getCurrentLocaleInfo().shortName;
    public int getUid() {
        return uid;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }
    public String getLang() {return  lang;}
}

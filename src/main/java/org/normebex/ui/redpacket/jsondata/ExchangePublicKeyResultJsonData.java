/*
 * Reads the server's reply to a public-key exchange. parse returns a filled instance, or null
 * after reporting when Gson throws, and the publicKey and resultCode it holds are read through the
 * getters.
 */
package org.normebex.ui.redpacket.jsondata;

import org.normebex.messenger.ErrorReporter;

public class ExchangePublicKeyResultJsonData extends BaseJsonData{


    private String publicKey;
    /**
     * Stays 0 when the reply lacks the key, so a missing code and an explicit 0 look the same.
     */
    private int resultCode;
    /**
     * A publicKey absent from the JSON stays null, and Gson returns null for a null jsonString.
     */
    public static ExchangePublicKeyResultJsonData parse(String jsonString){

        try {
            ExchangePublicKeyResultJsonData data = gson.fromJson(jsonString, ExchangePublicKeyResultJsonData.class);
            return data;
        }catch (Exception e)
        {
            ErrorReporter.report("ExchangePublicKeyResultJsonData->parse->", e);
            return null;
        }

    }
    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getPublicKey() {
        return publicKey;
    }

    public int getResultCode() {
        return resultCode;
    }
}

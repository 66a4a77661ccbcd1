/*
 * Holds the JSON data for red-packet calls. RedPacketInfo and ExchangeRate are plain ApiResult
 * holders. The request classes fill themselves in their constructors: requests on
 * SendRpmResultJsonData2.BaseJsonData get version 2 and a time-based random id, while
 * PublicKeyRequest gets a generated dedup id instead. The result classes are built from a server
 * JSON string by a static parse that returns null when conversion fails. Each request except
 * UidRequest reads its uid from UserConfig.selectedAccount when constructed, so the account must
 * be selected before the request is built.
 */
package org.normebex.ui.redpacket.jsondata;

import java.util.ArrayList;
import java.util.List;

import api.ApiResult;
import org.normebex.messenger.AndroidUtilities;
import org.normebex.messenger.ErrorReporter;
import org.normebex.messenger.FileLog;
import org.normebex.messenger.UserConfig;
import org.normebex.ui.redpacket.jsondata.SendRpmResultJsonData2.CurrencyBalanceData;

/**
 * 红包信息
 *
 */
public class RedPacketInfo implements ApiResult{
    private String rpmId;
    private String type;
    private String amount;
    private String currency; // 红包货币类型描述，如：CNY
    private String message; // 红包信息
    private String date; // 红包生成时间
    private String href; // 红包分享时的地址a href
    private int uid; // 红包生成人的uid
    private int chatId; // 群聊的chatId
    private int chatType;
    
    /**
     * getCurrencyRates hands out this list itself, so a caller that edits the returned list
     * changes this object. It stays null until it is set.
     */
    private ArrayList<CurrencyRateJsonData> currencyRates;

    /**
     * The String getters turn a null field into an empty string, so callers can show or compare
     * values without a null check. getMessage is the one String getter here that passes null
     * through.
     */
    public String getAmount() {
        return amount == null ? "" : amount;
    }

    public int getChatId() {
        return chatId;
    }

    public int getChatType() {
        return chatType;
    }

    public String getCurrency() {
        return currency == null ? "" : currency;
    }

    public ArrayList<CurrencyRateJsonData> getCurrencyRates() {
        return currencyRates;
    }

    public String getDate() {
        return date == null ? "" : date;
    }

    public String getHref() {
        return href == null ? "" : href;
    }

    public String getMessage() {
        return message;
    }

    public String getRpmId() {
        return rpmId == null ? "" : rpmId;
    }

    public String getType() {
        return type == null ? "" : type;
    }

    public int getUid() {
        return uid;
    }

    public void setAmount(String amonut) {
        this.amount = amonut;
    }

    public void setChatId(int chatId) {
        this.chatId = chatId;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setCurrencyRates(ArrayList<CurrencyRateJsonData> currencyRates) {
        this.currencyRates = currencyRates;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setHref(String href) {
        this.href = href;
    }

    public void setRpmId(String rpmId) {
        this.rpmId = rpmId;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }
    
    
    /**
     * 获取单个红包ID
     * 
     *
     */
    public static class RpmIdRequest extends SendRpmResultJsonData2.BaseJsonData{
        private long RPMId;
        private int uid;

        /**
         * The random id is time-based and the version is fixed at 2. uid is fixed to the selected
         * account at this moment; call setUid4 afterwards to send for a different user.
         */
        public RpmIdRequest() {
            setRandomId(getCurrentTime());
            setVersion(2);
            uid =  UserConfig.getInstance(UserConfig.selectedAccount).getClientUserId();
        }

        public long getRPMId() {
            return RPMId;
        }

        /**
         * getUid4 and setUid4 read and write the plain uid field despite the suffix.
         */
        public int getUid4() {
            return uid;
        }

        public void setRPMId(long rPMId) {
            RPMId = rPMId;
        }

        public void setUid4(int uid) {
            this.uid = uid;
        }
        
        /**
         * Serializes the whole object with the inherited gson. If conversion throws, the exception
         * is logged and null is returned, so callers must handle a null payload instead of sending
         * it.
         */
        @Override
        public String toJson(){
            String json=null;
            try{
                json = gson.toJson(this);
            }catch (Exception e){
                FileLog.logException(e);
            }
            return json;
        }
        
    }
    
    /**
     * 获取红包是否可以领取的请求
     * 
     *
     */
    public static class RpmInfoRequest extends SendRpmResultJsonData2.BaseJsonData{
        
        private String name;
        private long RPMId;
        private int uid;
        
        /**
         * os and ip are read once when the object is built, not when it is sent, so a network
         * change in between is not reflected. address starts as an empty string, not null.
         */
        private String os = AndroidUtilities.getOsVersion();
        private String ip = AndroidUtilities.getLocalIp();
        private String address = "";
        
        /**
         * The setter order does not matter here: version and random id are independent base
         * fields. uid comes from the selected account, as in RpmIdRequest.
         */
        public RpmInfoRequest() {
            setVersion(2);
            setRandomId(getCurrentTime());
            uid = UserConfig.getInstance(UserConfig.selectedAccount).getClientUserId();
        }

        public String getAddress() {
            return address;
        }
        public String getName() {
            return name;
        }
        public String getOs() {
            return os;
        }
        public long getRPMId() {
            return RPMId;
        }
        public int getUid5() {
            return uid;
        }
        public void setAddress(String address) {
            this.address = address;
        }
        public void setName(String name) {
            this.name = name;
        }
        public void setOs(String os) {
            this.os = os;
        }
        public void setRPMId(long rPMId) {
            RPMId = rPMId;
        }
        public void setUid5(int uid) {
            this.uid = uid;
        }

        

        public String getIp() {
            return ip;
        }
        public void setIp(String ip) {
            this.ip = ip;
        }
        
    }
    
    
    /**
     * 红包详情
     * 
     *
     */
    public static class SendRpmResult extends SendRpmResultJsonData2.BaseJsonData {
        private long RPMId;
        private int RPMType;
        private int chatId;
        private String message;
        private int resultCode;
        
        /**
         * errortimes and the fields below are only filled from the server response; nothing in
         * this class derives them.
         */
        private int errortimes;
        public int getErrortimes() {
            return errortimes;
        }
        public void setErrortimes(int errortimes) {
            this.errortimes = errortimes;
        }
        
        private int freezeTime;
        private int chatType;
        private String theme;
        private int countLimit;
        /**
         * groupLimit, dayLimit, remain and signalLimit are Strings here but ints in GetRpmResult.
         * A value copied between the two classes therefore needs a conversion, for example
         * Integer.parseInt on "100" to get 100.
         */
        private String groupLimit;
        private String dayLimit;
        private String remain;
        private String signalLimit;
        private ArrayList<CurrencyBalanceData> currencys;    
        private List<CurrencyRateJsonData> currencyRates;
        private ArrayList<SymbolLimit> symbolsLimit;
        private int fromUid;
        
        /**
         * Returns the converted object. If conversion throws, for instance on malformed JSON, it
         * returns null after passing the exception to ErrorReporter with a tag naming this parser.
         * Callers must check for null before reading any getter.
         */
        public static  SendRpmResult parse(String json){
            SendRpmResult result=null;
            try{
                result = gson.fromJson(json, SendRpmResult.class);
            }catch (Exception e){
                ErrorReporter.report("SendRpmResultJsonData->parse->", e);
            }
            return result;
        }
        
        public long getRPMId() {
            return RPMId;
        }
        public int getRPMType() {
            return RPMType;
        }
        public ArrayList<SymbolLimit> getSymbolsLimit() {
            return symbolsLimit;
        }
        /**
         * Suffixed accessors such as getChatType4, getChatId4, getMessage4 and getCurrencyRates3
         * still act on the plain fields chatType, chatId, message and currencyRates.
         */
        public int getChatType4() {
            return chatType;
        }
        public int getCountLimit() {
            return countLimit;
        }
        public List<CurrencyRateJsonData> getCurrencyRates3() {
            return currencyRates;
        }
        public int getFreezeTime() {
            return freezeTime;
        }
        public String getRemain() {
            return remain;
        }
        public ArrayList<CurrencyBalanceData> getCurrencys() {
            return currencys;
        }
        public int getResultCode() {
            return resultCode;
        }
        public String getDayLimit() {
            return dayLimit;
        }
        public int getFromUid() {
            return fromUid;
        }
        public void setFromUid(int fromUid) {
            this.fromUid = fromUid;
        }
        public int getChatId4() {
            return chatId;
        }
        public void setChatId4(int chatId) {
            this.chatId = chatId;
        }
        public String getGroupLimit() {
            return groupLimit;
        }
        public String getMessage4() {
            return message;
        }
        public void setChatType4(int chatType) {
            this.chatType = chatType;
        }
        public void setCountLimit(int countLimit) {
            this.countLimit = countLimit;
        }
        public void setCurrencyRates3(List<CurrencyRateJsonData> currencyRates) {
            this.currencyRates = currencyRates;
        }
        public void setFreezeTime(int freezeTime) {
            this.freezeTime = freezeTime;
        }
        public void setCurrencys(ArrayList<CurrencyBalanceData> currencys) {
            this.currencys = currencys;
        }
        public void setGroupLimit(String groupLimit) {
            this.groupLimit = groupLimit;
        }
        public void setMessage(String message) {
            this.message = message;
        }
        public void setRPMId(long rPMId) {
            RPMId = rPMId;
        }
        public void setRPMType(int rPMType) {
            RPMType = rPMType;
        }
        public void setDayLimit(String dayLimit) {
            this.dayLimit = dayLimit;
        }
        public void setRemain(String remain) {
            this.remain = remain;
        }
        public void setResultCode(int resultCode) {
            this.resultCode = resultCode;
        }
        public void setSignalLimit(String signalLimit) {
            this.signalLimit = signalLimit;
        }
        public void setSymbolsLimit(ArrayList<SymbolLimit> symbolsLimit) {
            this.symbolsLimit = symbolsLimit;
        }
        public String getSignalLimit() {
            return signalLimit;
        }
        public String getTheme() {
            return theme;
        }
        public void setTheme(String theme) {
            this.theme = theme;
        }
    }
    
    /**
     * Collects every send parameter in one constructor call. amount is a long here, whereas
     * SendRedPacketRequest carries the amount as a String.
     */
    public static class SendRpmRequest extends SendRpmResultJsonData2.BaseJsonData{
        /**
         * 交易密码
         */
        private String payPassword;
        private int uid;
        private String message;
        /**
         * 群id
         */
        private int chatId;
        private int chatType;
        private long amount;
        private int number;
        private int RPMType;
        private String symbol;
        private String name;
        /**
         * pubkeyid is an int here, but ExchangePublicKeyResult holds it as a String. Moving a
         * server key id into this request needs a parse.
         */
        private int pubkeyid;
        private String theme;
        
        /**
         * os and ip are captured when the object is created. token stays null until setToken is
         * called, and address starts empty.
         */
        private String os = AndroidUtilities.getOsVersion();
        private String token;
        private String ip = AndroidUtilities.getLocalIp();
        private String address = "";
        
        /**
         * uid is not a parameter; it is taken from the selected account while this constructor
         * runs. A request built before an account switch keeps the old uid unless setUid5 replaces
         * it.
         */
        public SendRpmRequest(String payPassword, String message, int chatId, int chatType, long amount, int number, int RPMType, String symbol, String name, int pubkeyid, String theme){
            setVersion(2);
            setRandomId(getCurrentTime());
            this.payPassword = payPassword;
            this.uid = UserConfig.getInstance(UserConfig.selectedAccount).getClientUserId();
            this.message = message;
            this.chatId=chatId;
            this.chatType=chatType;
            this.amount=amount;
            this.number=number;
            this.RPMType=RPMType;
            this.symbol=symbol;
            this.name=name;
            this.pubkeyid=pubkeyid;
            this.theme=theme;
        }
        
        public long getAmount2() {
            return amount;
        }
        public String getSymbol2() {
            return symbol;
        }
        public String getTheme() {
            return theme;
        }
        public int getUid6() {
            return uid;
        }
        public void setChatType3(int chatType) {
            this.chatType = chatType;
        }
        public void setUid5(int uid) {
            this.uid = uid;
        }
        public int getChatId3() {
            return chatId;
        }
        public void setAmount2(long amount) {
            this.amount = amount;
        }
        public void setSymbol2(String symbol) {
            this.symbol = symbol;
        }
        public void setTheme(String theme) {
            this.theme = theme;
        }

        public String getAddress() {
            return address;
        }
        public int getChatType3() {
            return chatType;
        }
        public String getIp() {
            return ip;
        }
        public int getNumber() {
            return number;
        }
        public String getOs() {
            return os;
        }
        public int getPubkeyid() {
            return pubkeyid;
        }
        public int getRPMType() {
            return RPMType;
        }
        public String getToken() {
            return token;
        }
        public void setAddress(String address) {
            this.address = address;
        }
        public void setChatId3(int chatId) {
            this.chatId = chatId;
        }
        public void setIp(String ip) {
            this.ip = ip;
        }
        public void setNumber(int number) {
            this.number = number;
        }
        public void setOs(String os) {
            this.os = os;
        }
        public void setPubkeyid(int pubkeyid) {
            this.pubkeyid = pubkeyid;
        }
        public void setRPMType(int rPMType) {
            RPMType = rPMType;
        }
        public void setToken(String token) {
            this.token = token;
        }
        public String getMessage3() {
            return message;
        }
        public void setMessage(String message) {
            this.message = message;
        }
        public String getName() {
            return name;
        }
        public void setName(String name) {
            this.name = name;
        }
        /**
         * getPayPasswordValue and getPayPassword return the same field, and setPassword and
         * setPayPasswordText both overwrite it. The pairs are interchangeable, and the last setter
         * called wins.
         */
        public String getPayPasswordValue() {
            return payPassword;
        }
        public String getPayPassword() {
            return payPassword;
        }
        public void setPassword(String password) {
            payPassword = password;
        }
        public void setPayPasswordText(String payPassword) {
            this.payPassword = payPassword;
        }

    }
    
    /**
     * 获取公钥从服务器
     * 
     *
     */
    public static class ExchangePublicKeyResult extends BaseJsonData {
        private String pubkeyid;
        private String publickey;
        private int resultCode;
        /**
         * Follows the same pattern as SendRpmResult.parse: it returns null after reporting when
         * conversion throws, so resultCode and publickey must only be read after a null check.
         */
        public static ExchangePublicKeyResult parse(String json){
            ExchangePublicKeyResult result=null;
            try{
                result = gson.fromJson(json, ExchangePublicKeyResult.class);
            }catch (Exception e){
                ErrorReporter.report("ExchangePublicKeyResultJsonData->parse->", e);
            }
            return result;
        }
        
        public int getResultCode() {
            return resultCode;
        }
        public void setResultCode(int resultCode) {
            this.resultCode = resultCode;
        }
        public String getPublickey() {
            return publickey;
        }
        public void setPublickey(String publickey) {
            this.publickey = publickey;
        }
    }
    /**
     * 请求服务器的公钥
     * 
     *
     */
    public static class PublicKeyRequest extends BaseJsonData{
        private String publickey;
        private int uid;

        /**
         * A generated dedup id takes the place of the version and random-id pair used by the
         * requests on SendRpmResultJsonData2.BaseJsonData. uid is set through setUid2 from the
         * selected account.
         */
        public PublicKeyRequest() {
            setDedupId(generateDedupId());
            setUid2(UserConfig.getInstance(UserConfig.selectedAccount).getClientUserId());
        }

        public int getUid2() {
            return uid;
        }

        /**
         * Writes the publickey field. The matching getter is spelled getPublickey, with a
         * lower-case k.
         */
        public void setPublicKey(String publicKey){
            publickey=publicKey;
        }

        public void setUid2(int uid) {
            this.uid = uid;
        }

        public String getPublickey() {
            return publickey;
        }
    }
    
    /**
     * 红包页获取汇率
     * 
     */
    public static class ExchangeRate implements ApiResult{
        /**
         * Both values stay as text, so any arithmetic with the rate needs a numeric parse first.
         */
        private String legalMoney;
        private String rate;
        public String getLegalMoney() {
            return legalMoney;
        }
        public String getRate() {
            return rate;
        }
        public void setLegalMoney(String legalMoney) {
            this.legalMoney = legalMoney;
        }
        public void setRate(String rate) {
            this.rate = rate;
        }
        
    }

    /**
     * 检查是否设置交易密码,以及是否绑定邮箱
     * 
     * 
     */
    public static class GetRpmResult extends BaseJsonData {
        private int resultCode;

        /**
         * 是否设置交易密码
         */
        private boolean payPassword;

        /**
         * 是否绑定邮箱
         */
        private boolean email;

        private int remain;
        
        private ArrayList<CurrencyBalanceData> currencys;
        
        private int dayLimit;
        
        private int signalLimit;
        
        private int groupLimit;

        private int groupNumLimit;

        /**
         * getToken returns an empty string in place of null, so an absent token is seen as "".
         */
        private String token;
        
        /**
         * Returns null after reporting when conversion throws. Callers must check for null before
         * using isPayPassword, isEmail or the limits.
         */
        public static GetRpmResult parse(String json){
            GetRpmResult result=null;
            try{
                result = gson.fromJson(json, GetRpmResult.class);
            }catch (Exception e){
                ErrorReporter.report("GetRpmResultJsonData->parse->", e);
            }
            return result;
        }
        
        public int getGroupNumLimit() {
            return groupNumLimit;
        }

        public void setGroupNumLimit(int groupNumLimit) {
            this.groupNumLimit = groupNumLimit;
        }

        public int getGroupLimit() {
            return groupLimit;
        }

        public ArrayList<CurrencyBalanceData> getCurrencys() {
            return currencys;
        }

        public boolean isEmail() {
            return email;
        }

        public boolean isPayPassword() {
            return payPassword;
        }

        public int getResultCode() {
            return resultCode;
        }

        public void setCurrencys(ArrayList<CurrencyBalanceData> currencys) {
            this.currencys = currencys;
        }

        public void setEmail(boolean email) {
            this.email = email;
        }

        public void setPayPassword(boolean payPassword) {
            this.payPassword = payPassword;
        }

        public void setResultCode(int resultCode) {
            this.resultCode = resultCode;
        }

        public int getDayLimit() {
            return dayLimit;
        }

        public int getRemain() {
            return remain;
        }

        public void setDayLimit(int dayLimit) {
            this.dayLimit = dayLimit;
        }

        public void setRemain(int remain) {
            this.remain = remain;
        }

        public int getSignalLimit() {
            return signalLimit;
        }
        
        public void setGroupLimit(int groupLimit) {
            this.groupLimit = groupLimit;
        }

        /**
         * setGroupNumber writes groupNumLimit, the same field read by both getGroupNumLimit and
         * getGroupNumLimitValue. It has no separate field of its own.
         */
        public void setGroupNumber(int countLimit) {
            this.groupNumLimit=countLimit;
        }

        public void setSignalLimit(int signalLimit) {
            this.signalLimit = signalLimit;
        }

        public String getToken() {
            return token == null ? "" : token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        /**
         * 群人数
         */
        public int getGroupNumLimitValue() {
            return groupNumLimit;
        }
    }
    
    public static class UidRequest extends SendRpmResultJsonData2.BaseJsonData{
        private int uid;

        /**
         * The uid comes from the caller rather than from the selected account. Version 2 and a
         * time-based random id are set as in the other requests on this base.
         */
        public UidRequest(int uid) {
            this.uid = uid;
            setVersion(2);
            setRandomId(getCurrentTime());
        }

        public int getUid3() {
            return uid;
        }

        public void setUid3(int uid) {
            this.uid = uid;
        }

    }
}

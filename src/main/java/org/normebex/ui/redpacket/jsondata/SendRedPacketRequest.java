/*
 * Builds the payload for issuing a red packet. The constructor takes the entered values and adds a
 * generated dedup id, the selected account's client user id, the device id and a fixed origin. os
 * and ip are captured when the object is created. The signing and session fields rpmtoken, nonce,
 * sign, token and payType start unset (null, or 0 for nonce) and change only through their
 * setters.
 */
package org.normebex.ui.redpacket.jsondata;

import org.normebex.messenger.AndroidUtilities;
import org.normebex.messenger.UserConfig;

/**
 * 发行红包
 * 
 *
 */
public class SendRedPacketRequest extends BaseJsonData{
    private String password;
    private int uid;
    private String message;

    /**
     * 群id
     */
    private int chatId;
    private int chatType;
    /**
     * The amount is kept as the given String and passed on without any numeric conversion, unlike
     * the long amount in SendRpmRequest.
     */
    private String amount;
    private int number;
    private int RPMType;
    private String symbol;
    private String name;
    private String theme;
    private String origin;
    private String deviceId;
    private String rpmtoken;
    private int recvuid;
    /**
     * nonce is 0 until setNonce is called; the constructor never assigns it.
     */
    private int nonce;
    private String sign;
    private String payType;

    
    
    private String os = AndroidUtilities.getOsVersion();
    private String token;
    private String ip = AndroidUtilities.getLocalIp();
    private String address = "";
    /**
     * recvuid is stored as given. uid, deviceId and origin are filled here rather than taken as
     * parameters, so they reflect the account and device at construction time.
     */
    public SendRedPacketRequest(String password, String message, int chatId, int chatType, String amount, int number, int RPMType, String symbol, String name, String theme,int recvuid){
        setDedupId(generateDedupId());
        this.password = password;
        uid = UserConfig.getInstance(UserConfig.selectedAccount).getClientUserId();
        this.message = message;
        this.chatId=chatId;
        this.chatType=chatType;
        this.amount=amount;
        this.number=number;
        this.RPMType=RPMType;
        this.symbol=symbol;
        this.name=name;
        this.theme=theme;
        // origin always starts as the literal text "origin"; setOrigin replaces it afterwards if
        // another value is needed.
        this.origin="origin";
        this.deviceId=AndroidUtilities.getDeviceId();
        this.recvuid=recvuid;
    }
    
    public String getPayType() {
        return payType;
    }
    
    public int getRPMType() {
        return RPMType;
    }
    public String getTheme() {
        return theme;
    }
    public void setChatId(int chatId) {
        this.chatId = chatId;
    }
    public void setAddress(String address) {
        this.address = address;
    }
    public int getUid() {
        return uid;
    }
    public int getChatType() {
        return chatType;
    }
    public void setAmount(String amount) {
        this.amount = amount;
    }
    public String getDeviceId() {
        return deviceId;
    }
    public void setOrigin(String origin) {
        this.origin = origin;
    }
    public String getRpmtoken() {
        return rpmtoken;
    }
    public String getIp() {
        return ip;
    }
    public String getSign() {
        return sign;
    }
    public String getMessage() {
        return message;
    }
    public void setOs(String os) {
        this.os = os;
    }
    public int getNonce() {
        return nonce;
    }
    public int getNumber() {
        return number;
    }
    public String getOrigin() {
        return origin;
    }
    public int getChatId() {
        return chatId;
    }
    public void setPassword(String password) {
        this.password = password;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }
    
    public String getOs() {
        return os;
    }
    public void setChatType(int chatType) {
        this.chatType = chatType;
    }
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
    public String getAddress() {
        return address;
    }
    public String getName() {
        return name;
    }
    public String getToken() {
        return token;
    }
    public void setIp(String ip) {
        this.ip = ip;
    }
    public String getAmount() {
        return amount;
    }
    public void setMessage(String message) {
        this.message = message;
    }
    public String getSymbol() {
        return symbol;
    }
    public void setRPMType(int rPMType) {
        RPMType = rPMType;
    }
    public String getPassword() {
        return password;
    }
    public void setRpmtoken(String rpmtoken) {
        this.rpmtoken = rpmtoken;
    }
    public void setNonce(int nonce) {
        this.nonce = nonce;
    }
    public void setSign(String sign) {
        this.sign = sign;
    }
    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }
    public void setName(String name) {
        this.name = name;
    }
    public void setTheme(String theme) {
        this.theme = theme;
    }
    public void setToken(String token) {
        this.token = token;
    }
    public void setUid(int uid) {
        this.uid = uid;
    }
    public void setNumber(int number) {
        this.number = number;
    }
}

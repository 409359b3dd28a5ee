/*
 * Serializable bean for the logged-in user's account data, with getters and setters plus two
 * derived views: a grouped coin amount string and a JSON rendering. Most string fields start as
 * empty text, while userId starts as "0" and sid starts null. toString swaps any null string for
 * "" so each key it writes gets a text value.
 */
package com.mibevio.union.api.entity;

import com.mibevio.union.util.AppUtils;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 登录用户信息
 */
public class UserInfo implements Serializable {

    /**
     * Values meant for setSex; 0, the field default, means no sex is set.
     */
    public static final int SEX_WOMEN = 1;//女性
    public static final int SEX_MEN = 2;//男性

    private String userId = "0"; //用户ID
    private String sid; //sid
    private String token = "";//用户登录携带的token
    private String userName = "";//用户登录名称
    private String nickName = "";//用户昵称
    private String unixTime = "";//秒级时间戳
    private String tokenInner = ""; //渠道登录后另行生成的token

    private double coinNum; //用户总虚币数
    private int sex = 0; //性别 0为未设置 1:女 2:男
    private String bindPhoneNum = ""; //绑定手机号码
    private String userHeadUrl = ""; //用户头像

    private boolean isNewUser; // 是否为新用户
    /**
     * Null until setExtra is called. Serializing a UserInfo also serializes this map, so every
     * value placed in it must itself be Serializable.
     */
    private HashMap<String, Object> extra; // 附加信息

    public UserInfo() {
    }

    /**
     * Only the id and token are set; every other field keeps its default, including sid, which
     * stays null.
     */
    public UserInfo(String userId, String token) {
        this.userId = userId;
        this.token = token;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getUnixTime() {
        return unixTime;
    }

    public void setUnixTime(String unixTime) {
        this.unixTime = unixTime;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getTokenInner() {
        return tokenInner;
    }

    public void setTokenInner(String tokenInner) {
        this.tokenInner = tokenInner;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getBindPhoneNum() {
        return bindPhoneNum;
    }

    public void setBindPhoneNum(String bindPhoneNum) {
        this.bindPhoneNum = bindPhoneNum;
    }

    public String getUserHeadUrl() {
        return userHeadUrl;
    }

    public void setUserHeadUrl(String userHeadUrl) {
        this.userHeadUrl = userHeadUrl;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public double getCoinNum() {
        return coinNum;
    }

    /**
     * Groups thousands with commas and keeps at most two decimals, dropping trailing zeros. For
     * example, 1234567.891 gives "1,234,567.89" and 5.0 gives "5". Rounding follows
     * DecimalFormat's default half-even mode, and separator symbols follow the default locale.
     */
    public String getCoinNumStr() {
        DecimalFormat decimalFormat = new DecimalFormat(",###.##");
        return decimalFormat.format(coinNum);
    }

    public void setCoinNum(double coinNum) {
        this.coinNum = coinNum;
    }

    public boolean isNewUser() {
        return isNewUser;
    }

    public void setNewUser(boolean newUser) {
        isNewUser = newUser;
    }

    public HashMap<String, Object> getExtra() {
        return extra;
    }

    /**
     * The map is stored by reference, so later changes the caller makes to it show up in getExtra
     * and toString.
     */
    public void setExtra(HashMap<String, Object> extra) {
        this.extra = extra;
    }

    @Override
    public String toString() {
        // unixTime and coinNum are not written to the JSON. extra is written as the text returned
        // by AppUtils.toJsonString, or as "" when it is null.
        String str;
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("sid", sid == null ? "" : sid);
            jsonObj.put("userid", userId == null ? "" : userId);
            jsonObj.put("username", userName == null ? "" : userName);
            jsonObj.put("token", token == null ? "" : token);
            jsonObj.put("tokenInner", tokenInner == null ? "" : tokenInner);
            jsonObj.put("nickname", nickName == null ? "" : nickName);
            jsonObj.put("headurl", userHeadUrl == null ? "" : userHeadUrl);
            jsonObj.put("sex", sex);
            jsonObj.put("phone", bindPhoneNum == null ? "" : bindPhoneNum);
            jsonObj.put("isnewuser", isNewUser);
            jsonObj.put("extra", extra == null ? "" : AppUtils.toJsonString(extra));

            str = jsonObj.toString();
        } catch (Exception e) {
            // If building the JSON throws, the result falls back to Object.toString, which is the
            // class name plus hash code.
            str = super.toString();
        }
        return str;
    }

}

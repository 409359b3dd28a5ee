/*
 * Carries one recharge order from the game into the pay flow as a Serializable value, so it can
 * travel as an Intent extra. Every string field starts as the empty string rather than null, so a
 * getter or toString reads "" until a setter runs. price is a plain int with no range check.
 * serverName, roleLevel, ext2, serverOrderId, serverExt and flagMsg have setters but no getters
 * here, so their values leave the object only through toString or serialization. priceUnitDesc has
 * a getter but no setter in this class.
 */
package com.mibevio.union.api.entity;

import java.io.Serializable;

/**
 * 充值信息，作为Intent extra传递
 */
public class PayInfo implements Serializable {

    /**
     * Whole units in an int; the setter accepts any value, including zero or a negative one.
     */
    private int price; //金额，单位元
    private String orderId = ""; //游戏订单号
    private String serverId = "";
    private String serverName = "";
    private String roleId = "";
    private String roleName = "";
    private String roleLevel = "";
    private String ext1 = ""; //透传参数
    private String ext2 = "";
    private String priceUnitDesc = ""; //货币单位
    /**
     * Filled after the server places the order; the "" default means an unset value reads as
     * empty, never null.
     */
    private String serverPayData = ""; //服务端下单返回的支付数据
    private String serverOrderId = "";
    private String serverExt = "";
    private String flagMsg = "";

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getExt1() {
        return ext1;
    }

    public void setExt1(String ext1) {
        this.ext1 = ext1;
    }

    public void setExt2(String ext2) {
        this.ext2 = ext2;
    }

    public String getPriceUnitDesc() {
        return priceUnitDesc;
    }

    public String getServerPayData() {
        return serverPayData;
    }

    public void setServerPayData(String serverPayData) {
        this.serverPayData = serverPayData;
    }

    public void setServerOrderId(String serverOrderId) {
        this.serverOrderId = serverOrderId;
    }

    public void setServerExt(String serverExt) {
        this.serverExt = serverExt;
    }

    public void setFlagMsg(String flagMsg) {
        this.flagMsg = flagMsg;
    }

    @Override
    public String toString() {
        // Joins every field into one "name=value" line with no escaping, so a value that contains
        // ", " or "=" cannot be split back out of the text.
        return "price=" + price + ", orderId=" + orderId + ", serverId=" + serverId
                + ", serverName=" + serverName + ", roleId=" + roleId + ", roleName=" + roleName
                + ", roleLevel=" + roleLevel + ", ext1=" + ext1 + ", ext2=" + ext2
                + ", priceUnitDesc=" + priceUnitDesc + ", serverPayData=" + serverPayData
                + ", serverOrderId=" + serverOrderId + ", serverExt=" + serverExt + ", flagMsg=" + flagMsg;
    }

}

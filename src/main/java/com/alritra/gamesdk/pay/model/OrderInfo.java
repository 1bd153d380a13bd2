/*
 * Plain holder for one order's product, price, charge and id fields, all public and mutable.
 * chargeData is transient, so Java serialization and Gson with default settings skip it.
 */
package com.alritra.gamesdk.pay.model;

import org.json.JSONObject;

public class OrderInfo {
    public Boolean attr_is_report;
    public String attr_report_price;
    public int diamondCount;
    public String diamondName;
    public String diamondPrice;
    public String buttonName;
    public String buttonId;
    public String clientId;
    public String chargeType;
    public String chargeTotal;
    public int is_danji;
    public int phoneType;
    public String diamondId;
    public int appId;
    public int uid;
    public String prodOrderId;
    public String platformOrderId;
    public String appInfo;
    public transient JSONObject chargeData;
}

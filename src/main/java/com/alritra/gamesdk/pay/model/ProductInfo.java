package com.alritra.gamesdk.pay.model;

import java.util.ArrayList;

public class ProductInfo {
    public String prodId;
    public String prodName;
    // Bare number, e.g. "6"; the dialogs append the unit.
    public String prodPrice;
    public String prodCount;
    public String appInfo;
    /**
     * Kept in reply order. payFailed moves to the next entry and wraps to the first.
     */
    public ArrayList<PayType> types;
}

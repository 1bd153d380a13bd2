package com.alritra.gamesdk.pay.model;

/**
 * One entry of the server's store_payment list; field names are its JSON keys.
 */
public class PayType {
    /**
     * For the older pay entries, this holds the type string the game passed in.
     */
    public String paytype;
    public String name;
    public String tips;
    public String specialTips;
    public int bonus;
    // Shown in the first fold of the cashier list.
    public boolean visible = true;

    public boolean isVisible() {
        return visible;
    }
}

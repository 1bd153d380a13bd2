package com.alritra.gamesdk.pay.model;

/**
 * Values of a card payment, with the amount kept as text.
 */
public class CardInfo {
    // Card denominations; the card level layout has a view "level_<amount>" for each.
    public static final int[] CARD_AMOUNT = {10, 30, 50, 100};

    public String account;
    public String password;
    public String amount;
}

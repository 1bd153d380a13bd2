package com.alritra.gamesdk.pay.model;

/**
 * The queryInfo of a querystatus reply: action is "success", "process", "bug" or "fail".
 */
public class QueryInfo {
    /**
     * Never null: the default is "", and the parser writes "" for a missing action, so comparisons
     * need no null check.
     */
    public String action = "";
    public String info;
    public String content;
}

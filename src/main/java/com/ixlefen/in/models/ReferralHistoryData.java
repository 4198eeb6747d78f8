/*
 * Mutable record with the same five string fields and accessors as the diamond history record, set
 * one by one and read back unchanged; nothing is parsed or validated.
 */
package com.ixlefen.in.models;

public class ReferralHistoryData {
    /**
     * Starts null, while the other four fields start as empty strings, so callers reading it
     * before setting must allow for null.
     */
    private String diamond_historyid;
    public void setDiamondHistoryId(String diamond_historyid) {
        this.diamond_historyid = diamond_historyid;
    }
    public String getDiamondHistoryId() {
        return diamond_historyid;
    }

    private String user_id = "";
    public void setUserId(String user_id) {
        this.user_id = user_id;
    }
    public String getUserId() {
        return user_id;
    }

    private String message = "";
    public void setMessage(String message) {
        this.message = message;
    }
    public String getMessage() {
        return message;
    }

    private String diamond = "";
    public void setDiamond(String diamond) {
        this.diamond = diamond;
    }
    public String getDiamond() {
        return diamond;
    }

    private String dttime = "";
    public void setDttime(String dttime) {
        this.dttime = dttime;
    }
    public String getDttime() {
        return dttime;
    }
}

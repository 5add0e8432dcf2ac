/*
 * Immutable row of five strings; PaymentHistoryActivity.showList fills each from the JSON key of
 * the same name, and the getters hand them back unparsed.
 */
package com.bravavel.cis.recharge;

/**
 * One balance transfer to a reseller.
 */
public class PaymentHistory {

    private String userid;
    private String type;
    /**
     * Kept as the reply's text, so no number formatting or rounding happens here.
     */
    private String amount;
    private String details;
    private String time;

    public PaymentHistory(String userid, String type, String amount, String details, String time) {
        this.userid = userid;
        this.type = type;
        this.amount = amount;
        this.details = details;
        this.time = time;
    }

    public String getUserid() {
        return userid;
    }

    public String getType() {
        return type;
    }

    public String getAmount() {
        return amount;
    }

    public String getDetails() {
        return details;
    }

    public String getTime() {
        return time;
    }
}

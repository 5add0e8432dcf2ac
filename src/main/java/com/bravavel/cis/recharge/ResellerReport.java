/*
 * Holds one reseller's report figures: user id, balance, total recharge, total cost and profit,
 * all kept as strings with plain getters and setters. Nothing here parses or checks the values, so
 * any arithmetic on them is left to the caller.
 */
package com.bravavel.cis.recharge;

public class ResellerReport {

    private String userid;
    private String balance;
    private String totalrecharge;
    private String totalcost;
    private String profit;

    /**
     * All five parameters are Strings, so swapping arguments compiles without error; the order is
     * userid, balance, totalrecharge, totalcost, profit.
     */
    public ResellerReport(String userid, String balance, String totalrecharge, String totalcost, String profit) {
        this.userid = userid;
        this.balance = balance;
        this.totalrecharge = totalrecharge;
        this.totalcost = totalcost;
        this.profit = profit;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getTotalrecharge() {
        return totalrecharge;
    }

    public void setTotalrecharge(String totalrecharge) {
        this.totalrecharge = totalrecharge;
    }

    public String getTotalcost() {
        return totalcost;
    }

    public void setTotalcost(String totalcost) {
        this.totalcost = totalcost;
    }

    public String getProfit() {
        return profit;
    }

    public void setProfit(String profit) {
        this.profit = profit;
    }
}

/*
 * Holds a reseller's name, user id, phone, balance and status as strings set once; getters expose
 * the user id, balance and status, unparsed.
 */
package com.bravavel.cis.recharge;

public class Reseller {

    private String name;
    private String userid;
    private String phone;
    private String balance;
    private String status;

    public Reseller(String name, String userid, String phone, String balance, String status) {
        this.name = name;
        this.userid = userid;
        this.phone = phone;
        this.balance = balance;
        this.status = status;
    }

    public String getUserid() {
        return userid;
    }

    public String getBalance() {
        return balance;
    }

    public String getStatus() {
        return status;
    }
}

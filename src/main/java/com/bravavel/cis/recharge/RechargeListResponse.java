/*
 * Holds one history row as strings. The thirteen-argument constructor stores a recharge's
 * load_type as type and leaves bank and status null. The fifteen-argument one delegates to it and
 * then adds bank and status. The getters expose the account number, type, requested and deducted
 * amounts, balance, trxid, request time, status and bank.
 */
package com.bravavel.cis.recharge;

/**
 * One row of the recharge list (RechargeList) or of the mobile-banking list (MBList).
 */
public class RechargeListResponse {

    private String id;
    private String user_id;
    private String account_number;
    private String bank;
    private String type;
    private String reqamount;
    private String charge;
    private String comission;
    private String total;
    private String deduct_amount;
    private String currentbalance;
    private String reqtime;
    private String trxid;
    private String updated;
    private String status;

    /**
     * A recharge: type is its load_type.
     */
    public RechargeListResponse(String id, String user_id, String account_number, String load_type, String reqamount,
                                String charge, String comission, String total, String deduct_amount,
                                String currentbalance, String reqtime, String trxid, String updated) {
        this.id = id;
        this.user_id = user_id;
        this.account_number = account_number;
        // load_type and the banking type share this field, so getType reads the same for both row
        // kinds.
        this.type = load_type;
        this.reqamount = reqamount;
        this.charge = charge;
        this.comission = comission;
        this.total = total;
        this.deduct_amount = deduct_amount;
        this.currentbalance = currentbalance;
        this.reqtime = reqtime;
        this.trxid = trxid;
        this.updated = updated;
    }

    /**
     * A mobile-banking transfer.
     */
    public RechargeListResponse(String id, String user_id, String account_number, String bank, String type,
                                String reqamount, String charge, String comission, String total,
                                String deduct_amount, String currentbalance, String reqtime, String trxid,
                                String updated, String status) {
        // The argument order differs: bank sits before type here and is left out of the delegated
        // call, then set below.
        this(id, user_id, account_number, type, reqamount, charge, comission, total, deduct_amount,
                currentbalance, reqtime, trxid, updated);
        this.bank = bank;
        this.status = status;
    }

    public String getNumber() {
        return account_number;
    }

    public String getType() {
        return type;
    }

    public String getAmount() {
        // Returns the requested amount, not the total or the deducted amount.
        return reqamount;
    }

    public String getDeducted() {
        return deduct_amount;
    }

    public String getBalance() {
        return currentbalance;
    }

    public String getTrxid() {
        return trxid;
    }

    public String getSenttime() {
        // The send time is the request time, reqtime; updated has no getter.
        return reqtime;
    }

    public String getStatus() {
        // Null for rows built with the recharge constructor.
        return status;
    }

    public String getBank() {
        return bank;
    }
}

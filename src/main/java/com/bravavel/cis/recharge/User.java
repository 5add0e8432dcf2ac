/*
 * Gson reads the login reply's status and desc keys into these fields; MainActivity treats status
 * "1" as success and shows desc otherwise.
 */
package com.bravavel.cis.recharge;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for the login reply.
 */
public class User {

    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("desc")
    @Expose
    private String desc;

    public String getStatus() {
        return status;
    }

    public String getDesc() {
        return desc;
    }
}

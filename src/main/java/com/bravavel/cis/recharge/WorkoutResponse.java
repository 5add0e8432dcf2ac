/*
 * Gson-mapped reply envelope holding a status string, a description and a list of WorkoutList
 * items, with a no-argument constructor for Gson and an all-fields constructor for code.
 */
package com.bravavel.cis.recharge;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class WorkoutResponse implements Serializable
{

    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("desc")
    @Expose
    private String desc;
    @SerializedName("Data")
    @Expose
    private List<WorkoutList> data = null;
    /**
     * Fixed so that Java serialization of this class stays compatible; serializing also requires
     * the WorkoutList items to be Serializable at runtime.
     */
    private final static long serialVersionUID = 7117893339720347381L;

    /**
     * No args constructor for use in serialization
     * 
     */
    public WorkoutResponse() {
    }

    public WorkoutResponse(String status, String desc, List<WorkoutList> data) {
        super();
        this.status = status;
        this.desc = desc;
        this.data = data;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public List<WorkoutList> getData() {
        return data;
    }

    public void setData( List<WorkoutList> data) {
        this.data = data;
    }

}

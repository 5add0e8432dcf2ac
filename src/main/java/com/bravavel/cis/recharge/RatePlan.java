/*
 * Holds a rate plan's id, name, details and type as strings set once; only the id and name have
 * getters.
 */
package com.bravavel.cis.recharge;

public class RatePlan {

    private String id;
    private String name;
    private String details;
    private String type;

    public RatePlan(String id, String name, String details, String type) {
        this.id = id;
        this.name = name;
        this.details = details;
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}

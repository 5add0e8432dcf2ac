/*
 * Holds one rate plan entry as plain strings, with a getter and setter for each value and no
 * parsing or checks.
 */
package com.bravavel.cis.recharge;

public class RatePlanDetails {

    /**
     * Every value is stored as a String, so a caller that does arithmetic with them must parse
     * them first.
     */
    private String name;
    private String prefix;
    private String comission;
    private String baserate;
    private String charge;
    private String service;
    private String countryname;
    private String id;
    private String rateplanid;

    /**
     * Leaves id and rateplanid null; getId and getRateplanid return null until setId and
     * setRateplanid are called.
     */
    public RatePlanDetails(String name, String prefix, String comission, String baserate, String charge, String service, String countryname) {
        this.name = name;
        this.prefix = prefix;
        this.comission = comission;
        this.baserate = baserate;
        this.charge = charge;
        this.service = service;
        this.countryname = countryname;
    }

    /**
     * Sets all nine values. The arguments are id, rateplanid, then the same seven as the shorter
     * constructor; since every parameter is a String, swapped arguments still compile.
     */
    public RatePlanDetails(String id, String rateplanid, String name, String prefix, String comission, String baserate, String charge, String service, String countryname) {
        this.id = id;
        this.rateplanid = rateplanid;
        this.name = name;
        this.prefix = prefix;
        this.comission = comission;
        this.baserate = baserate;
        this.charge = charge;
        this.service = service;
        this.countryname = countryname;
    }

    public String getRateplanid() {
        return rateplanid;
    }

    public void setRateplanid(String rateplanid) {
        this.rateplanid = rateplanid;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public String getComission() {
        return comission;
    }

    public void setComission(String comission) {
        this.comission = comission;
    }

    public String getBaserate() {
        return baserate;
    }

    public void setBaserate(String baserate) {
        this.baserate = baserate;
    }

    public String getCharge() {
        return charge;
    }

    public void setCharge(String charge) {
        this.charge = charge;
    }

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

    public String getCountryname() {
        return countryname;
    }

    public void setCountryname(String countryname) {
        this.countryname = countryname;
    }
}

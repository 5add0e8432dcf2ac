package com.bravavel.cis.recharge;

/**
 * An operator of the recharge screen's grid: its name and its logo's drawable id.
 */
public class Packages {

    private String name;
    private int packagesname;

    public Packages(String name, int packagesname) {
        this.name = name;
        this.packagesname = packagesname;
    }

    public String getName() {
        return name;
    }

    public int getPackagesname() {
        return packagesname;
    }
}

/*
 * Holds a package's name and amount as strings, set once by the constructor and never changed.
 */
package com.bravavel.cis.recharge;

public class PackageData {

    private String name;
    private String amount;

    public PackageData(String name, String amount) {
        this.name = name;
        this.amount = amount;
    }

    public String getName() {
        return name;
    }

    public String getAmount() {
        return amount;
    }
}

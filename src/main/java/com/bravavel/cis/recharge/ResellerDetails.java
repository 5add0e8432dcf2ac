package com.bravavel.cis.recharge;

/**
 * A reseller's details; the edit screen reads them from the reply itself.
 */
public class ResellerDetails {

    public ResellerDetails() {
    }
}

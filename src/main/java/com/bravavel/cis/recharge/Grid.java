/*
 * A grid tile's drawable resource id and label, set once and read by CustomGridAdapter.
 */
package com.bravavel.cis.recharge;

public class Grid {

    private int image;
    private String name;

    public Grid(int image, String name) {
        this.image = image;
        this.name = name;
    }

    public int getImage() {
        return image;
    }

    public String getName() {
        return name;
    }
}

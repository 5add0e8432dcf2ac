package com.bravavel.cis.recharge;

/**
 * An item of the rate plan screens' slider list, which nothing fills.
 */
public class WebSliderItem {
}

package com.bravavel.cis.recharge;

import java.io.Serializable;

/**
 * An item of WorkoutResponse's list; nothing reads its fields.
 */
public class WorkoutList implements Serializable {
}

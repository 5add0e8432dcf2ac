/*
 * Keeps a logged-in flag in the private RechargeLogin preferences; it reads false until setLogin
 * stores true.
 */
package com.bravavel.cis.recharge;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps whether a user is logged in.
 */
public class SessionManager {

    private static final String PREF_NAME = "RechargeLogin";
    private static final String KEY_IS_LOGGEDIN = "isLoggedIn";

    SharedPreferences pref;

    public SessionManager(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void setLogin(boolean isLoggedIn) {
        // commit writes synchronously, so the flag is stored before the next screen checks it.
        pref.edit().putBoolean(KEY_IS_LOGGEDIN, isLoggedIn).commit();
    }

    public boolean isLoggedIn() {
        return pref.getBoolean(KEY_IS_LOGGEDIN, false);
    }
}

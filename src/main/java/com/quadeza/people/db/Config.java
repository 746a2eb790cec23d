/*
 * Reads the app's own version code and name from the package manager; a failed lookup gives -1 for
 * the code or an empty string for the name instead of throwing.
 */
package com.quadeza.people.db;

import android.content.Context;

/** The installed version of the app, from its package info. */
public class Config {

    public static int getVerCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return -1;
        }
    }

    public static String getVerName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }
}

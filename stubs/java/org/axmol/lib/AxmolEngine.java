// Stand-in for the Axmol engine's Java side: only the two calls CommonFunction makes, from the app's package info.
package org.axmol.lib;

import android.content.pm.PackageManager;

import app.samegame.SmartApplication;

public class AxmolEngine {

    public static String getVersion() {
        try {
            return SmartApplication.getInstance().getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getPackageName() {
        return SmartApplication.getInstance().getPackageName();
    }
}

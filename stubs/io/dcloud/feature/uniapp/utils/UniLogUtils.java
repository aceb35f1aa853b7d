// Stand-in for the uni-app runtime (a host program): its log, written to android.util.Log.
package io.dcloud.feature.uniapp.utils;

import android.util.Log;

public class UniLogUtils {
    public static void e(String msg) {
        Log.e("UniLog", msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}

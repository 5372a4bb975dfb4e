// Stand-in for the ad SDK's logger, which is not served: it writes to Android's log.
package com.qq.e.comm.util;

import android.util.Log;

public class GDTLogger {

    public static void d(String msg) {
        Log.d("GDTLogger", msg);
    }
}

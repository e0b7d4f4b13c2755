// Stand-in for the map SDK engine (com.zentatec.ngx): the engine's log, written to android.util.Log.
package com.zentatec.ngx.util;

import android.util.Log;

public class SKLogging {

    /**
     * Writes the message with the android.util.Log priority given as level (3 = DEBUG).
     */
    public static void writeLog(String tag, String message, int level) {
        Log.println(level, tag, message);
    }
}

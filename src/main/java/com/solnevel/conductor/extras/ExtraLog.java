/*
 * Sends every message at error level under the given tag.
 */
package com.solnevel.conductor.extras;

import android.util.Log;

public class ExtraLog {
    public static void Log(String tag,String coment){
        Log.e(tag,coment);
    }
}

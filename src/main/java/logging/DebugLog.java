/*
 * Writes an error-level log line under the fixed tag DebugLog.
 */
package logging;

import android.util.Log;

public final class DebugLog {
    public static void error(String message) {
        Log.e("DebugLog", message);
    }
}

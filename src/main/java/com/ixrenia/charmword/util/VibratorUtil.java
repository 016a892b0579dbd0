/*
 * Starts the device vibrator, either for one duration or following an on/off timing pattern.
 */
package com.ixrenia.charmword.util;

import android.content.Context;
import android.os.Vibrator;

public class VibratorUtil {
    public static void Vibrate(Context ctx, Long milliseconds) {
        Vibrator vib = (Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE);
        vib.vibrate(milliseconds);
    }

    public static void Vibrate(Context ctx, long[] pattern, boolean isRepeat) {
        Vibrator vib = (Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE);
        // Repeat index 1 restarts the pattern from its second entry after each pass, and -1 plays
        // it once.
        vib.vibrate(pattern, isRepeat ? 1 : -1);
    }
}

/*
 * Plays a looping ringtone from the app's raw resources and a repeating vibration for an incoming
 * call, and silences both on request. The Ringtone and Vibrator live in static fields that the
 * first start creates and later start and stop calls reuse, so stop only acts on what an earlier
 * start created and does nothing before any start.
 */
package com.sysaza.helper;

import android.content.ContentResolver;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

import com.hni.peach.R;

public final class IncomingCallAlert {

    private static Ringtone ringtone;
    private static Vibrator vibrator;

    private static void playRingtone(Context context) {
        if (ringtone == null) {
            // Addresses the bundled sound as an android.resource URI of the form scheme, package
            // name, then the numeric resource id as the path.
            Uri ringtoneUri = new Uri.Builder()
                    .scheme(ContentResolver.SCHEME_ANDROID_RESOURCE)
                    .authority(context.getPackageName())
                    .path(String.valueOf(R.raw.call_ringtone))
                    .build();

            // The application context is used because the Ringtone is kept in a static field that
            // outlives any one screen.
            ringtone = RingtoneManager.getRingtone(context.getApplicationContext(), ringtoneUri);
        }

        // setLooping exists only from API 28; on older systems the ringtone plays once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            ringtone.setLooping(true);
        }

        // The isPlaying check keeps a repeated start from restarting a ringtone that is already
        // sounding.
        if (ringtone != null && !ringtone.isPlaying()) {
            ringtone.play();
        }
    }

    private static void startVibration(Context context) {
        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
                .build();

        if (vibrator == null) {
            vibrator = (Vibrator) context.getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
        }

        if (vibrator != null && vibrator.hasVibrator()) {
            // Timings begin with an off period: wait 1500 ms, vibrate 1500 ms, and repeat index 0
            // loops the pair until cancel.
            VibrationEffect createWaveform = VibrationEffect.createWaveform(
                    new long[]{1500, 1500},
                    0
            );
            vibrator.vibrate(createWaveform, audioAttributes);
        }
    }

    public static void start(Context context) {
        playRingtone(context);
        startVibration(context);
    }

    private static void stopRingtone() {
        if (ringtone != null) {
            ringtone.stop();
        }
    }

    private static void stopVibration() {
        if (vibrator != null) {
            vibrator.cancel();
        }
    }

    public static void stop() {
        stopRingtone();
        stopVibration();
    }
}

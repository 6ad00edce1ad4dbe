/*
 * Plays one of three bundled audio assets through a single shared MediaPlayer, and offers small
 * formatting helpers for durations, receipt amounts and polling-animation paths. setupMedia maps
 * the outcome flags to a Sound. When the device allows sound, it either restarts the player if
 * that Sound was the last one loaded, or resets the player, points it at the asset and prepares it
 * asynchronously. The listener registered in the static block starts playback once preparation
 * finishes. prevSound is the shared state that chooses between those two paths.
 */
package com.brabeto.octopusframework.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import com.brabeto.cardoperation.util.DeviceUtil;
import com.brabeto.utilities.util.LogUtil;

import java.io.IOException;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class DataUtil {



    /**
     * Returns the shared player in every case. When DeviceUtil.allowSound is false nothing plays
     * and prevSound is left unchanged.
     */
    public static MediaPlayer setupMedia(final Context context, boolean allowConfirmSound, Integer alertCode) {

        final Sound sound;

        sound = decideWhichSoundToPlay(allowConfirmSound, alertCode);

        LogUtil.d(() -> "success=" + allowConfirmSound + ",alertCode=" + alertCode + ",sound=" + sound);

        if (DeviceUtil.allowSound(context)) {

            // The data source for this sound is already loaded, so start() replays it without
            // reading the asset again.
            if (prevSound == sound) {
                mediaPlayer.start();
            } else {


                // reset() returns the player to its idle state, which is required before a new
                // data source can be set.
                mediaPlayer.reset();
                AssetFileDescriptor openFileDescriptor = null;
                try {


                    openFileDescriptor = openSoundFile(context, sound);
                    mediaPlayer.setDataSource(openFileDescriptor.getFileDescriptor(), openFileDescriptor.getStartOffset(), openFileDescriptor.getLength());

                    // prevSound is only updated after opening and setting the source succeed, so a
                    // failure there leaves the old value and the next call tries to load again.
                    prevSound = sound;
                    // Preparation runs asynchronously; the OnPreparedListener set in the static
                    // block calls start() when it completes.
                    mediaPlayer.prepareAsync();

                } catch (Exception e) {
                    e.printStackTrace();

                } finally {
                    try {
                        // The descriptor can be closed once setDataSource has taken it; any
                        // IOException on close is ignored.
                        if (openFileDescriptor != null) openFileDescriptor.close();
                    } catch (IOException e) {


                    }
                }
            }


        }

        return mediaPlayer;
    }

    /**
     * Example: true with alertCode 1 gives ALERT, true with null or 2 gives SUCCESS, and false
     * gives FAIL whatever the alertCode.
     */
    private static Sound decideWhichSoundToPlay(boolean allowConfirmSound, Integer alertCode) {

        Sound sound = null;

        if (allowConfirmSound) {
            if (alertCode != null && alertCode.intValue() == 1) {


                sound = Sound.ALERT;

            } else {
                sound = Sound.SUCCESS;
            }

        } else {

            sound = Sound.FAIL;
        }

        return sound;
    }

    private static AssetFileDescriptor openSoundFile(Context context, Sound sound) throws IOException {
        return context.getAssets().openFd(sound.filename);
    }

    /**
     * Splits a count of seconds, e.g. 125 gives ss 5 and mm 2, so "02:05". Minutes are not capped
     * at 59, so 6000 gives "100:00".
     */
    public static String formatMMSS(long mmss) {

        long mm;
        long ss;

        //zero-pad minutes and seconds below 10
        ss = mmss % 60;
        mm = (mmss - ss) / 60;

        String result = "";

        if (mm < 10) {
            result += "0";
        }
        result += String.valueOf(mm);

        result += ":";

        if (ss < 10) {
            result += "0";
        }
        result += String.valueOf(ss);
        return result;
    }

    /**
     * Each constant holds the asset file name that openSoundFile passes to the AssetManager.
     */
    private enum Sound {

        SUCCESS("ochk_ok.mp3"),

        FAIL("ochk_fail.mp3"),

        ALERT("pheonix.mp3");

        private String filename;

        Sound(String filename) {
            this.filename = filename;
        }
    }

    /**
     * Single player shared by every caller of setupMedia; its finalize override calls release()
     * before the superclass finalizer.
     */
    public static final MediaPlayer mediaPlayer = new MediaPlayer() {
        @Override
        protected void finalize() {
            LogUtil.d("media finalize");
            release();
            super.finalize();
        }

    };

    /**
     * @param cardReaderType reader types 1 and 3 use the single-card polling animation
     * @return asset path of the polling gif
     */
    public static String getPollingGif(int cardReaderType) {

        // Reader types 1 and 3 select CARD_POLLING_GIF_PATH_1, and any other value, including 0 or
        // negatives, selects CARD_POLLING_GIF_PATH_4.
        boolean is4U = cardReaderType == 1 || cardReaderType == 3;
        return is4U ? CARD_POLLING_GIF_PATH_1 : CARD_POLLING_GIF_PATH_4;
    }

    /**
     * Sound whose asset is currently set as the player's data source, null before the first load.
     */
    private static Sound prevSound = null;
    private static String CARD_POLLING_GIF_PATH_4 = "file:///android_asset/card_polling_4.gif";
    private static String CARD_POLLING_GIF_PATH_1 = "file:///android_asset/card_polling.gif";

    static {
        // Registered once at class load, so every prepareAsync call in setupMedia ends with
        // playback starting.
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mp) {
                LogUtil.d("onPrepared");
                mp.start();
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                LogUtil.d("oncompletion");
            }
        });
    }

    /**
     * One decimal place, at least one integer digit and no grouping. DecimalFormat rounds
     * HALF_EVEN by default, so 12.35 gives "12.4", 0.25 gives "0.2" and 1000 gives "1000.0".
     */
    public static final String DOLLAR_RECEIPT_DECIMAL_FORMAT = "###0.0";

    public static String formatDollaReceiptDecimal(BigDecimal decimal) {

        String formattedDecimal = "";

        // A null amount yields an empty string rather than an exception.
        if (decimal != null) {
            // Locale.US symbols keep the decimal separator a dot whatever the device locale.
            DecimalFormat df = new DecimalFormat(DOLLAR_RECEIPT_DECIMAL_FORMAT, new DecimalFormatSymbols(Locale.US));
            formattedDecimal = df.format(decimal);
        }

        return formattedDecimal;
    }
}

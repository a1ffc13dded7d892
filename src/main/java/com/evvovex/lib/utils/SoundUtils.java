/*
 * Plays audio through one static MediaPlayer that all three methods share and replace.
 * playSong(String) blocks the caller until any current playback ends, then plays a local file. The
 * TTS variant plays a local file on a background thread and speaks a fallback text if that fails.
 * playUrl stops and releases the current player, then prepares and starts a new one from a URI.
 * Because mp is shared and swapped without locking, overlapping calls from different threads can
 * act on a player another call has just released.
 */
package com.evvovex.lib.utils;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.speech.tts.TextToSpeech;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;

import org.apache.commons.lang.StringUtils;

public class SoundUtils {
    /**
     * Shared by every method here. playSong(TextToSpeech...) and playUrl replace this field with a
     * new player.
     */
    private static MediaPlayer mp = new MediaPlayer();


    public static void playSong(String songPath) throws IllegalArgumentException, IllegalStateException, IOException {

        // The character class removes each '?', '*' and '|' from the path.
        songPath = songPath.replaceAll("[\\?|\\*]", "");
        FileInputStream FIS = new FileInputStream(songPath);
        FileDescriptor FD = FIS.getFD();
        try {
            // Busy-waits in 500 ms steps on the calling thread for as long as the shared player
            // reports it is playing.
            while (mp.isPlaying()) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e1) {
            e1.printStackTrace();
            // isPlaying throws on a released player, for example one released by playUrl's
            // completion listener. In that case a new player replaces it before reset.
            mp = new MediaPlayer();
        }
        mp.reset();
        mp.setDataSource(FD);
        // prepare is synchronous, so the data is loaded before start, and I/O errors reach the
        // caller as IOException.
        mp.prepare();
        mp.start();

        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
            }
        });

    }


    public static void playSong(final TextToSpeech tts,
                                String songPath, final String eng) throws IllegalArgumentException,
            IllegalStateException, IOException {

        songPath = songPath.replaceAll("[\\?|\\*]", "");

        final String path = songPath;

        // All file work runs off the caller's thread, so this method returns at once and its
        // declared exceptions are never thrown from here.
        new Thread(new Runnable() {
            public void run() {
                try {
                    FileInputStream FIS = new FileInputStream(path);
                    FileDescriptor FD = FIS.getFD();
                    if (mp != null) {
                        try {
                            mp.release();
                        } catch (Exception e2) {

                        }
                    }
                    mp = new MediaPlayer();
                    mp.setDataSource(FD);
                    mp.prepare();
                    mp.start();

                } catch (Exception FNFE) {
                    // 파일 재생에 실패하면 TTS로 읽는다
                    try {
                        // Queue mode 0 is TextToSpeech.QUEUE_FLUSH, which drops any queued speech.
                        // Speech failures are ignored.
                        tts.speak(eng, 0, null);
                    } catch (Exception ex) {
                    }
                }
            }
        }).start();

    }


    public static void playUrl(Context ctx, String songPath, String text) throws IllegalArgumentException,
            IllegalStateException, IOException {

        // The old player is stopped and released before the new one is stored. The try absorbs
        // errors from a player that is already released.
        final MediaPlayer previousPlayer = mp;
        String path = songPath;
        path = StringUtils.remove(path, "%21");

        if (previousPlayer != null) {
            try {
                if (previousPlayer.isPlaying()) {
                    previousPlayer.stop();
                }
                previousPlayer.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        final MediaPlayer player = new MediaPlayer();
        // The field is set before prepare, so the next call can release this player even if
        // setDataSource or prepare throws.
        mp = player;

        player.stop();
        player.reset();
        player.setDataSource(ctx, Uri.parse(path));
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
            }
        });
        // prepare is synchronous and fires onPrepared, which starts playback before this method
        // returns.
        player.prepare();

        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            public void onCompletion(MediaPlayer mp) {
                // The player releases itself when playback ends. It still stays in mp, and the
                // next playUrl call meets it already released.
                mp.release();
            }
        });

    }

}

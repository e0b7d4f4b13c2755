package com.zentatec.ngx.sdktools.navigationui;

import android.media.MediaPlayer;

import java.io.File;
import java.io.IOException;

/**
 * Plays the audio files of a navigation advice one after another.
 */
public class SKToolsAdvicePlayer {

    private static SKToolsAdvicePlayer instance;

    private MediaPlayer player;
    private String[] audioFiles;
    // Index of the next file to play.
    private int nextFileIndex;

    private SKToolsAdvicePlayer() {
    }

    public static SKToolsAdvicePlayer getInstance() {
        if (instance == null) {
            instance = new SKToolsAdvicePlayer();
        }
        return instance;
    }

    /**
     * Plays the files in order, in place of an advice still playing; files that do not exist are
     * skipped.
     *
     * @param audioFiles paths of the audio files
     * @param priority   priority of this advice
     */
    public void playAdvice(String[] audioFiles, int priority) {
        stopPlayer();
        this.audioFiles = audioFiles;
        nextFileIndex = 0;
        playNextFile();
    }

    private void playNextFile() {
        while (nextFileIndex < audioFiles.length) {
            String audioFile = audioFiles[nextFileIndex++];
            if (!new File(audioFile).exists()) {
                continue;
            }
            player = new MediaPlayer();
            try {
                player.setDataSource(audioFile);
                player.prepare();
            } catch (IOException e) {
                stopPlayer();
                continue;
            }
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    stopPlayer();
                    playNextFile();
                }
            });
            player.start();
            return;
        }
    }

    private void stopPlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}

/*
 * Plays word audio from a URL and bundled raw sounds. Each kind has its own MediaPlayer, which is
 * released before a new one is made, so a new word sound does not stop a system sound and the
 * reverse.
 */
package com.spark.word.utils;

import android.content.Context;
import android.media.MediaPlayer;

import com.spark.word.http.SparkClient;

/**
 * 音频播放：单词发音（网络）和系统提示音（res/raw）
 */
public class MediaManager {

    private Context mContext;
    private MediaPlayer mAudioPlayer;
    private MediaPlayer mSystemPlayer;

    public MediaManager(Context context) {
        mContext = context;
    }

    /**
     * A server path such as "/sound/word.mp3" is played from the server's base URL.
     */
    public void loadAudio(String url) {
        try {
            if (url.startsWith("/")) {
                url = SparkClient.getBaseUrl(mContext) + url;
            }
            // The previous player is released before it is replaced, so only one word sound plays
            // at a time and the old player's resources are freed.
            if (mAudioPlayer != null) {
                mAudioPlayer.release();
            }
            mAudioPlayer = new MediaPlayer();
            mAudioPlayer.setDataSource(url);
            // Playback starts in onPrepared because prepareAsync returns before the data is ready.
            mAudioPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            mAudioPlayer.prepareAsync();
        } catch (Exception e) {
            LogUtils.d(e);
        }
    }

    public void playSystemAudio(String name) {
        // Stops and releases any system sound still playing, so two of them do not overlap.
        stopSystemAudio();
        int rawId = mContext.getResources().getIdentifier(name, "raw", mContext.getPackageName());
        // MediaPlayer.create returns null when the sound cannot be opened.
        mSystemPlayer = MediaPlayer.create(mContext, rawId);
        if (mSystemPlayer != null) {
            mSystemPlayer.start();
        }
    }

    public void stopSystemAudio() {
        if (mSystemPlayer != null) {
            mSystemPlayer.stop();
            mSystemPlayer.release();
            // Clearing the field after release keeps a second stop call from touching a released
            // player.
            mSystemPlayer = null;
        }
    }
}

/*
 * Plays the bundled raw resource in a loop while the service is alive. The player is created in
 * onCreate, started on a start command when not already playing, and stopped and released in
 * onDestroy.
 */
package com.melnolix.znwldrvier.keeplive.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

import com.melnolix.znwldrvier.R;

/**
 * 音乐保活：循环播放无声音乐
 */
public class PlayerMusicService extends Service {

    private MediaPlayer mMediaPlayer;

    @Override
    public void onCreate() {
        super.onCreate();
        mMediaPlayer = MediaPlayer.create(this, R.raw.silent);
        mMediaPlayer.setLooping(true);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Repeated start commands leave a player that is already playing as it is.
        if (!mMediaPlayer.isPlaying()) {
            mMediaPlayer.start();
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mMediaPlayer.stop();
        mMediaPlayer.release();
        // After release the player cannot be reused; a new one comes only from a new onCreate.
        mMediaPlayer = null;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

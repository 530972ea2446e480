/*
 * Plays one sound resource at a time. Each call releases the previous pool, which stops anything
 * it was playing, then builds a fresh pool and plays the clip once it has finished loading.
 */
package com.b446055391.wvn.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

/**
 * Description: 播放音频工具类
 */
public class PlaySound {

    private static SoundPool soundPool;

    public static void paly_sound(Context context, int id) {
        if (soundPool != null) {
            soundPool.release();
        }
        soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
        // 加载是异步的，加载完成后再播放
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool pool, int sampleId, int status) {
                // Status 0 means the load succeeded. Playback is at full left and right volume,
                // priority 0, with no loop and normal rate.
                if (status == 0) {
                    pool.play(sampleId, 1, 1, 0, 0, 1);
                }
            }
        });
        soundPool.load(context, id, 1);
    }
}

/*
 * Holds a static SoundPool created by initsound, allowing up to 15 streams at once on the music
 * stream, and keeps the given context in a static field.
 */
package com.b446055391.wvn.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;
import java.util.Map;

public class AudioSound {
	private static Context context;
	private static SoundPool soudpool;
	private static Map<Integer, Integer> soudmap = new HashMap<Integer, Integer>();
	public static void initsound(Context c){
		context = c;
		soudpool = new SoundPool(15, AudioManager.STREAM_MUSIC, 0);
	}
}

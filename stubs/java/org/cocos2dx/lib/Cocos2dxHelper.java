/*
 * Stand-in for the cocos2d-x engine's Cocos2dxHelper: the audio and GL-thread calls the program
 * makes. No mixer runs; it keeps the audio state the engine would (music path, playing or paused,
 * volume and its changes, effects playing) so a run can read what was asked for. Runnables for
 * the GL thread run in order on one thread named "GLThread".
 */
package org.cocos2dx.lib;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Cocos2dxHelper {

	public static volatile String sMusicPath = null;
	public static volatile boolean sMusicPlaying = false;
	private static volatile float sMusicVolume = 1.0f;
	/** Every volume set, in order. */
	public static final List<Float> sMusicVolumes = Collections.synchronizedList(new ArrayList<Float>());
	/** Paths of the effects playing. */
	public static final List<String> sEffectsPlaying = Collections.synchronizedList(new ArrayList<String>());

	private static final ExecutorService sGLThread = Executors.newSingleThreadExecutor(r -> new Thread(r, "GLThread"));

	public static int playEffect(String path, boolean isLoop, float pitch, float pan, float gain) {
		sEffectsPlaying.add(path);
		return sEffectsPlaying.size();
	}

	public static void stopEffectsByPath(String path) {
		sEffectsPlaying.removeAll(Collections.singleton(path));
	}

	public static void playBackgroundMusic(String path, boolean isLoop) {
		sMusicPath = path;
		sMusicPlaying = true;
	}

	public static void pauseBackgroundMusic() {
		sMusicPlaying = false;
	}

	public static void stopBackgroundMusic() {
		sMusicPlaying = false;
		sMusicPath = null;
	}

	public static float getBackgroundMusicVolume() {
		return sMusicVolume;
	}

	public static void setBackgroundMusicVolume(float volume) {
		sMusicVolume = volume;
		sMusicVolumes.add(volume);
	}

	public static void runOnGLThread(Runnable runnable) {
		sGLThread.execute(runnable);
	}
}

/*
 * Wraps libGDX audio behind Playable. createMusic stores a Sound in the music field, createSound
 * stores a Music in the sound field, and each factory sets only one of them. Every player a
 * factory creates goes into the static instances table with its path, which lets setMasterVolume,
 * pauseAll, resumeAll and disposeAll act on all of them. activePlayers records started
 * Sound-backed players so that start does not play them again until clearActive empties it.
 */
package com.elmeRen.reservoirIST.canvas;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

/**
 * Playable 을 구현하여 소리를 재생하고 관리하는 클래스.
 * */
public class SoundPlayer implements Playable {

	private static Hashtable<Playable, String> instances; // 만들어진 Playable 과 경로
	private static float masterVolume = 1.0f; // 적용할 Volume

	private static List<Playable> activePlayers = new ArrayList<Playable>();

	static {
		instances = new Hashtable<Playable, String>();
	}

	/**
	 * 마스터볼륨에 대한 정의를 선언한다.
	 */
	public static void setMasterVolume(int volume) {
		// The volume is a percentage: 50 gives 0.5, which is then applied to every registered
		// player.
		masterVolume = volume / 100.0f;
		for (Enumeration<Playable> e = instances.keys(); e.hasMoreElements();)
			e.nextElement().setVolume(masterVolume);
	}

	public static void pauseAll() {
		for (Enumeration<Playable> e = instances.keys(); e.hasMoreElements();)
			e.nextElement().pause();
	}

	public static void clearActive() {
		activePlayers.clear();
	}

	public static void resumeAll() {
		for (Enumeration<Playable> e = instances.keys(); e.hasMoreElements();)
			e.nextElement().resume();
	}

	public static Playable createMusic(StringBuilder path) {
		SoundPlayer sndPlayer = new SoundPlayer();
		String name = path.toString();
		com.badlogic.gdx.files.FileHandle fh = com.badlogic.gdx.Gdx.files
				.absolute(AssetLoader.getFilesRoot() + name);
		// insert changes the caller's StringBuilder. name was taken earlier, so the table still
		// stores the unprefixed path.
		if (!fh.exists()) // 없으면 prefix 를 붙인 경로에서 찾는다.
			fh = com.badlogic.gdx.Gdx.files
					.internal(path.insert(0, AssetLoader.prefixes[0]).toString());
		sndPlayer.music = com.badlogic.gdx.Gdx.audio
				.newSound(fh);
		sndPlayer.setVolume(masterVolume);
		instances.put(sndPlayer, name);
		return sndPlayer;
	}

	public static Playable createSound(StringBuilder path) {
		SoundPlayer sndPlayer = new SoundPlayer();
		String name = path.toString();
		com.badlogic.gdx.files.FileHandle fh = com.badlogic.gdx.Gdx.files
				.absolute(AssetLoader.getFilesRoot() + name);
		if (!fh.exists()) // 없으면 prefix 를 붙인 경로에서 찾는다.
			fh = com.badlogic.gdx.Gdx.files
					.internal(path.insert(0, AssetLoader.prefixes[0]).toString());
		sndPlayer.sound = com.badlogic.gdx.Gdx.audio
				.newMusic(fh);
		sndPlayer.setVolume(masterVolume);
		instances.put(sndPlayer, name);
		return sndPlayer;
	}

	private com.badlogic.gdx.audio.Sound music;
	private com.badlogic.gdx.audio.Music sound;
	private long playId;

	private boolean looping, wasPaused;

	@Override
	public void setVolume(float volume) {
		// The level applied is masterVolume. For a Sound it targets the instance identified by
		// playId, which stays 0 until start has run.
		if (sound != null)
			sound.setVolume(masterVolume);
		else
			music.setVolume(playId, masterVolume);
	}

	@Override
	public void setLoopCount(int loop) {
		// Only -1 means loop forever; any other count plays once. A Sound reads the flag when
		// start runs, while a Music receives it at once.
		looping = loop == -1;
		if (sound != null)
			sound.setLooping(looping);
	}

	@Override
	public boolean isPlaying() {
		// A Sound-backed player reports false here even while it is sounding.
		if (music != null)
			return false;
		else
			return sound.isPlaying();
	}

	@Override
	public void start() {
		if (music != null) { // 이미 music 을 가지고 있고,
			// Once added, a Sound-backed player stays in activePlayers, because stop and close
			// never remove it. Later start calls therefore do nothing until clearActive runs.
			if (!activePlayers.contains(this)) {
				activePlayers.add(this);
				if (looping) // Looping 설정도 한다.
					playId = music.loop(masterVolume);
				else
					playId = music.play(masterVolume);
			}
		} else
			sound.play();
	}

	@Override
	public void pause() {
		// Pause and resume affect only Music-backed players. wasPaused makes resumeAll restart
		// only those that pause actually stopped.
		if (sound != null && sound.isPlaying()) {
			sound.pause();
			wasPaused = true;
		}
	}

	@Override
	public void resume() {
		if (sound != null && wasPaused) {
			sound.play();
			wasPaused = false;
		}
	}

	@Override
	public void stop() {
		// For a Sound, only the instance from the latest start is stopped.
		if (music != null)
			music.stop(playId);
		else {
			sound.stop();
			wasPaused = false;
		}
	}

	@Override
	public void close() {
		if (music != null) {
			music.dispose();
			music = null;
		} else {
			sound.dispose();
			sound = null;
		}
		// Removal keeps the global volume, pause and dispose loops from reaching a player whose
		// audio has been disposed.
		instances.remove(this);
	}

	public static void disposeAll() {
		Enumeration<Playable> e = instances.keys();
		while (e.hasMoreElements()) {
			// The cast relies on every entry being a SoundPlayer, which holds as long as only the
			// two factories fill instances.
			SoundPlayer sndPlayer = (SoundPlayer) e.nextElement();
			if (sndPlayer.music != null) {
				sndPlayer.music.dispose();
				sndPlayer.music = null;
			} else {
				sndPlayer.sound.dispose();
				sndPlayer.sound = null;
			}
		}
		instances.clear();
	}

}

/*
 * Wraps one pool sound id with the volume, priority and rate its manager plays it with; play
 * passes the whole object back, so a change to these fields affects the next play.
 */
package net.po.enceladus.core.sound;

import android.content.res.AssetFileDescriptor;

import net.po.enceladus.core.audio.SoundManager;

/**
 * A short effect loaded into the SoundManager's pool. play hands it back to its manager, which
 * plays it once at this volume, priority and rate.
 */
public class Sound {

	public float volume = 1f;
	public int priority = 1;
	public float rate = 1f;
	public String assetPath;
	private final int id;
	private final SoundManager manager;

	public Sound(AssetFileDescriptor descriptor, int id, SoundManager manager) {
		this.id = id;
		this.manager = manager;
	}

	public int getId() {
		return id;
	}

	public int play() {
		return manager.play(this);
	}
}

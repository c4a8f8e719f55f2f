/*
 * Lazily created single audio manager holding a static SoundPool for short effects and a
 * MediaPlayer for long background sound. load caches one Sound per descriptor object, loading it
 * into the pool once and closing the descriptor afterwards, and play passes that Sound's pool id
 * to SoundPool while sound is enabled. Playback returns the SoundPool stream id, or 0 when
 * disabled or when playing throws.
 */
package net.po.enceladus.core.audio;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.media.SoundPool;

import java.util.HashMap;

import net.po.enceladus.core.EngineSettings;
import net.po.enceladus.core.sound.Sound;

public class SoundManager extends Thread {

	private static SoundPool pool;		//Play short sounds
	private static MediaPlayer player;	//Play long background sound
		
	
	private static SoundManager instance;
	
	private static float masterVolume = 1f;
	private static float defaultVolume = 1f;

	private HashMap soundCache = new HashMap();
	private HashMap idCache = new HashMap();
	
	
	private boolean enabled = true;
	
	private SoundManager (int maxStreams, int streamType) {
		pool = new SoundPool(maxStreams, streamType, 0);
		player = new MediaPlayer();
	}
	
	
	public static SoundManager getInstance () {
		
		if (instance == null) {
			instance = new SoundManager(EngineSettings.maxSoundStreams, EngineSettings.soundStreamType);
		}
		return instance;
	}


	public int play (Sound sound) {
		return playLooped (sound, false);
	}
	
	public int playLooped (Sound sound, boolean looped) {
		
		try {
			
			// The quieter of master and sound volume wins: master 1.0 with a sound at 0.6 plays at
			// 0.6 on both channels.
			float realVolume = masterVolume < sound.volume ? masterVolume : sound.volume;

			if (enabled) {
				// A loop count of -1 repeats until stopped, 0 plays once.
				return pool.play(sound.getId(), realVolume, realVolume, sound.priority, looped ? -1 : 0, sound.rate);
			}
		} catch (Exception e){
			
			e.printStackTrace();
		}
		return 0;
		
	}
	
	public Sound load (AssetFileDescriptor descriptor) {
		
		Sound sound;
		
		if (soundCache.containsKey(descriptor)) {
			
			sound = (Sound)soundCache.get(descriptor);
		
		} else {
			
			int id = pool.load(descriptor, 1);
			
			sound = new Sound(descriptor, id, this);
			
			soundCache.put(descriptor, sound);
			
			try {
				// A failure to close is ignored; the Sound is already cached.
				descriptor.close();
			} catch (Exception e){
				
			}
			
		}
		return sound;
	}
	


	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

}

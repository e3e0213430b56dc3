/*
 * Reads the current and maximum volume of the alarm, music, ring, system and voice-call streams,
 * and reports whether audio goes to a wired headset or Bluetooth. Each volume getter goes through
 * getAudioManager, which looks up the audio service from the SDK's shared context once and keeps
 * it in a static field; getAudioMode looks the service up afresh on every call.
 */
package com.snail.mobilesdk.helper;

import android.content.Context;
import android.media.AudioManager;

import com.snail.mobilesdk.core.MobileSDK;

public class VolumeUtil {
	
	/**
	 * Stays null until the first volume getter runs, so MobileSDK's context must be set by then.
	 */
	private static AudioManager audioManager;
	private static AudioManager getAudioManager() {
		if (audioManager == null) {
			audioManager = (AudioManager) MobileSDK.getContext().getSystemService(Context.AUDIO_SERVICE);
		}
		return audioManager;
	}
	
	/**
	 * 获取闹钟模式的最大音量
	 */
	public static int getAlarmMaxVolume() {
		return getAudioManager().getStreamMaxVolume(AudioManager.STREAM_ALARM);
	}
	
	/**
	 * 获取闹钟模式的当前音量
	 */
	public static int getAlarmVolume() {
		return getAudioManager().getStreamVolume(AudioManager.STREAM_ALARM);
	}
	
	/**
	 * 当前是否处于耳机模式
	 * @return 0:否; 1:是; 2:蓝牙模式
	 */
	public static int getAudioMode() {
		AudioManager audiomanger = (AudioManager) MobileSDK.getContext().getSystemService(Context.AUDIO_SERVICE);  
		// The wired headset is checked first, so with both a wired headset and Bluetooth connected
		// the result is 1, not 2.
		if (audiomanger.isWiredHeadsetOn()) {
			return 1;
		} else if (audiomanger.isBluetoothScoOn() || audiomanger.isBluetoothA2dpOn()) {
			// Either Bluetooth SCO or A2DP audio counts as Bluetooth mode.
			return 2;
		}
		
		return 0;
	}
	
	/**
	 * 获取媒体模式的最大音量
	 */
	public static int getMusicMaxVolume() {
		return getAudioManager().getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	}
	
	/**
	 * 获取媒体模式的当前音量
	 */
	public static int getMusicVolume() {
		return getAudioManager().getStreamVolume(AudioManager.STREAM_MUSIC);
	}
	
	/**
	 * 获取铃声模式的最大音量
	 */
	public static int getRingMaxVolume() {
		return getAudioManager().getStreamMaxVolume(AudioManager.STREAM_RING);
	}
	
	/**
	 * 获取铃声模式的当前音量
	 */
	public static int getRingVolume() {
		return getAudioManager().getStreamVolume(AudioManager.STREAM_RING);
	}
	
	/**
	 * 获取系统模式的最大音量
	 */
	public static int getSystemMaxVolume() {
		return getAudioManager().getStreamMaxVolume(AudioManager.STREAM_SYSTEM);
	}
	
	/**
	 * 获取系统模式的当前音量
	 */
	public static int getSystemVolume() {
		return getAudioManager().getStreamVolume(AudioManager.STREAM_SYSTEM);
	}
	
	/**
	 * 获取通话模式的最大音量
	 */
	public static int getVoiceCallMaxVolume() {
		return getAudioManager().getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
	}
	
	/**
	 * 获取通话模式的当前音量
	 */
	public static int getVoiceCallVolume() {
		return getAudioManager().getStreamVolume(AudioManager.STREAM_VOICE_CALL);
	}
	
}

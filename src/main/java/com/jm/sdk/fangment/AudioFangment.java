package com.jm.sdk.fangment;

import android.os.Handler;

/** Binds an audio reader: its SN goes to the bind screen. */
public class AudioFangment extends ReaderFangment {
	public AudioFangment(Handler handler) {
		super(handler, "AudioDevice", BIND, null);
	}
}

package com.jm.sdk.fangment;

import android.os.Handler;

/** Reads the card in an audio reader for a balance query. */
public class AudioCardBalanceFangment extends ReaderFangment {
	public AudioCardBalanceFangment(Handler handler) {
		super(handler, "AudioDevice", BALANCE, "音频刷卡器");
	}
}

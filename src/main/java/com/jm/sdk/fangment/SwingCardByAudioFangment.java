package com.jm.sdk.fangment;

import android.os.Handler;

/** Pays the order with the card in an audio reader, then the signature. */
public class SwingCardByAudioFangment extends ReaderFangment {
	public SwingCardByAudioFangment(Handler handler) {
		super(handler, "AudioDevice", PAY, "音频刷卡器");
	}
}

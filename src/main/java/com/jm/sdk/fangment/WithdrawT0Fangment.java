package com.jm.sdk.fangment;

import android.os.Handler;

/** Withdraws to the bound bank card, settled T+0: as WithdrawT1Fangment with casType "T0". */
public class WithdrawT0Fangment extends WithdrawT1Fangment {
	public WithdrawT0Fangment(Handler handler) {
		super(handler);
	}

	@Override
	protected String casType() {
		return "T0";
	}
}

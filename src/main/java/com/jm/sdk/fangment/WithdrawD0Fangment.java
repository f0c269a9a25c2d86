package com.jm.sdk.fangment;

import android.os.Handler;

/** Withdraws to the bound bank card, settled D+0: as WithdrawT1Fangment with casType "D0". */
public class WithdrawD0Fangment extends WithdrawT1Fangment {
	public WithdrawD0Fangment(Handler handler) {
		super(handler);
	}

	@Override
	protected String casType() {
		return "D0";
	}
}

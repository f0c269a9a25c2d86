/*
 * Trade callback contract: success and failure must be implemented, while the start and finish
 * hooks are optional and by default only write an empty debug log.
 */
package com.jm.sdk.interf;

import android.util.Log;

public abstract class MPTradeOperateListener {

	/**
     * 交易成功
     */
    public abstract void onSuccess(int statusCode, String statusMsg);
    /**
     * 交易失败
     */
    public abstract void onFailed(int statusCode, String statusMsg);
    
    /**
     * 交易开始
     */
    public void onTradeStart() {
    	Log.d("", "");
    }

    
    /**
     * 交易结束
     */
    public void onTradeFinish() {
    	Log.d("", "");
    }
    
}

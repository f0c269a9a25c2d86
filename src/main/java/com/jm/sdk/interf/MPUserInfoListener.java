package com.jm.sdk.interf;

import java.util.HashMap;

public abstract class MPUserInfoListener {

	/**
     * 用户信息查询成功
     * HashMap cardNum	卡数量
     * HashMap termNum	终端数量
     * HashMap custStatus	用户状态
     * HashMap cardBundingStatus	卡绑定状态
     * HashMap bluetoothCont	蓝牙个数
     * HashMap resultSize
     * 
     */
    public abstract void onUserInfoSuccess(int statusCode,String message,HashMap<String,String> data);
   
    
    /**
     * 用户信息查询失败
     */
    public abstract void onUserInfoFailed(int statusCode, String statusMsg);
    
	
}

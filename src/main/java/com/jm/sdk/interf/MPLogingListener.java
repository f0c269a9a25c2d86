/*
 * Login callback contract: success delivers a code, message and user-name map; failure delivers a
 * code and message.
 */
package com.jm.sdk.interf;

import java.util.HashMap;

public abstract class MPLogingListener {

	/**
     * 登陆成功
     * HashMap name	用户名
     */
    public abstract void onLogingSuccess(int statusCode, String statusMsg, HashMap<String, String> data);
    
    /**
     * 登陆失败
     */
    public abstract void onLogingFailed(int statusCode, String statusMsg);

}

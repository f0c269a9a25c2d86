/*
 * Holds the system type code and the device's Android release string.
 */
package com.jm.sdk.golbal;

public class Constant {
	
	//系统类型
	public static final String SYS_TYPE ="1";
	//系统版本
	public static final String SYS_VERSIN = android.os.Build.VERSION.RELEASE; 
}

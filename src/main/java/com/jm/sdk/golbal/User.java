package com.jm.sdk.golbal;

/**
 * The customer logged in to the SDK backend. uStatus: 0 not verified, 1 under review, 2 verified,
 * 3 rejected; cardBundingStatus 2 = bank card bound.
 */
public class User {
	public static String uName;
	public static String uAccount;
	public static String uId;
	public static String mallId;
	public static boolean login;
	public static int cardNum;
	public static int termNum;
	public static int uStatus;
	public static int cardBundingStatus;
	public static int bluetoothCont;
	public static int resultSize;
}

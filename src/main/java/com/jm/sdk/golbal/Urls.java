/*
 * Builds each server interface path by appending SUFFIX to an interface code, and lets callers
 * replace the root address at runtime through initServer. The path fields are computed once when
 * the class loads, so assigning SUFFIX later leaves them unchanged.
 */
package com.jm.sdk.golbal;

public class Urls {

	 public static String ROOT_URL ="https://api.example:8098/mpcctp/";
	 public static String SUFFIX =".ml";
	
	//对应接口
	public static String LOGIN		 		 ="ML0002"+SUFFIX;   //登陆
	public static String GET_USER_INFO 		 ="ML0003"+SUFFIX;   //获取用户信息ML0003
	public static String QUERY_BALANCE 		 ="ML0014"+SUFFIX;   //查询余额
	public static String POS_BING			 ="ML0019"+SUFFIX;   //绑定POS终端
	public static String CREATE_ORDER		 ="ML0020"+SUFFIX;   //创建订单
	public static String UPLOAD_SIGNTURE	 ="ML0021"+SUFFIX;   //上传签名
	public static String TERM_DEVICE_LIST	 ="ML0022"+SUFFIX;   //获取终端列表
	public static String BLUETOOTH_SIGN		 ="ML0024"+SUFFIX;   //蓝牙签名
	public static String WITHFRAW			 ="ML0025"+SUFFIX;   //提现
	public static String TRADE_PAY			 ="ML0026"+SUFFIX;   //交易付款
	public static String CARD_QUERY		     ="ML0027"+SUFFIX;   //银行卡信息查询	
	
		
	public static void initServer(String ip) {
		// A null or empty ip keeps the current ROOT_URL; the equals call is made on the literal,
		// so a null ip does not throw before the null check.
		if (!("".equals(ip)) &&ip!=null) {
			ROOT_URL=ip;
		}
		System.out.println("====================urls===========>"+ROOT_URL);
	}
	
	
}

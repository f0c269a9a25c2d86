/*
 * Holds the backend base address and the endpoint names; a request URL is server_host with one
 * name appended, for example server_host + server_login_url. Every member is a compile-time String
 * constant, so Java copies the values into the classes that use them, and a change here takes
 * effect only once those classes are rebuilt too.
 */
package cn.lanvitro.util;

/**
 * Addresses of the app backend. Every request goes to server_host plus one of the names below.
 */
public class Constants {
	/**
	 * Ends in a slash, so each name below is appended with no separator of its own; changing this
	 * one value moves every endpoint at once.
	 */
	public static final String server_host = "http://pay.example/mobile/ss/";
	public static final String server_agent_id = "1001";
	public static final String APPID = "msfpos";

	/**
	 * Each name is relative to server_host and ends in .do; HttpRequest.post sends its form to
	 * whatever full URL the caller builds from it.
	 */
	public static final String server_login_url = "login.do";
	public static final String server_queryMerInfo_url = "queryMerInfo.do";
	public static final String server_queryMerBal_url = "queryMerBal.do";
	public static final String server_queryClientImg_url = "queryClientImg.do";
	public static final String server_queryMsgList_url = "queryMsgList.do";
	public static final String server_extSysLogin_url = "extSysLogin.do";
	public static final String server_doMerUpgrade_url = "doMerUpgrade.do";
	public static final String server_createtgqrcode_url = "createtgqrcode.do";
	public static final String server_doReg_url = "doReg.do";
	public static final String server_createpay_url = "createpay.do";
	public static final String server_doQrCode_url = "doQrCode.do";
	public static final String server_dopay_url = "dopay.do";
	public static final String server_queryMerFeeInfo_url = "queryMerFeeInfo.do";
	public static final String server_queryPayList_url = "queryPayList.do";
	public static final String server_queryMerRegSubList_url = "queryMerRegSubList.do";
	public static final String server_getNextUseNumByRef_url = "getNextUseNumByRef.do";
	public static final String server_queryLiqList_url = "queryLiqList.do";
	public static final String server_queryAcctList_url = "queryAcctList.do";
	/**
	 * The reply of this endpoint has the province and city shape that AdressUtil maps, and
	 * bankList.do's reply has the shape that BankList maps.
	 */
	public static final String server_adressList_url_ejl = "adressList.do";
	public static final String server_bankList_url_ejl = "bankList.do";
	public static final String server_friends_url = "friends.do";
	public static final String server_modifyLoginPwd_url = "modifyLoginPwd.do";
	public static final String server_modifyTransPwd_url = "modifyTransPwd.do";
	public static final String server_sendSmsCode_url = "sendSmsCode.do";
	public static final String server_findTransPwd_url = "findTransPwd.do";
	public static final String server_updatePhone_url = "updatePhone.do";
	public static final String server_queryMerByMobile_url = "queryMerByMobile.do";
	public static final String server_doTransfer_url = "doTransfer.do";
	public static final String server_queryTransferList_url = "queryTransferList.do";
	public static final String server_doScanPay_url = "doScanPay.do";
	public static final String server_doLiq_url = "doLiq.do";
	public static final String server_doRebateOut_url = "doRebateOut.do";
	public static final String server_realNameAuth_url = "realNameAuth.do";
}

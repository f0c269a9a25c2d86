/*
 * Holds the fee query reply through plain getters and setters; merFeeInfo stays null until it is
 * set, so a reply without a channel list leaves it null for callers.
 */
package cn.lanvitro.eneity;

import java.util.List;

/**
 * The reply of queryMerFeeInfo: respCode, respDesc and the merchant's fee channels.
 */
public class FeiLv {
	private String respCode;
	private String respDesc;
	private List<FeiLvList> merFeeInfo;

	public String getRespCode() {
		return respCode;
	}

	public void setRespCode(String respCode) {
		this.respCode = respCode;
	}

	public String getRespDesc() {
		return respDesc;
	}

	public void setRespDesc(String respDesc) {
		this.respDesc = respDesc;
	}

	public List<FeiLvList> getMerFeeInfo() {
		return merFeeInfo;
	}

	public void setMerFeeInfo(List<FeiLvList> merFeeInfo) {
		this.merFeeInfo = merFeeInfo;
	}
}

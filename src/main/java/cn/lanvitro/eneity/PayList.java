/*
 * Holds one order's fields as strings as received: transDate and transTime are raw and formatted
 * only when shown, transStat is a code such as S or F that PayListAdapter turns into a label, and
 * transAmt and transFee are shown with 元 appended.
 */
package cn.lanvitro.eneity;

/**
 * One order of the bills list (an item of queryPayList's ordersInfo).
 */
public class PayList {
	private String transSeqId;
	/**
	 * Amounts stay text, so no rounding or arithmetic is done on them here.
	 */
	private String transAmt;
	private String transFee;
	private String gateName;
	private String liqType;
	private String transStat;
	private String transDate;
	private String transTime;

	public String getTransSeqId() {
		return transSeqId;
	}

	public void setTransSeqId(String transSeqId) {
		this.transSeqId = transSeqId;
	}

	public String getTransAmt() {
		return transAmt;
	}

	public void setTransAmt(String transAmt) {
		this.transAmt = transAmt;
	}

	public String getTransFee() {
		return transFee;
	}

	public void setTransFee(String transFee) {
		this.transFee = transFee;
	}

	public String getGateName() {
		return gateName;
	}

	public void setGateName(String gateName) {
		this.gateName = gateName;
	}

	public String getLiqType() {
		return liqType;
	}

	public void setLiqType(String liqType) {
		this.liqType = liqType;
	}

	public String getTransStat() {
		return transStat;
	}

	public void setTransStat(String transStat) {
		this.transStat = transStat;
	}

	public String getTransDate() {
		return transDate;
	}

	public void setTransDate(String transDate) {
		this.transDate = transDate;
	}

	public String getTransTime() {
		return transTime;
	}

	public void setTransTime(String transTime) {
		this.transTime = transTime;
	}
}

/*
 * Carries one channel's gate id and name, the T0 and T1 status flags and the two fee rates, all as
 * strings. The no-argument constructor gives an empty instance to be filled through the setters;
 * the six-argument one builds a channel in one step.
 */
package cn.lanvitro.eneity;

/**
 * One fee channel (an item of queryMerFeeInfo's merFeeInfo).
 */
public class FeiLvList {
	private String gateId;
	private String gateName;
	private String t0Stat;
	private String t1Stat;
	private String feeRateT0;
	private String feeRateT1;

	public FeiLvList() {
	}

	/**
	 * Arguments go in field order: gateId, gateName, t0Stat, t1Stat, feeRateT0, feeRateT1.
	 */
	public FeiLvList(String gateId, String gateName, String t0Stat, String t1Stat, String feeRateT0, String feeRateT1) {
		this.gateId = gateId;
		this.gateName = gateName;
		this.t0Stat = t0Stat;
		this.t1Stat = t1Stat;
		this.feeRateT0 = feeRateT0;
		this.feeRateT1 = feeRateT1;
	}

	public String getGateId() {
		return gateId;
	}

	public void setGateId(String gateId) {
		this.gateId = gateId;
	}

	public String getGateName() {
		return gateName;
	}

	public void setGateName(String gateName) {
		this.gateName = gateName;
	}

	public String getT0Stat() {
		return t0Stat;
	}

	public void setT0Stat(String t0Stat) {
		this.t0Stat = t0Stat;
	}

	public String getT1Stat() {
		return t1Stat;
	}

	public void setT1Stat(String t1Stat) {
		this.t1Stat = t1Stat;
	}
}

package cn.lanvitro.eneity;

/**
 * A choice of the bills' status pop-up: the text shown and the transStat code sent.
 */
public class PayState {
	private String payName;
	private String payCode;

	public PayState(String payName, String payCode) {
		this.payName = payName;
		this.payCode = payCode;
	}

	public String getPayName() {
		return payName;
	}

	public String getPayCode() {
		return payCode;
	}
}

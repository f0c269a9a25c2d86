package cn.lanvitro.eneity;

import java.util.List;

/**
 * The reply of queryPayList: respCode, respDesc and the page of orders.
 */
public class Pay {
	private String respCode;
	private String respDesc;
	private List<PayList> ordersInfo;

	public void setRespCode(String respCode) {
		this.respCode = respCode;
	}

	public void setRespDesc(String respDesc) {
		this.respDesc = respDesc;
	}

	public List<PayList> getOrdersInfo() {
		return ordersInfo;
	}

	public void setOrdersInfo(List<PayList> ordersInfo) {
		this.ordersInfo = ordersInfo;
	}
}

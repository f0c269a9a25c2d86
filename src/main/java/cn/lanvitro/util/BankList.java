package cn.lanvitro.util;

import java.util.List;

/**
 * The branch list reply of bankList.do as Gson reads it.
 */
public class BankList {
	private String respCode;
	private List<BankCodeList> bankCodeList;

	public String getRespCode() {
		return respCode;
	}

	public List<BankCodeList> getBankCodeList() {
		return bankCodeList;
	}

	public static class BankCodeList {
		private String bankCode;
		private String bankName;

		public String getBankCode() {
			return bankCode;
		}

		public String getBankName() {
			return bankName;
		}
	}
}

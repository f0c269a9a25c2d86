package stub;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * Endpoints of the app backend for moving the session merchant's money, each authorised by its trade password
 * ("transPwd"): a withdrawal to its settlement card (doLiq), within its minLiqAmt and maxLiqAmt, taking the amount
 * and its "liqFee" (when its data holds one) off the PAY0 balance and recording the withdrawal, under way ("I"),
 * in "liqs"; and moving all its earnings (RATE) into PAY0 (doRebateOut). Each change of a balance is recorded in
 * "acctRecords". Both answer the account's balance after it, as queryMerBal does (nothing is held frozen).
 */
class WithdrawApi {
	static void install(AppBackend backend) {
		StubServer server = backend.server;

		backend.inSession("doLiq", (params, merchant) -> {
			JSONObject refusal = refusal(params, merchant);
			String amt = params.get("liqAmt");
			if (refusal != null) {
				return refusal;
			} else if (amt == null || !amt.matches("\\d+(\\.\\d{1,2})?")) {
				return AppBackend.reply("9999", "金额格式有误");
			}
			BigDecimal amount = new BigDecimal(amt).setScale(2);
			String min = merchant.getString("minLiqAmt");
			String max = merchant.getString("maxLiqAmt");
			BigDecimal fee = new BigDecimal(merchant.containsKey("liqFee") ? merchant.getString("liqFee") : "0.00");
			if (amount.compareTo(new BigDecimal(min)) < 0 || amount.compareTo(new BigDecimal(max)) > 0) {
				return AppBackend.reply("9999", "单笔提现金额须在 " + min + " - " + max + " 元之间");
			} else if (merchant.getString("openAcctId").isEmpty()) {
				return AppBackend.reply("9999", "未绑定结算银行卡");
			} else if (amount.add(fee).compareTo(balance(merchant, "PAY0")) > 0) {
				return AppBackend.reply("9999", "可提现余额不足");
			}
			Date now = new Date();
			JSONObject liq = new JSONObject();
			liq.put("transSeqId", server.seqId("L", "liqs", now));
			liq.put("merId", merchant.getString("merId"));
			liq.put("transAmt", amount.toPlainString());
			liq.put("transFee", fee.toPlainString());
			liq.put("transStat", "I");
			liq.put("createDate", new SimpleDateFormat("yyyyMMdd").format(now));
			liq.put("createTime", new SimpleDateFormat("HHmmss").format(now));
			liq.put("openAcctId", merchant.getString("openAcctId"));
			liq.put("openAcctName", merchant.getString("openAcctName"));
			liq.put("failRemark", "");
			server.list("liqs").add(liq);
			post(server, merchant, "PAY0", amount.add(fee).negate(), liq.getString("transSeqId"), "LIQ", "提现", now);
			return balanceReply(merchant, "PAY0", "提现申请已提交");
		});

		backend.inSession("doRebateOut", (params, merchant) -> {
			JSONObject refusal = refusal(params, merchant);
			BigDecimal amount = balance(merchant, "RATE");
			if (refusal != null) {
				return refusal;
			} else if (amount.signum() <= 0) {
				return AppBackend.reply("9999", "暂无可转出的收益");
			}
			Date now = new Date();
			String ordId = server.seqId("R", "acctRecords", now);
			post(server, merchant, "RATE", amount.negate(), ordId, "RATEOUT", "收益转出", now);
			post(server, merchant, "PAY0", amount, ordId, "RATEIN", "收益转入", now);
			return balanceReply(merchant, "RATE", "收益已转入余额");
		});
	}

	/** The reply for a request naming another merchant or a wrong trade password; null when it is sound. */
	private static JSONObject refusal(Map<String, String> params, JSONObject merchant) {
		if (!merchant.getString("merId").equals(params.get("merId"))) {
			return AppBackend.reply("9999", "商户号与登录商户不符");
		} else if (!merchant.getString("transPwd").equals(params.get("transPwd"))) {
			return AppBackend.reply("0001", "交易密码错误");
		}
		return null;
	}

	private static BigDecimal balance(JSONObject merchant, String acctType) {
		return new BigDecimal(merchant.getJSONObject("balances").getString(acctType));
	}

	/** Adds the amount to the merchant's balance in the account and records the change in "acctRecords". */
	static void post(StubServer server, JSONObject merchant, String acctType, BigDecimal amount, String ordId,
			String transType, String transTypeName, Date when) {
		BigDecimal balance = balance(merchant, acctType).add(amount);
		merchant.getJSONObject("balances").put(acctType, balance.toPlainString());
		JSONObject record = new JSONObject();
		record.put("acctSeqId", server.seqId("A", "acctRecords", when));
		record.put("merId", merchant.getString("merId"));
		record.put("acctType", acctType);
		record.put("acctDate", new SimpleDateFormat("yyyyMMdd").format(when));
		record.put("acctTime", new SimpleDateFormat("HHmmss").format(when));
		record.put("transAmt", amount.toPlainString());
		record.put("acctBal", balance.toPlainString());
		record.put("ordId", ordId);
		record.put("transType", transType);
		record.put("transTypeName", transTypeName);
		record.put("remark", "");
		server.list("acctRecords").add(record);
	}

	private static JSONObject balanceReply(JSONObject merchant, String acctType, String respDesc) {
		String balance = merchant.getJSONObject("balances").getString(acctType);
		JSONObject reply = AppBackend.reply("000", respDesc);
		reply.put("acctBal", balance);
		reply.put("frzBal", "0.00");
		reply.put("avlBal", balance);
		return reply;
	}
}

package stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.Map;

/**
 * Endpoints of the app backend: transfers between merchants, kept in "transfers" (the payer's merId,
 * merName and mobile, the payee's inMerId, inMerName and inMobile; a seeded one may carry "daysAgo"
 * instead of its transDate), and scan pay. queryMerByMobile names the merchant behind a phone;
 * doTransfer moves the amount from the session merchant's PAY0 balance to the payee's, not more than the
 * payer holds, and records it (and each side's account change); queryTransferList answers the merchant's transfers, out and in, newest
 * first. doScanPay records an order of the session merchant paid by the customer's pay code that the
 * scanner read (a WeChat code: 18 digits from 10-15; an Alipay one: from 25-30, 16 to 24 digits), the
 * only way an order is paid here, and credits its amount less the fee to PAY0.
 */
class TransferApi {
	static void install(AppBackend backend) {
		StubServer server = backend.server;
		RecordsApi.date(server.list("transfers"), "transDate");

		backend.inSession("queryMerByMobile", (params, merchant) -> {
			JSONObject payee = server.find("merchants", "loginId", params.get("mobile"));
			JSONObject error = refusal(params, merchant, payee);
			if (error != null) {
				return error;
			}
			JSONObject reply = AppBackend.ok();
			reply.put("merName", payee.getString("merName"));
			reply.put("mobile", payee.getString("loginId"));
			return reply;
		});

		backend.inSession("doTransfer", (params, merchant) -> {
			JSONObject payee = server.find("merchants", "loginId", params.get("inMobile"));
			JSONObject error = refusal(params, merchant, payee);
			String amt = params.get("transAmt");
			if (error != null) {
				return error;
			} else if (!AppBackend.amount(amt)) {
				return AppBackend.reply("9999", "金额格式有误");
			}
			BigDecimal amount = new BigDecimal(amt).setScale(2);
			if (amount.compareTo(merchant.getJSONObject("balances").getBigDecimal("PAY0")) > 0) {
				return AppBackend.reply("9999", "可用余额不足");
			}
			Date now = new Date();
			JSONObject transfer = new JSONObject();
			transfer.put("transSeqId", server.seqId("T", "transfers", now));
			transfer.put("merId", merchant.getString("merId"));
			transfer.put("merName", merchant.getString("merName"));
			transfer.put("mobile", merchant.getString("loginId"));
			transfer.put("inMerId", payee.getString("merId"));
			transfer.put("inMerName", payee.getString("merName"));
			transfer.put("inMobile", payee.getString("loginId"));
			transfer.put("transAmt", amount.toPlainString());
			transfer.put("remark", params.getOrDefault("remark", ""));
			transfer.put("transDate", new SimpleDateFormat("yyyyMMdd").format(now));
			transfer.put("transTime", new SimpleDateFormat("HHmmss").format(now));
			server.list("transfers").add(transfer);
			WithdrawApi.post(server, merchant, "PAY0", amount.negate(), transfer.getString("transSeqId"), "TRANSOUT", "转账转出", now);
			WithdrawApi.post(server, payee, "PAY0", amount, transfer.getString("transSeqId"), "TRANSIN", "转账转入", now);
			JSONObject reply = AppBackend.ok();
			reply.put("transSeqId", transfer.getString("transSeqId"));
			reply.put("transAmt", transfer.getString("transAmt"));
			return reply;
		});

		backend.inSession("queryTransferList", (params, merchant) -> {
			String merId = merchant.getString("merId");
			if (!merId.equals(params.get("merId"))) {
				return AppBackend.reply("9999", "商户号与登录商户不符");
			}
			JSONArray found = new JSONArray();
			for (Object o : server.list("transfers")) {
				JSONObject transfer = (JSONObject) o;
				if (merId.equals(transfer.getString("merId")) || merId.equals(transfer.getString("inMerId"))) {
					found.add(transfer);
				}
			}
			found.sort(Comparator.comparing((Object o) -> ((JSONObject) o).getString("transDate")
					+ ((JSONObject) o).getString("transTime") + ((JSONObject) o).getString("transSeqId")).reversed());
			JSONObject reply = AppBackend.ok();
			reply.put("totalNum", String.valueOf(found.size()));
			reply.put("ordersInfo", found);
			return reply;
		});

		backend.inSession("doScanPay", (params, merchant) -> {
			String amt = params.get("transAmt");
			String code = params.get("authCode");
			String gateId = code == null ? null : code.matches("1[0-5]\\d{16}") ? "weixin"
					: code.matches("(2[5-9]|30)\\d{14,22}") ? "alipay" : null;
			JSONObject channel = server.find("feeChannels", "gateId", gateId);
			if (!merchant.getString("merId").equals(params.get("merId"))) {
				return AppBackend.reply("9999", "商户号与登录商户不符");
			} else if (!"S".equals(merchant.getString("isAuthentication"))) {
				return AppBackend.reply("9999", "暂未实名认证，无法交易");
			} else if (!AppBackend.amount(amt)) {
				return AppBackend.reply("9999", "金额格式有误");
			} else if (channel == null) {
				return AppBackend.reply("9999", "付款码无效");
			}
			JSONObject order = QuickPayApi.addOrder(server, merchant, channel, "T0", amt,
					new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()), "收款");
			order.put("authCode", code);
			order.put("transStat", "S");
			WithdrawApi.post(server, merchant, "PAY0", order.getBigDecimal("transAmt").subtract(order.getBigDecimal("transFee")),
					order.getString("transSeqId"), "RECV", "收款入账", new Date());
			JSONObject reply = AppBackend.ok();
			for (String key : new String[] { "transSeqId", "transAmt", "gateName", "transStat" }) {
				reply.put(key, order.getString(key));
			}
			return reply;
		});
	}

	/** The refusal of a request naming another merchant, a phone no merchant has, or the merchant's own; null when sound. */
	private static JSONObject refusal(Map<String, String> params, JSONObject merchant, JSONObject payee) {
		if (!merchant.getString("merId").equals(params.get("merId"))) {
			return AppBackend.reply("9999", "商户号与登录商户不符");
		} else if (payee == null) {
			return AppBackend.reply("9999", "该手机号未注册商户");
		} else if (payee == merchant) {
			return AppBackend.reply("9999", "不能转账给自己");
		}
		return null;
	}
}

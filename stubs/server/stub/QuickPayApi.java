package stub;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * Endpoints of the app backend: quick pay. createpay records an unpaid order ("I") for the session's
 * merchant on a gateType "1" channel of "feeChannels", its fee taken from the channel's T0 or T1 rate;
 * doQrCode answers the order's QR page (qrCodeUrl) and the pay page its code opens (codeUrl), and with
 * model=images (the QR page itself) a PNG picture of a QR code of codeUrl; dopay,
 * that pay page, answers the order. The customer pays outside: nothing here marks an order paid.
 */
class QuickPayApi {
	static void install(AppBackend backend) {
		StubServer server = backend.server;

		backend.inSession("createpay", (params, merchant) -> {
			JSONObject channel = server.find("feeChannels", "gateId", params.get("gateId"));
			String liqType = params.get("liqType");
			String amt = params.get("transAmt");
			if (!merchant.getString("merId").equals(params.get("merId"))) {
				return AppBackend.reply("9999", "商户号与登录商户不符");
			} else if (!"S".equals(merchant.getString("isAuthentication"))) {
				return AppBackend.reply("9999", "暂未实名认证，无法交易");
			} else if (channel == null || !"1".equals(channel.getString("gateType"))) {
				return AppBackend.reply("9999", "支付通道不存在");
			} else if (!("T0".equals(liqType) || "T1".equals(liqType)) || !"Y".equals(channel.getString(liqType.toLowerCase() + "Stat"))) {
				return AppBackend.reply("9999", "该通道暂不支持此结算方式");
			} else if (!AppBackend.amount(amt)) {
				return AppBackend.reply("9999", "金额格式有误");
			} else if (new BigDecimal(amt).compareTo(new BigDecimal(channel.getString("maxAmt"))) > 0) {
				return AppBackend.reply("9999", "超过通道单笔限额" + channel.getString("maxAmt") + "元");
			}
			JSONObject order = addOrder(server, merchant, channel, liqType, amt, params.get("credNo"), params.get("ordRemark"));
			JSONObject reply = AppBackend.ok();
			for (String key : new String[] { "transSeqId", "credNo", "transAmt", "transFee" }) {
				reply.put(key, order.getString(key));
			}
			return reply;
		});

		backend.open("doQrCode", (params, none) -> {
			JSONObject order = order(server, params);
			if (order == null) {
				return AppBackend.reply("9999", "订单不存在");
			}
			String keys = "?merId=" + order.getString("merId") + "&transSeqId=" + order.getString("transSeqId")
					+ "&credNo=" + order.getString("credNo");
			String codeUrl = "http://pay.example/mobile/ss/dopay.do" + keys + "&paySrc=qr";
			if ("images".equals(params.get("model"))) {
				return QrCodeApi.png(codeUrl);
			}
			JSONObject reply = AppBackend.ok();
			reply.put("qrCodeUrl", qrCodeUrl(order));
			reply.put("codeUrl", codeUrl);
			return reply;
		});

		backend.open("dopay", (params, none) -> {
			JSONObject order = order(server, params);
			if (order == null) {
				return AppBackend.reply("9999", "订单不存在");
			}
			JSONObject reply = AppBackend.ok();
			for (String key : new String[] { "transSeqId", "transAmt", "transFee", "gateName", "transStat" }) {
				reply.put(key, order.getString(key));
			}
			return reply;
		});
	}

	/** Records an unpaid order ("I") of the merchant on the channel, its fee from the channel's rate for liqType. */
	static JSONObject addOrder(StubServer server, JSONObject merchant, JSONObject channel, String liqType, String amt,
			String credNo, String ordRemark) {
		BigDecimal amount = new BigDecimal(amt).setScale(2);
		BigDecimal rate = new BigDecimal(channel.getString("T0".equals(liqType) ? "feeRateT0" : "feeRateT1"));
		Date now = new Date();
		JSONObject order = new JSONObject();
		order.put("merId", merchant.getString("merId"));
		order.put("transSeqId", server.seqId("", "orders", now));
		order.put("credNo", credNo);
		order.put("transDate", new SimpleDateFormat("yyyyMMdd").format(now));
		order.put("transTime", new SimpleDateFormat("HHmmss").format(now));
		order.put("transAmt", amount.toPlainString());
		order.put("transFee", amount.multiply(rate).divide(new BigDecimal(100), 2, RoundingMode.HALF_UP).toPlainString());
		order.put("gateId", channel.getString("gateId"));
		order.put("gateName", channel.getString("gateName"));
		order.put("liqType", liqType);
		order.put("transStat", "I");
		order.put("ordRemark", ordRemark);
		server.list("orders").add(order);
		return order;
	}

	/** The order's QR page. */
	static String qrCodeUrl(JSONObject order) {
		return "http://pay.example/mobile/ss/doQrCode.do?merId=" + order.getString("merId") + "&transSeqId="
				+ order.getString("transSeqId") + "&credNo=" + order.getString("credNo") + "&model=images";
	}

	/** The order that the request names by merId, transSeqId and credNo, or null. */
	private static JSONObject order(StubServer server, Map<String, String> params) {
		JSONObject order = server.find("orders", "transSeqId", params.get("transSeqId"));
		return order != null && order.getString("merId").equals(params.get("merId"))
				&& order.getString("credNo").equals(params.get("credNo")) ? order : null;
	}
}

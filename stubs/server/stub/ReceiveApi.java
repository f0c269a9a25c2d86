package stub;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Endpoints of the app backend: receiving money by QR code. doRecvQrCode records an unpaid order ("I")
 * for the session's merchant and the amount sent, on the Alipay (liqType "11") or WeChat ("12") channel
 * of "feeChannels" settled T0 with that rate's fee, and answers the order's QR page (qr_path, on every
 * reply, since the app reads it before the code). The customer pays outside: nothing marks it paid.
 */
class ReceiveApi {
	static void install(AppBackend backend) {
		StubServer server = backend.server;

		backend.inSession("doRecvQrCode", (params, merchant) -> {
			String amt = params.get("trans_amt");
			String liqType = params.get("liqType");
			JSONObject channel = server.find("feeChannels", "gateId", "11".equals(liqType) ? "alipay" : "12".equals(liqType) ? "weixin" : null);
			JSONObject reply;
			if (!merchant.getString("merId").equals(params.get("merId"))) {
				reply = AppBackend.reply("9999", "商户号与登录商户不符");
			} else if (!"S".equals(merchant.getString("isAuthentication"))) {
				reply = AppBackend.reply("9999", "暂未实名认证，无法交易");
			} else if (channel == null) {
				reply = AppBackend.reply("9999", "收款方式有误");
			} else if (amt == null || !amt.matches("\\d+(\\.\\d{1,2})?") || new BigDecimal(amt).signum() == 0) {
				reply = AppBackend.reply("9999", "金额格式有误");
			} else {
				BigDecimal amount = new BigDecimal(amt).setScale(2);
				Date now = new Date();
				JSONObject order = new JSONObject();
				order.put("merId", merchant.getString("merId"));
				order.put("transSeqId", new SimpleDateFormat("yyyyMMddHHmmss").format(now)
						+ String.format("%04d", server.list("orders").size() + 1));
				order.put("credNo", new SimpleDateFormat("yyyyMMddHHmmss").format(now));
				order.put("transDate", new SimpleDateFormat("yyyyMMdd").format(now));
				order.put("transTime", new SimpleDateFormat("HHmmss").format(now));
				order.put("transAmt", amount.toPlainString());
				order.put("transFee", amount.multiply(new BigDecimal(channel.getString("feeRateT0")))
						.divide(new BigDecimal(100), 2, RoundingMode.HALF_UP).toPlainString());
				order.put("gateId", channel.getString("gateId"));
				order.put("gateName", channel.getString("gateName"));
				order.put("liqType", "T0");
				order.put("transStat", "I");
				order.put("ordRemark", "收款");
				server.list("orders").add(order);
				reply = AppBackend.ok();
				reply.put("qr_path", "http://pay.example/mobile/ss/doQrCode.do?merId=" + order.getString("merId")
						+ "&transSeqId=" + order.getString("transSeqId") + "&credNo=" + order.getString("credNo") + "&model=images");
				return reply;
			}
			reply.put("qr_path", "");
			return reply;
		});
	}
}

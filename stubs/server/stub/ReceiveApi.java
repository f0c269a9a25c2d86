package stub;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Endpoints of the app backend: receiving money by QR code. doRecvQrCode records an unpaid order for
 * the session's merchant and the amount sent, and answers the order's QR page (qr_path, on every reply,
 * since the app reads it before the code). The customer pays outside: nothing here marks an order paid.
 */
class ReceiveApi {
	static void install(AppBackend backend) {
		backend.inSession("doRecvQrCode", (params, merchant) -> {
			String amt = params.get("trans_amt");
			String gateId = "11".equals(params.get("liqType")) ? "alipay" : "12".equals(params.get("liqType")) ? "weixin" : null;
			JSONObject reply;
			if (!merchant.getString("merId").equals(params.get("merId"))) {
				reply = AppBackend.reply("9999", "商户号与登录商户不符");
			} else if (!"S".equals(merchant.getString("isAuthentication"))) {
				reply = AppBackend.reply("9999", "暂未实名认证，无法交易");
			} else if (gateId == null) {
				reply = AppBackend.reply("9999", "收款方式有误");
			} else if (amt == null || !amt.matches("\\d+(\\.\\d{1,2})?") || new BigDecimal(amt).signum() == 0) {
				reply = AppBackend.reply("9999", "金额格式有误");
			} else {
				Date now = new Date();
				JSONObject order = new JSONObject();
				order.put("merId", merchant.getString("merId"));
				order.put("transSeqId", new SimpleDateFormat("yyyyMMddHHmmss").format(now)
						+ String.format("%04d", backend.server.list("orders").size() + 1));
				order.put("credNo", new SimpleDateFormat("yyyyMMddHHmmss").format(now));
				order.put("transDate", new SimpleDateFormat("yyyyMMdd").format(now));
				order.put("transTime", new SimpleDateFormat("HHmmss").format(now));
				order.put("transAmt", new BigDecimal(amt).setScale(2).toPlainString());
				order.put("gateId", gateId);
				order.put("ordRemark", "收款");
				order.put("transStat", "I");
				backend.server.list("orders").add(order);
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

package stub;

import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Endpoints of the app backend: receiving money by QR code. doRecvQrCode records an unpaid order for
 * the session's merchant and the amount sent, on the Alipay (liqType "11") or WeChat ("12") channel
 * of "feeChannels" settled T0, and answers the order's QR page (qr_path). The customer pays outside:
 * nothing here marks an order paid. An ordRemark sent is the order's remark ("收款" when none).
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
			} else if (!AppBackend.amount(amt)) {
				reply = AppBackend.reply("9999", "金额格式有误");
			} else {
				JSONObject order = QuickPayApi.addOrder(server, merchant, channel, "T0", amt,
						new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()), params.getOrDefault("ordRemark", "收款"));
				reply = AppBackend.ok();
				reply.put("qr_path", QuickPayApi.qrCodeUrl(order));
			}
			return reply;
		});
	}
}

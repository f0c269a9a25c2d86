package stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.List;

/**
 * Endpoints of the app backend for the home page: the session merchant's profile (queryMerInfo, with the
 * counts of the merchants it referred: level 1 those whose highMerId it is, level 2 those they referred,
 * tgRecordSum both levels and tgSmSum those of them verified) and its balance in one account (queryMerBal:
 * PAY0, RATE or JF00, from the merchant's "balances"), the banner images of an agent's app (queryClientImg,
 * from "clientImages") and the merchant's messages in a date window, newest first (queryMsgList, from
 * "messages"; a seeded message may carry "daysAgo" instead of its msgDate). imgPath is a picture the
 * stand-in serves from files/.
 */
class HomeApi {
	static void install(AppBackend backend) {
		StubServer server = backend.server;
		RecordsApi.date(server.list("messages"), "msgDate");

		backend.inSession("queryMerInfo", (params, merchant) -> {
			if (!merchant.getString("merId").equals(params.get("merId"))
					|| !merchant.getString("loginId").equals(params.get("loginId"))) {
				return AppBackend.reply("9999", "商户号与登录商户不符");
			}
			JSONObject reply = (JSONObject) merchant.clone();
			reply.remove("loginPwd");
			reply.remove("transPwd");
			reply.remove("balances");
			List<JSONObject> both = RecordsApi.referred(server, merchant, true);
			int first = RecordsApi.referred(server, merchant, false).size();
			reply.put("tgRecordSum", String.valueOf(both.size()));
			reply.put("tgSmSum", RecordsApi.count(both, "isAuthentication", "S"));
			reply.put("tgRecordSumLev1", String.valueOf(first));
			reply.put("tgRecordSumLev2", String.valueOf(both.size() - first));
			reply.putAll(AppBackend.ok());
			return reply;
		});

		backend.inSession("queryMerBal", (params, merchant) -> {
			if (!merchant.getString("merId").equals(params.get("merId"))) {
				return AppBackend.reply("9999", "商户号与登录商户不符");
			}
			String acctType = params.get("acctType");
			String balance = acctType == null ? null : merchant.getJSONObject("balances").getString(acctType);
			if (balance == null) {
				return AppBackend.reply("9999", "账户类型有误");
			}
			JSONObject reply = AppBackend.ok();
			reply.put("acctBal", balance);
			reply.put("frzBal", BigDecimal.ZERO.setScale(new BigDecimal(balance).scale()).toPlainString());
			reply.put("avlBal", balance);
			return reply;
		});

		backend.open("queryClientImg", (params, none) -> {
			JSONArray images = new JSONArray();
			for (Object o : server.list("clientImages")) {
				JSONObject image = (JSONObject) o;
				if (image.getString("agentId").equals(params.get("agentId")) && image.getString("appId").equals(params.get("appId"))) {
					images.add(image);
				}
			}
			JSONObject reply = AppBackend.ok();
			reply.put("imageInfo", images);
			return reply;
		});

		backend.inSession("queryMsgList", (params, merchant) -> {
			JSONObject error = RecordsApi.check(params, merchant);
			if (error != null) {
				return error;
			}
			List<JSONObject> found = RecordsApi.mine(server.list("messages"), merchant, params, "msgDate");
			JSONObject reply = AppBackend.ok();
			reply.put("totalNum", String.valueOf(found.size()));
			reply.put("ordersInfo", RecordsApi.page(found, params, "msgDate", "msgTime"));
			return reply;
		});
	}
}

package stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Endpoints of the app backend: bills, fee channels, referred merchants and their counts, withdrawals
 * and account records, answered from the lists "orders", "feeChannels", "merchants" (a merchant's
 * highMerId names who referred it), "liqs" and "acctRecords". A seeded record may carry "daysAgo"
 * instead of its date (orders transDate, liqs createDate, acctRecords acctDate, merchants regDate):
 * it is dated that many days before today when the data is loaded, so the seed stays inside the
 * windows the app asks for.
 */
class RecordsApi {
	static void install(AppBackend backend) {
		StubServer server = backend.server;
		date(server.list("orders"), "transDate");
		date(server.list("liqs"), "createDate");
		date(server.list("acctRecords"), "acctDate");
		date(server.list("merchants"), "regDate");

		backend.open("queryMerFeeInfo", (params, none) -> {
			if (server.find("merchants", "merId", params.get("merId")) == null) {
				return AppBackend.reply("9999", "商户不存在");
			}
			JSONObject reply = AppBackend.ok();
			reply.put("totalNum", String.valueOf(server.list("feeChannels").size()));
			reply.put("merFeeInfo", server.list("feeChannels"));
			return reply;
		});

		backend.inSession("queryPayList", (params, merchant) -> {
			JSONObject error = check(params, merchant);
			if (error != null) {
				return error;
			}
			List<JSONObject> found = new ArrayList<>();
			for (JSONObject order : mine(server.list("orders"), merchant, params, "transDate")) {
				if (matches(order, "transStat", params.get("transStat")) && matches(order, "gateId", params.get("gateId"))) {
					JSONObject row = new JSONObject();
					for (String key : new String[] { "transSeqId", "credNo", "transAmt", "transFee", "gateId", "gateName",
							"liqType", "transStat", "transDate", "transTime" }) {
						row.put(key, order.getString(key) == null ? "" : order.getString(key));
					}
					JSONObject channel = server.find("feeChannels", "gateId", order.getString("gateId"));
					if (row.getString("gateName").isEmpty() && channel != null) {
						row.put("gateName", channel.getString("gateName"));
					}
					found.add(row);
				}
			}
			JSONArray page = page(found, params, "transDate", "transTime");
			JSONObject reply = AppBackend.ok();
			reply.put("totalNum", String.valueOf(found.size()));
			if (!page.isEmpty()) {
				reply.put("ordersInfo", page);
			}
			return reply;
		});

		backend.inSession("queryMerRegSubList", (params, merchant) -> {
			JSONObject error = check(params, merchant);
			if (error != null) {
				return error;
			}
			List<JSONObject> found = new ArrayList<>();
			for (JSONObject sub : referred(server, merchant, true)) {
				String regDate = sub.getString("regDate");
				if (inWindow(regDate, params) && matches(sub, "isAuthentication", params.get("isAuthentication"))) {
					JSONObject row = new JSONObject();
					row.put("transDate", regDate);
					row.put("transTime", sub.getString("regTime"));
					row.put("regMerId", sub.getString("merId"));
					row.put("regMerName", sub.getString("merName"));
					row.put("regMobile", sub.getString("loginId"));
					row.put("isFirstTrans", sub.getString("isFirstTrans"));
					row.put("isAuthentication", sub.getString("isAuthentication"));
					row.put("merTypeName", sub.getString("merTypeName"));
					found.add(row);
				}
			}
			JSONObject reply = AppBackend.ok();
			reply.put("totalNum", String.valueOf(found.size()));
			reply.put("ordersInfo", page(found, params, "transDate", "transTime"));
			return reply;
		});

		backend.inSession("getNextUseNumByRef", (params, merchant) -> {
			List<JSONObject> first = referred(server, merchant, false);
			List<JSONObject> second = new ArrayList<>();
			for (JSONObject sub : first) {
				second.addAll(referred(server, sub, false));
			}
			JSONObject reply = AppBackend.ok();
			for (String type : new String[] { "A", "B", "C" }) {
				reply.put("merType" + type + "1", count(first, "merType", type));
				reply.put("merType" + type + "2", count(second, "merType", type));
			}
			return reply;
		});

		backend.inSession("queryLiqList", (params, merchant) -> {
			JSONObject error = check(params, merchant);
			if (error != null) {
				return error;
			}
			List<JSONObject> found = new ArrayList<>();
			for (JSONObject liq : mine(server.list("liqs"), merchant, params, "createDate")) {
				if (matches(liq, "transStat", params.get("transStat"))) {
					found.add(liq);
				}
			}
			JSONObject reply = AppBackend.ok();
			reply.put("totalNum", String.valueOf(found.size()));
			reply.put("ordersInfo", page(found, params, "createDate", "createTime"));
			return reply;
		});

		backend.inSession("queryAcctList", (params, merchant) -> {
			JSONObject error = check(params, merchant);
			if (error != null) {
				return error;
			}
			List<JSONObject> found = new ArrayList<>();
			for (JSONObject record : mine(server.list("acctRecords"), merchant, params, "acctDate")) {
				if (record.getString("acctType").equals(params.get("acctType"))) {
					found.add(record);
				}
			}
			JSONObject reply = AppBackend.ok();
			reply.put("totalNum", String.valueOf(found.size()));
			reply.put("ordersInfo", page(found, params, "acctDate", "acctTime"));
			return reply;
		});
	}

	static void date(JSONArray list, String key) {
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		for (Object o : list) {
			JSONObject record = (JSONObject) o;
			if (record.containsKey("daysAgo")) {
				Calendar day = Calendar.getInstance();
				day.add(Calendar.DAY_OF_MONTH, -record.getIntValue("daysAgo"));
				record.put(key, format.format(day.getTime()));
				record.remove("daysAgo");
			}
		}
	}

	/** The error reply for a request naming another merchant, bad dates or a bad page; null when it is sound. */
	static JSONObject check(Map<String, String> params, JSONObject merchant) {
		if (!merchant.getString("merId").equals(params.get("merId"))) {
			return AppBackend.reply("9999", "商户号与登录商户不符");
		}
		String begin = params.get("beginDate");
		String end = params.get("endDate");
		if (begin == null || end == null || !begin.matches("\\d{8}") || !end.matches("\\d{8}") || begin.compareTo(end) > 0) {
			return AppBackend.reply("9999", "查询日期有误");
		}
		String num = params.get("pageNum");
		String size = params.get("pageSize");
		if (num == null || size == null || !num.matches("[1-9]\\d{0,5}") || !size.matches("[1-9]\\d{0,2}")) {
			return AppBackend.reply("9999", "分页参数有误");
		}
		return null;
	}

	/** The merchant's records dated inside the request's window. */
	static List<JSONObject> mine(JSONArray list, JSONObject merchant, Map<String, String> params, String dateKey) {
		List<JSONObject> found = new ArrayList<>();
		for (Object o : list) {
			JSONObject record = (JSONObject) o;
			if (merchant.getString("merId").equals(record.getString("merId")) && inWindow(record.getString(dateKey), params)) {
				found.add(record);
			}
		}
		return found;
	}

	private static boolean inWindow(String date, Map<String, String> params) {
		return date != null && date.compareTo(params.get("beginDate")) >= 0 && date.compareTo(params.get("endDate")) <= 0;
	}

	/** An empty filter lets every record through. */
	private static boolean matches(JSONObject record, String key, String wanted) {
		return wanted == null || wanted.isEmpty() || wanted.equals(record.getString(key));
	}

	/** The merchants that this one referred, and with both levels also those that they referred. */
	static List<JSONObject> referred(StubServer server, JSONObject merchant, boolean bothLevels) {
		List<JSONObject> found = new ArrayList<>();
		for (Object o : server.list("merchants")) {
			JSONObject sub = (JSONObject) o;
			if (merchant.getString("merId").equals(sub.getString("highMerId"))) {
				found.add(sub);
				if (bothLevels) {
					found.addAll(referred(server, sub, false));
				}
			}
		}
		return found;
	}

	/** How many of the merchants hold the value under the key. */
	static String count(List<JSONObject> merchants, String key, String value) {
		int n = 0;
		for (JSONObject m : merchants) {
			n += value.equals(m.getString(key)) ? 1 : 0;
		}
		return String.valueOf(n);
	}

	/** The requested page of the records, newest first. */
	static JSONArray page(List<JSONObject> records, Map<String, String> params, String dateKey, String timeKey) {
		records.sort(Comparator.comparing((JSONObject r) -> r.getString(dateKey) + r.getString(timeKey)).reversed());
		int size = Integer.parseInt(params.get("pageSize"));
		int from = (Integer.parseInt(params.get("pageNum")) - 1) * size;
		JSONArray page = new JSONArray();
		for (int i = from; i < records.size() && i < from + size; i++) {
			page.add(records.get(i));
		}
		return page;
	}
}

package stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Endpoints of the app backend for the real-name forms and the merchant details: the area list
 * ("areas": provinces with their cities), the bank branches of a city ("bankBranches"), the
 * supplementary details a merchant submits and the merchant details answered from them ("shops",
 * one record per merId with its merCode), and the real-name details sent for review (realNameAuth:
 * the holder's name, bank and card number, and the ID number when a scan gave one, kept on the
 * merchant, whose isAuthentication becomes "I"; approval happens outside, so nothing here makes it "S").
 */
class RealNameApi {
	/** The keys regSuppleInfo needs, with what the refusal calls them. */
	private static final Map<String, String> REQUIRED = new LinkedHashMap<>();
	static {
		REQUIRED.put("idNumber", "身份证号");
		REQUIRED.put("acctCode", "结算账户");
		REQUIRED.put("address", "联系地址");
		REQUIRED.put("areaBank", "开户行省份");
		REQUIRED.put("parentCode", "开户行城市");
		REQUIRED.put("accounTabBr", "开户网点");
	}

	static void install(AppBackend backend) {
		StubServer server = backend.server;

		backend.open("adressList", (params, none) -> {
			JSONObject reply = AppBackend.ok();
			reply.put("areaList", server.list("areas"));
			return reply;
		});

		backend.open("bankList", (params, none) -> {
			JSONObject city = city(server, params.get("prvName"), params.get("cityName"));
			if (city == null) {
				return AppBackend.reply("0001", "请选择开户行地区");
			}
			JSONArray branches = new JSONArray();
			for (Object branch : server.list("bankBranches")) {
				if (city.getString("cityId").equals(((JSONObject) branch).getString("cityId"))) {
					branches.add(branch);
				}
			}
			if (branches.isEmpty()) {
				return AppBackend.reply("0001", "该地区暂无开户网点");
			}
			JSONObject reply = AppBackend.ok();
			reply.put("bankCodeList", branches);
			return reply;
		});

		backend.inSession("regSuppleInfo", (params, merchant) -> {
			for (Map.Entry<String, String> required : REQUIRED.entrySet()) {
				if (blank(params.get(required.getKey()))) {
					return AppBackend.reply("0001", "缺少" + required.getValue());
				}
			}
			JSONObject province = server.find("areas", "provId", params.get("areaBank"));
			boolean cityInProvince = province != null && province.getJSONArray("cityList").stream()
					.anyMatch(c -> params.get("parentCode").equals(((JSONObject) c).getString("cityId")));
			if (!cityInProvince) {
				return AppBackend.reply("0001", "开户行地区有误");
			}
			String bankCode = blank(params.get("bankNumber")) ? params.get("acqCode") : params.get("bankNumber");
			JSONObject branch = server.find("bankBranches", "bankCode", bankCode);
			if (branch == null || !params.get("parentCode").equals(branch.getString("cityId"))) {
				return AppBackend.reply("0001", "开户网点有误");
			}
			String merId = merchant.getString("merId");
			JSONObject shop = server.find("shops", "merId", merId);
			if (shop == null) {
				shop = new JSONObject();
				shop.put("merCode", "MC" + merId.substring(1));
				server.list("shops").add(shop);
			}
			shop.putAll(params);
			shop.remove("sessionId");
			shop.put("merId", merId);
			JSONObject reply = AppBackend.ok();
			reply.put("mer_code", shop.getString("merCode"));
			return reply;
		});

		backend.inSession("realNameAuth", (params, merchant) -> {
			String state = merchant.getString("isAuthentication");
			if ("S".equals(state) || "I".equals(state)) {
				return AppBackend.reply("0001", "S".equals(state) ? "您已通过实名认证" : "您的实名正在审核中，请勿重复提交");
			}
			if (blank(params.get("openAcctName"))) {
				return AppBackend.reply("0001", "缺少持卡人姓名");
			}
			if (params.get("openAcctId") == null || !params.get("openAcctId").matches("\\d{12,19}")) {
				return AppBackend.reply("0001", "银行卡号有误");
			}
			for (String key : new String[] { "openAcctName", "openAcctId", "bankName", "certId" }) {
				if (!blank(params.get(key))) {
					merchant.put(key, params.get(key));
				}
			}
			merchant.put("isAuthentication", "I");
			return AppBackend.reply("000", "实名资料已提交，请等待审核");
		});

		backend.inSession("shopManager", (params, merchant) -> {
			JSONObject shop = server.find("shops", "merCode", params.get("merCodes"));
			if (shop == null || !merchant.getString("merId").equals(shop.getString("merId"))) {
				return AppBackend.reply("0001", "未找到商户资料，请先补充商户信息");
			}
			JSONObject reply = AppBackend.ok();
			reply.put("merName", or(shop.getString("merName"), merchant.getString("merName")));
			reply.put("contact", or(shop.getString("contact"), ""));
			reply.put("telpPhone", or(shop.getString("phone"), merchant.getString("loginId")));
			reply.put("yingYeZheZhao", or(shop.getString("yingYeZheZhao"), ""));
			reply.put("mengDianZhao", or(shop.getString("mengDianZhao"), ""));
			return reply;
		});
	}

	/** The city of that name, within the named province when one is named; null when none. */
	private static JSONObject city(StubServer server, String provName, String cityName) {
		for (Object p : server.list("areas")) {
			JSONObject province = (JSONObject) p;
			if (blank(provName) || provName.equals(province.getString("provName"))) {
				for (Object c : province.getJSONArray("cityList")) {
					if (((JSONObject) c).getString("cityName").equals(cityName)) {
						return (JSONObject) c;
					}
				}
			}
		}
		return null;
	}

	private static boolean blank(String value) {
		return value == null || value.isEmpty();
	}

	private static String or(String value, String otherwise) {
		return blank(value) ? otherwise : value;
	}
}

package stub;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.Random;

/**
 * Endpoints of the app backend for the settings screens, each on the session merchant's record (merId must
 * be that merchant): change the login password (modifyLoginPwd) or the trade password (modifyTransPwd)
 * given the current one; send an SMS code to the merchant's own mobile (sendSmsCode: this stands in for the
 * SMS gateway, so it prints the code and keeps it in the list "smsCodes", one per mobile, a new request
 * replacing the old); set the trade password given that code, the mobile and the settlement card's number
 * (findTransPwd, which uses the code up); make a phone no merchant logs in with the merchant's login phone
 * (updatePhone).
 */
class SettingsApi {
	private static final Random RANDOM = new Random();

	static void install(AppBackend backend) {
		StubServer server = backend.server;
		mine(backend, "modifyLoginPwd", (params, merchant) -> modify(merchant, "loginPwd", params));
		mine(backend, "modifyTransPwd", (params, merchant) -> modify(merchant, "transPwd", params));

		mine(backend, "sendSmsCode", (params, merchant) -> {
			String mobile = merchant.getString("loginId");
			if (!mobile.equals(params.get("mobile"))) {
				return AppBackend.reply("9999", "手机号与登录商户不符");
			}
			JSONObject sms = server.find("smsCodes", "mobile", mobile);
			if (sms == null) {
				sms = new JSONObject();
				sms.put("mobile", mobile);
				server.list("smsCodes").add(sms);
			}
			sms.put("smsCode", String.format("%06d", RANDOM.nextInt(1000000)));
			System.out.println("SMS to " + mobile + ": 验证码 " + sms.getString("smsCode"));
			return AppBackend.reply("000", "验证码已发送");
		});

		mine(backend, "findTransPwd", (params, merchant) -> {
			String mobile = merchant.getString("loginId");
			JSONObject sms = server.find("smsCodes", "mobile", mobile);
			if (!mobile.equals(params.get("mobile"))) {
				return AppBackend.reply("9999", "手机号与登录商户不符");
			}
			if (sms == null || !sms.getString("smsCode").equals(params.get("smsCode"))) {
				return AppBackend.reply("0001", "短信验证码错误");
			}
			if ("".equals(merchant.getString("openAcctId")) || !merchant.getString("openAcctId").equals(params.get("openAcctId"))) {
				return AppBackend.reply("0001", "结算卡号与商户不符");
			}
			if (isEmpty(params.get("newPwd"))) {
				return AppBackend.reply("0001", "新密码不能为空");
			}
			server.list("smsCodes").remove(sms);
			merchant.put("transPwd", params.get("newPwd"));
			return AppBackend.reply("000", "交易密码已重置");
		});

		mine(backend, "updatePhone", (params, merchant) -> {
			String phone = params.get("newLoginId");
			if (!merchant.getString("loginId").equals(params.get("loginId"))) {
				return AppBackend.reply("9999", "原手机号与登录商户不符");
			}
			if (phone == null || !phone.matches("1\\d{10}")) {
				return AppBackend.reply("0001", "新手机号有误");
			}
			if (server.find("merchants", "loginId", phone) != null) {
				return AppBackend.reply("0001", "该手机号已被使用");
			}
			merchant.put("loginId", phone);
			return AppBackend.reply("000", "手机号已变更");
		});
	}

	/** An endpoint in session that answers only for the session's own merchant. */
	private static void mine(AppBackend backend, String name, AppBackend.Endpoint endpoint) {
		backend.inSession(name, (params, merchant) -> merchant.getString("merId").equals(params.get("merId"))
				? endpoint.answer(params, merchant) : AppBackend.reply("9999", "商户号与登录商户不符"));
	}

	/** Sets the merchant's password under key when oldPwd is the current one. */
	private static JSONObject modify(JSONObject merchant, String key, Map<String, String> params) {
		if (!merchant.getString(key).equals(params.get("oldPwd"))) {
			return AppBackend.reply("0001", "原密码错误");
		}
		if (isEmpty(params.get("newPwd"))) {
			return AppBackend.reply("0001", "新密码不能为空");
		}
		merchant.put(key, params.get("newPwd"));
		return AppBackend.reply("000", "修改成功");
	}

	private static boolean isEmpty(String value) {
		return value == null || value.isEmpty();
	}
}

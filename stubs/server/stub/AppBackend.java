package stub;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The app backend: /mobile/ss/NAME.do with form fields, answering {respCode, respDesc, ...}.
 * A request is in session when its JSESSIONID cookie, or a sessionId or session_id field, names a
 * session that login.do opened; otherwise the endpoints that need one answer "0013".
 */
public class AppBackend implements StubServer.Backend {
	interface Endpoint {
		/** The reply, or the bytes of a PNG picture. */
		Object answer(Map<String, String> params, JSONObject merchant) throws Exception;
	}

	final StubServer server;
	/** sessionId -> merId */
	public final Map<String, String> sessions = new HashMap<>();
	private final Map<String, Endpoint> open = new HashMap<>();
	private final Map<String, Endpoint> inSession = new HashMap<>();

	AppBackend(StubServer server) {
		this.server = server;
	}

	void reset() {
		sessions.clear();
		open.clear();
		inSession.clear();
		open.put("login", this::login);
		HomeApi.install(this);
		ReceiveApi.install(this);
		RecordsApi.install(this);
		QuickPayApi.install(this);
		RealNameApi.install(this);
		JoinApi.install(this);
		SettingsApi.install(this);
		TransferApi.install(this);
		WithdrawApi.install(this);
		QrCodeApi.install(this);
	}

	/** An endpoint that answers without a session. */
	void open(String name, Endpoint endpoint) {
		open.put(name, endpoint);
	}

	/** An endpoint that answers "0013" out of session, and is handed the session's merchant. */
	void inSession(String name, Endpoint endpoint) {
		inSession.put(name, endpoint);
	}

	@Override
	public Object answer(String name, Map<String, String> params, HttpExchange exchange) throws Exception {
		name = name.endsWith(".do") ? name.substring(0, name.length() - 3) : name;
		Object reply;
		if (open.containsKey(name)) {
			reply = open.get(name).answer(params, null);
		} else if (inSession.containsKey(name)) {
			JSONObject merchant = sessionMerchant(params, exchange);
			reply = merchant == null ? reply("0013", "登录已失效，请重新登录") : inSession.get(name).answer(params, merchant);
		} else {
			return null;
		}
		if (reply instanceof byte[]) {
			return reply;
		}
		JSONObject json = (JSONObject) reply;
		if ("login".equals(name) && "000".equals(json.getString("respCode"))) {
			exchange.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + json.getString("sessionId") + "; Path=/mobile/ss/");
		}
		return json.toJSONString();
	}

	private JSONObject sessionMerchant(Map<String, String> params, HttpExchange exchange) {
		String merId = StubServer.cookieSession(exchange, sessions);
		for (String key : new String[] { "sessionId", "session_id" }) {
			if (merId == null && sessions.containsKey(params.get(key))) {
				merId = sessions.get(params.get(key));
			}
		}
		return merId == null ? null : server.find("merchants", "merId", merId);
	}

	static JSONObject reply(String respCode, String respDesc) {
		JSONObject reply = new JSONObject();
		reply.put("respCode", respCode);
		reply.put("respDesc", respDesc);
		return reply;
	}

	/** A positive amount with at most two decimals. */
	static boolean amount(String amt) {
		return amt != null && amt.matches("\\d+(\\.\\d{1,2})?") && new BigDecimal(amt).signum() != 0;
	}

	static JSONObject ok() {
		return reply("000", "成功");
	}

	private JSONObject login(Map<String, String> params, JSONObject none) {
		JSONObject merchant = server.find("merchants", "loginId", params.get("loginId"));
		if (merchant == null || !merchant.getString("loginPwd").equals(params.get("loginPwd"))) {
			return reply("0001", "手机号或密码错误");
		}
		String sessionId = UUID.randomUUID().toString().replace("-", "");
		sessions.put(sessionId, merchant.getString("merId"));
		JSONObject reply = ok();
		for (String key : new String[] { "merId", "loginId", "merName", "merType", "merTypeName", "isAuthentication", "certId" }) {
			reply.put(key, merchant.getString(key));
		}
		reply.put("sessionId", sessionId);
		return reply;
	}
}

package stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.math.BigDecimal;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;

import devices.Devices;

/**
 * The card-reader SDK backend: /mpcctp/MLxxxx.ml with form fields, answering
 * {"REP_BODY":{"RSPCOD":"000000","RSPMSG":...}}. It keeps customers (sdkCustomers) with their bank card,
 * balance (fen) and withdrawals, terminals (sdkTerminals, bound to a customer by custId), the bank cards
 * that readers read (sdkCards: PAN, PIN, balance in fen, payments) and orders (sdkOrders). Login (ML0002)
 * opens a session (JSESSIONID cookie) that order and account requests need ("888888" otherwise). Signing
 * in a terminal (ML0024) issues its working keys: "1" the reader's key (tracks and the reader's PIN
 * blocks, sent in clear with its check value), "2" a PIN key sent under the PIN master key
 * (sdkPinMasterKey; text that is not hex stands for its bytes). Card requests are read with those keys.
 */
public class SdkBackend implements StubServer.Backend {
	interface Endpoint {
		JSONObject answer(Map<String, String> params, JSONObject customer) throws Exception;
	}

	final StubServer server;
	/** sessionId -> custId */
	public final Map<String, String> sessions = new HashMap<>();
	/** termNo -> {track key, PIN key}, as last issued */
	public final Map<String, byte[][]> keys = new HashMap<>();
	private final Map<String, Endpoint> open = new HashMap<>();
	private final Map<String, Endpoint> inSession = new HashMap<>();
	private final SecureRandom random = new SecureRandom();

	SdkBackend(StubServer server) {
		this.server = server;
	}

	void reset() {
		sessions.clear();
		keys.clear();
		open.put("ML0001", this::register);
		open.put("ML0002", this::login);
		open.put("ML0003", this::userInfo);
		open.put("ML0009", this::bindCard);
		open.put("ML0015", (p, c) -> ok("查询成功").fluentPut("province", server.list("sdkProvinces")));
		open.put("ML0019", this::bindTerminal);
		open.put("ML0021", this::signature);
		open.put("ML0024", this::signIn);
		open.put("ML0026", this::pay);
		open.put("ML0027", this::cardQuery);
		inSession.put("ML0014", (p, c) -> ok("查询成功").fluentPut("acBal", c.getString("balance")).fluentPut("cardNo", c.getString("cardNo")));
		inSession.put("ML0020", this::createOrder);
		inSession.put("ML0025", this::withdraw);
	}

	@Override
	public String answer(String name, Map<String, String> params, HttpExchange exchange) throws Exception {
		name = name.endsWith(".ml") ? name.substring(0, name.length() - 3) : name;
		JSONObject body;
		if (open.containsKey(name)) {
			body = open.get(name).answer(params, null);
		} else if (inSession.containsKey(name)) {
			JSONObject customer = sessionCustomer(exchange);
			body = customer == null ? fail("888888", "登录已失效，请重新登录") : inSession.get(name).answer(params, customer);
		} else {
			return null;
		}
		if ("ML0002".equals(name) && body.containsKey("sessionId")) {
			exchange.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + body.remove("sessionId") + "; Path=/mpcctp/");
		}
		JSONObject reply = new JSONObject();
		reply.put("REP_BODY", body);
		return reply.toJSONString();
	}

	private JSONObject sessionCustomer(HttpExchange exchange) {
		String custId = StubServer.cookieSession(exchange, sessions);
		return custId == null ? null : server.find("sdkCustomers", "custId", custId);
	}

	private static JSONObject fail(String rspcod, String rspmsg) {
		JSONObject body = new JSONObject();
		body.put("RSPCOD", rspcod);
		body.put("RSPMSG", rspmsg);
		return body;
	}

	private static JSONObject ok(String rspmsg) {
		return fail("000000", rspmsg);
	}

	/** The customer and its statuses as the app reads them. */
	private JSONObject customer(JSONObject body, JSONObject customer) {
		int terminals = 0;
		for (Object o : server.list("sdkTerminals")) {
			terminals += customer.getString("custId").equals(((JSONObject) o).getString("custId")) ? 1 : 0;
		}
		for (String key : new String[] { "custId", "custLogin", "custName" }) {
			body.put(key, customer.getString(key));
		}
		body.put("custStatus", customer.getIntValue("custStatus"));
		body.put("cardBundingStatus", customer.getIntValue("cardBundingStatus"));
		body.put("cardNum", customer.getString("cardNo").isEmpty() ? 0 : 1);
		body.put("termNum", terminals);
		body.put("bluetoothCont", terminals);
		body.put("resultSize", terminals);
		return body;
	}

	private JSONObject register(Map<String, String> p, JSONObject none) {
		String mobile = p.getOrDefault("custMobile", "");
		if (!mobile.matches("1\\d{10}") || p.getOrDefault("custPwd", "").isEmpty()) {
			return fail("900001", "手机号或密码有误");
		}
		if (server.find("sdkCustomers", "custLogin", mobile) != null) {
			return fail("900001", "该手机号已注册");
		}
		JSONObject customer = new JSONObject();
		customer.put("custId", String.format("C%04d", server.list("sdkCustomers").size() + 1));
		customer.put("custLogin", mobile);
		customer.put("custPwd", p.get("custPwd"));
		customer.put("custName", mobile);
		customer.put("custStatus", 0);
		customer.put("cardBundingStatus", 0);
		customer.put("cardNo", "");
		customer.put("balance", "0");
		customer.put("withdrawals", new JSONArray());
		server.list("sdkCustomers").add(customer);
		return customer(ok("注册成功"), customer);
	}

	private JSONObject login(Map<String, String> p, JSONObject none) {
		JSONObject customer = server.find("sdkCustomers", "custLogin", p.get("custMobile"));
		if (customer == null || !customer.getString("custPwd").equals(p.get("custPwd"))) {
			return fail("000001", "手机号或密码错误");
		}
		String sessionId = UUID.randomUUID().toString().replace("-", "");
		sessions.put(sessionId, customer.getString("custId"));
		return customer(ok("登录成功"), customer).fluentPut("sessionId", sessionId);
	}

	private JSONObject userInfo(Map<String, String> p, JSONObject none) {
		JSONObject customer = server.find("sdkCustomers", "custLogin", p.get("custMobile"));
		String custId = p.getOrDefault("custId", "");
		if (customer == null || !(custId.isEmpty() || custId.equals(customer.getString("custId")))) {
			return fail("900001", "用户不存在").fluentPut("custId", "").fluentPut("custLogin", "");
		}
		return customer(ok("用户信息查询成功"), customer);
	}

	private JSONObject bindCard(Map<String, String> p, JSONObject none) {
		JSONObject customer = server.find("sdkCustomers", "custId", p.get("custId"));
		if (customer == null || !customer.getString("custLogin").equals(p.get("custMobile"))) {
			return fail("888888", "登录已失效，请重新登录");
		}
		if (!p.getOrDefault("cardNo", "").matches("\\d{12,19}")) {
			return fail("900001", "银行卡号有误");
		}
		customer.put("cardNo", p.get("cardNo"));
		customer.put("cardBundingStatus", 2);
		return customer(ok("银行卡绑定成功"), customer);
	}

	private JSONObject bindTerminal(Map<String, String> p, JSONObject none) {
		JSONObject customer = server.find("sdkCustomers", "custLogin", p.get("custMobile"));
		JSONObject terminal = server.find("sdkTerminals", "termNo", p.get("termNo"));
		if (customer == null) {
			return fail("888888", "登录已失效，请重新登录");
		}
		if (terminal == null) {
			return fail("900001", "终端不存在");
		}
		if (!terminal.getString("custId").isEmpty()) {
			return fail("900001", "该终端已被绑定");
		}
		terminal.put("custId", customer.getString("custId"));
		return ok("终端" + terminal.getString("termNo") + "绑定成功");
	}

	private JSONObject createOrder(Map<String, String> p, JSONObject customer) {
		String amount = p.getOrDefault("prdordAmt", "");
		if (!"01".equals(p.get("prdordType")) || !amount.matches("[1-9]\\d{0,9}")) {
			return fail("900001", "订单金额有误");
		}
		JSONArray orders = server.list("sdkOrders");
		JSONObject order = new JSONObject();
		order.put("prdordNo", new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%06d", orders.size() + 1));
		order.put("custId", customer.getString("custId"));
		order.put("prdordAmt", amount);
		order.put("status", "unpaid");
		orders.add(order);
		return ok("订单创建成功").fluentPut("prdordNo", order.getString("prdordNo"));
	}

	private JSONObject signature(Map<String, String> p, JSONObject none) {
		JSONObject order = server.find("sdkOrders", "prdordNo", p.get("prdordNo"));
		byte[] png;
		try {
			png = Base64.getDecoder().decode(p.getOrDefault("signImg", "").replaceAll("\\s", ""));
		} catch (IllegalArgumentException e) {
			png = new byte[0];
		}
		if (order == null) {
			return fail("900001", "订单不存在");
		}
		if (png.length < 8 || png[1] != 'P' || png[2] != 'N' || png[3] != 'G') {
			return fail("900001", "签名图片有误");
		}
		order.put("signBytes", png.length);
		return ok("签名上传成功");
	}

	private JSONObject signIn(Map<String, String> p, JSONObject none) throws Exception {
		String termNo = p.get("termNo");
		if (server.find("sdkTerminals", "termNo", termNo) == null) {
			return fail("900001", "终端不存在");
		}
		byte[] key = new byte[16];
		random.nextBytes(key);
		byte[][] issued = keys.containsKey(termNo) ? keys.get(termNo) : new byte[2][];
		JSONObject body = ok("签到成功");
		if ("1".equals(p.get("sg_number"))) {
			issued[0] = key;
			issued[1] = key;
			body.put("ztdkkey", Devices.hex(key));
			body.put("ztdkcv", Devices.hex(Devices.des(Cipher.ENCRYPT_MODE, key, new byte[8])));
		} else if ("2".equals(p.get("sg_number")) && issued[0] != null) {
			String master = server.data.getString("sdkPinMasterKey");
			byte[] masterKey = master.matches("([0-9A-Fa-f]{2})+") ? Devices.bytes(master) : Arrays.copyOf(master.getBytes("UTF-8"), 24);
			issued[1] = key;
			body.put("zpinkey", Devices.hex(Devices.des(Cipher.ENCRYPT_MODE, masterKey, key)));
		} else {
			return fail("900001", "请先签到终端");
		}
		keys.put(termNo, issued);
		return body;
	}

	/** The card whose track 2 the terminal's track key opens, or null. */
	private JSONObject card(Map<String, String> p) throws Exception {
		byte[][] issued = keys.get(p.get("termNo"));
		String track2 = p.getOrDefault("track", "").split("\\|", -1)[0];
		if (issued == null || !track2.matches("([0-9A-Fa-f]{16})+")) {
			return null;
		}
		String clear = Devices.hex(Devices.des(Cipher.DECRYPT_MODE, issued[0], Devices.bytes(track2)));
		return server.find("sdkCards", "pan", clear.substring(0, Math.max(0, clear.indexOf('D'))));
	}

	private JSONObject pay(Map<String, String> p, JSONObject none) throws Exception {
		JSONObject order = server.find("sdkOrders", "prdordNo", p.get("prdordNo"));
		if (order == null || !"unpaid".equals(order.getString("status"))) {
			return fail("900001", order == null ? "订单不存在" : "订单已支付");
		}
		JSONObject card = card(p);
		if (card == null || ("02".equals(p.get("mediaType")) && p.getOrDefault("icdata", "").isEmpty())) {
			return fail("900001", "无效卡");
		}
		BigDecimal amount = new BigDecimal(order.getString("prdordAmt"));
		BigDecimal left = new BigDecimal(card.getString("balance")).subtract(amount);
		if (left.signum() < 0) {
			return fail("900001", "余额不足");
		}
		JSONObject customer = server.find("sdkCustomers", "custId", order.getString("custId"));
		customer.put("balance", new BigDecimal(customer.getString("balance")).add(amount).toPlainString());
		card.put("balance", left.toPlainString());
		card.getJSONArray("payments").add(order.getString("prdordNo"));
		order.put("status", "paid");
		order.put("cardNo", card.getString("pan"));
		order.put("termNo", p.get("termNo"));
		return ok("交易成功，金额" + amount.movePointLeft(2) + "元");
	}

	private JSONObject cardQuery(Map<String, String> p, JSONObject none) throws Exception {
		JSONObject card = card(p);
		String pinblk = p.getOrDefault("pinblk", "");
		if (card == null) {
			return fail("900001", "无效卡");
		}
		String pan = card.getString("pan");
		byte[] block = pinblk.matches("[0-9A-Fa-f]{16}") ? Devices.des(Cipher.DECRYPT_MODE, keys.get(p.get("termNo"))[1], Devices.bytes(pinblk)) : new byte[8];
		byte[] panBlock = Devices.panBlock(pan);
		for (int i = 0; i < 8; i++) {
			block[i] ^= panBlock[i];
		}
		String field = Devices.hex(block);
		int length = Character.digit(field.charAt(1), 16);
		if (field.charAt(0) != '0' || length < 4 || length > 12 || !field.substring(2, 2 + length).equals(card.getString("pin"))) {
			return fail("900002", "密码错误");
		}
		return ok("卡内余额：" + new BigDecimal(card.getString("balance")).movePointLeft(2) + "元").fluentPut("acBal", card.getString("balance"));
	}

	private JSONObject withdraw(Map<String, String> p, JSONObject customer) {
		String amount = p.getOrDefault("extractAmt", "");
		if (!amount.matches("[1-9]\\d{0,9}") || !Arrays.asList("T1", "D0", "T0").contains(p.get("casType"))) {
			return fail("900001", "提现金额有误");
		}
		BigDecimal left = new BigDecimal(customer.getString("balance")).subtract(new BigDecimal(amount));
		if (left.signum() < 0) {
			return fail("900001", "提现金额超过可用余额");
		}
		customer.put("balance", left.toPlainString());
		customer.getJSONArray("withdrawals").add(new JSONObject().fluentPut("casType", p.get("casType")).fluentPut("extractAmt", amount));
		return ok("提现申请已提交").fluentPut("acBal", left.toPlainString());
	}
}

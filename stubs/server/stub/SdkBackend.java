package stub;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.util.Map;

/**
 * The card-reader SDK backend: /mpcctp/MLxxxx.ml with form fields, answering
 * {"REP_BODY":{"RSPCOD":"000000","RSPMSG":...}}.
 */
public class SdkBackend implements StubServer.Backend {
	final StubServer server;

	SdkBackend(StubServer server) {
		this.server = server;
	}

	void reset() {
	}

	@Override
	public String answer(String name, Map<String, String> params, HttpExchange exchange) throws Exception {
		return null;
	}

	static String reply(String rspcod, String rspmsg, JSONObject body) {
		body.put("RSPCOD", rspcod);
		body.put("RSPMSG", rspmsg);
		JSONObject reply = new JSONObject();
		reply.put("REP_BODY", body);
		return reply.toJSONString();
	}
}

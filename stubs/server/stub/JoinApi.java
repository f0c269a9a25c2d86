package stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Endpoints of the app backend: agent join applications (agentJoin.do), kept in the list "agentJoins"
 * with the city they name from the list "areas"; the articles list (friends.do), paged from the seed
 * list "articles" (each with the agentId it is pushed for and up to nine image URLs).
 */
class JoinApi {
	static void install(AppBackend backend) {
		StubServer server = backend.server;

		backend.inSession("agentJoin", (params, merchant) -> {
			for (String key : new String[] { "name", "telPhone", "content", "areaCd" }) {
				if (params.get(key) == null || params.get(key).trim().isEmpty()) {
					return AppBackend.reply("0001", "申请信息不完整");
				}
			}
			String cityName = null;
			for (Object area : server.list("areas")) {
				for (Object city : ((JSONObject) area).getJSONArray("cityList")) {
					if (params.get("areaCd").equals(((JSONObject) city).getString("cityId"))) {
						cityName = ((JSONObject) city).getString("cityName");
					}
				}
			}
			if (cityName == null) {
				return AppBackend.reply("0001", "所选地区不存在");
			}
			JSONObject application = new JSONObject();
			application.put("merId", merchant.getString("merId"));
			for (String key : new String[] { "name", "telPhone", "content", "areaCd" }) {
				application.put(key, params.get(key));
			}
			application.put("cityName", cityName);
			application.put("applyDate", new SimpleDateFormat("yyyyMMdd").format(new Date()));
			server.list("agentJoins").add(application);
			return AppBackend.ok();
		});

		backend.inSession("friends", (params, merchant) -> {
			String num = params.get("pageNum");
			String size = params.get("pageSize");
			if (num == null || size == null || !num.matches("[1-9]\\d{0,5}") || !size.matches("[1-9]\\d{0,2}")) {
				return AppBackend.reply("9999", "分页参数有误");
			}
			List<JSONObject> found = new ArrayList<>();
			for (Object o : server.list("articles")) {
				JSONObject article = (JSONObject) o;
				if (article.getString("agentId").equals(params.get("agentId"))) {
					JSONObject row = new JSONObject();
					for (String key : new String[] { "artiId", "artiTitle", "openDate", "openTime", "artiCount" }) {
						row.put(key, article.getString(key));
					}
					JSONArray images = article.getJSONArray("images");
					for (int i = 0; i < 9; i++) {
						row.put("artiImgUrl" + (i + 1), i < images.size() ? images.getString(i) : "");
					}
					found.add(row);
				}
			}
			JSONObject reply = AppBackend.ok();
			reply.put("totalNum", String.valueOf(found.size()));
			reply.put("artiInfo", RecordsApi.page(found, params, "openDate", "openTime"));
			return reply;
		});
	}
}

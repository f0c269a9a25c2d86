package stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Endpoints of the app backend: the articles list (friends.do), paged from the seed list "articles"
 * (each with the agentId it is pushed for and up to nine image URLs).
 */
class JoinApi {
	static void install(AppBackend backend) {
		StubServer server = backend.server;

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

/*
 * Stand-in backend (see StubServer): the feedback board. A user's posts (messages) with their pictures, uploaded
 * to addMessage.php, and the comments on them (messagecomments).
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

class FeedbackRoutes {

	static void register(final StubServer s) {
		// The user's own posts, newest first; author's name and avatar from the users table.
		s.on("messagelist", req -> {
			List<JSONObject> posts = new ArrayList<>();
			for (JSONObject post : s.where("messages", "user_id", req.optInt("user_id"))) {
				JSONObject user = s.find("users", "id", post.getInt("user_id"));
				posts.add(0, new JSONObject().put("Id", post.getInt("id")).put("user_name", user.getString("user_name"))
						.put("content", post.getString("content")).put("add_time", post.getString("add_time"))
						.put("img_path", post.getString("img_path")).put("user_photo", user.getString("user_photo")));
			}
			return StubServer.list(posts, req);
		});
		// Text parts user_id, real_name, content; file parts file0.. hold the names the uploads were kept under.
		s.on("addMessage", req -> {
			if (s.find("users", "id", req.optInt("user_id")) == null) {
				return StubServer.reply(1);
			}
			List<String> pictures = new ArrayList<>();
			for (int i = 0; req.has("file" + i); i++) {
				pictures.add(req.getString("file" + i));
			}
			s.insert("messages", new JSONObject().put("user_id", req.getInt("user_id")).put("content", req.optString("content"))
					.put("add_time", now()).put("img_path", String.join(",", pictures)));
			return StubServer.reply(0);
		});
		s.on("deletemessage", req -> {
			JSONObject post = s.find("messages", "id", req.optString("message_id"));
			if (post == null) {
				return StubServer.reply(1);
			}
			s.delete("messages", post);
			for (JSONObject comment : s.where("messagecomments", "MessageID", post.getInt("id"))) {
				s.delete("messagecomments", comment);
			}
			return StubServer.reply(0);
		});
		// The comments of one post, under "data" (not "daya"), as SgrzAdapter reads them.
		s.on("getmessagecomment", req -> {
			JSONArray comments = new JSONArray();
			for (JSONObject comment : s.where("messagecomments", "MessageID", req.optString("MessageID"))) {
				comments.put(comment);
			}
			return comments.length() == 0 ? StubServer.reply(1) : StubServer.reply(0).put("data", comments);
		});
		s.on("addmessagecomment", req -> {
			if (s.find("messages", "id", req.optString("MessageID")) == null) {
				return StubServer.reply(1);
			}
			s.insert("messagecomments", new JSONObject().put("MessageID", req.optString("MessageID"))
					.put("UserId", req.optInt("UserId")).put("UserName", req.optString("UserName"))
					.put("Title", req.optString("Title")).put("add_time", now()));
			return StubServer.reply(0);
		});
	}

	static String now() {
		return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
	}
}

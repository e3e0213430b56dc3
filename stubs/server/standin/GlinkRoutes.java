/*
 * Stand-in for the community API the community SDK (com.naver.glink) calls: sign-in, articles,
 * comments and likes, videos, live streamings and their chat. Everything is kept in memory, per
 * community, and answered from what was sent.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Serves every request under /glink/ from static in-memory maps, one request at a time under the
 * class lock that reset also holds. The first path segment picks the community, which is created
 * the first time it is named. A bearer token issued by login picks the user, and each new login
 * for the same device replaces that user's earlier token.
 */
public final class GlinkRoutes {

    private static final Gson GSON = new Gson();

    /** One community's data. */
    static final class Community {
        final Map<Integer, JsonObject> articles = new LinkedHashMap<>();
        final Map<Integer, List<JsonObject>> comments = new LinkedHashMap<>();
        final Map<Integer, List<String>> likes = new LinkedHashMap<>();
        final Map<String, JsonObject> streamings = new LinkedHashMap<>();
        final Map<String, List<JsonObject>> messages = new LinkedHashMap<>();
        final List<JsonObject> reports = new ArrayList<>();
        int nextArticleId = 1;
        int nextCommentNo = 1;
        int nextStreaming = 1;
        int nextMessage = 1;
    }

    /** Chat messages per history page. */
    private static final int PAGE_SIZE = 20;

    static final class User {
        String userId;
        int memberNo;
        String nickname;
        String token;
    }

    private static final Map<String, Community> COMMUNITIES = new LinkedHashMap<>();
    private static final Map<String, User> USERS_BY_DEVICE = new LinkedHashMap<>();
    private static final Map<String, User> USERS_BY_TOKEN = new LinkedHashMap<>();
    private static final Map<String, Integer> VIDEO_PLAYS = new LinkedHashMap<>();

    private GlinkRoutes() {
    }

    public static void register() {
        StandInServer.route("/glink/", new StandInServer.Route() {
            @Override
            public StandInServer.Response handle(StandInServer.Request request) {
                synchronized (GlinkRoutes.class) {
                    return serve(request);
                }
            }
        });
    }

    /** Forgets every community and user. */
    public static synchronized void reset() {
        COMMUNITIES.clear();
        USERS_BY_DEVICE.clear();
        USERS_BY_TOKEN.clear();
        VIDEO_PLAYS.clear();
    }

    private static StandInServer.Response serve(StandInServer.Request request) {
        String[] parts = request.path.substring("/glink/".length()).split("/");
        if (parts.length < 2) {
            return StandInServer.Response.text(404, "no community");
        }
        Community community = COMMUNITIES.get(parts[0]);
        if (community == null) {
            community = new Community();
            COMMUNITIES.put(parts[0], community);
        }
        User user = user(request);
        String method = request.method;
        String resource = parts[1];
        if ("login".equals(resource) && "POST".equals(method)) {
            return login(request.params());
        }
        if ("me".equals(resource)) {
            if (user == null) {
                return StandInServer.Response.text(401, "not signed in");
            }
            JsonObject me = new JsonObject();
            me.addProperty("userId", user.userId);
            me.addProperty("memberNo", user.memberNo);
            me.addProperty("nickname", user.nickname);
            return json(me);
        }
        if ("articles".equals(resource)) {
            return articles(community, user, request, parts);
        }
        if ("streamings".equals(resource)) {
            return streamings(community, user, request, parts);
        }
        if ("streamers".equals(resource) && parts.length == 4 && "streaming".equals(parts[3])) {
            JsonObject found = null;
            for (JsonObject streaming : community.streamings.values()) {
                if (parts[2].equals(streaming.get("streamerId").getAsString())
                        && (found == null || streaming.get("live").getAsBoolean())) {
                    found = streaming;
                }
            }
            return found == null ? StandInServer.Response.text(404, "no streaming") : json(streaming(user, found));
        }
        if ("videos".equals(resource) && parts.length >= 3) {
            return video(parts);
        }
        if ("translate".equals(resource)) {
            // No translation service here: the text comes back as it was sent.
            JsonObject answer = new JsonObject();
            answer.addProperty("translatedText", request.params().get("text"));
            return json(answer);
        }
        if ("alarms".equals(resource) && parts.length == 3 && "count".equals(parts[2])) {
            // New alarms: comments of others on the member's articles.
            if (user == null) {
                return StandInServer.Response.text(401, "not signed in");
            }
            int count = 0;
            for (JsonObject article : community.articles.values()) {
                if (article.has("writerIdNo") && article.get("writerIdNo").getAsInt() == user.memberNo) {
                    for (JsonObject comment : community.comments.get(article.get("articleId").getAsInt())) {
                        if (comment.get("userIdNo").getAsInt() != user.memberNo) {
                            count++;
                        }
                    }
                }
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("count", count);
            return json(answer);
        }
        if ("stats".equals(resource)) {
            return json(new JsonObject());
        }
        return StandInServer.Response.text(404, "no route " + request.path);
    }

    private static User user(StandInServer.Request request) {
        String auth = request.headers.get("authorization");
        if (auth == null || !auth.startsWith("Bearer ")) {
            return null;
        }
        return USERS_BY_TOKEN.get(auth.substring("Bearer ".length()));
    }

    private static StandInServer.Response login(Map<String, String> params) {
        String deviceId = params.get("deviceId");
        User user = USERS_BY_DEVICE.get(deviceId);
        if (user == null) {
            user = new User();
            user.memberNo = USERS_BY_DEVICE.size() + 1;
            user.userId = "member" + user.memberNo;
            USERS_BY_DEVICE.put(deviceId, user);
        }
        if (params.get("nickname") != null) {
            user.nickname = params.get("nickname");
        }
        USERS_BY_TOKEN.remove(user.token);
        user.token = UUID.randomUUID().toString();
        USERS_BY_TOKEN.put(user.token, user);
        JsonObject answer = new JsonObject();
        answer.addProperty("accessToken", user.token);
        answer.addProperty("userId", user.userId);
        return json(answer);
    }

    private static StandInServer.Response articles(Community community, User user,
                                                   StandInServer.Request request, String[] parts) {
        String method = request.method;
        if (parts.length == 2) {
            if ("POST".equals(method)) {
                return json(view(community, user, create(community, user, request)));
            }
            return json(list(community, user, request.params().get("menuId")));
        }
        JsonObject article;
        try {
            article = community.articles.get(Integer.parseInt(parts[2]));
        } catch (NumberFormatException e) {
            article = null;
        }
        if (article == null) {
            return StandInServer.Response.text(404, "no article");
        }
        int articleId = article.get("articleId").getAsInt();
        if (parts.length == 3) {
            article.addProperty("readCount", article.get("readCount").getAsInt() + 1);
            return json(view(community, user, article));
        }
        if ("like".equals(parts[3]) && "POST".equals(method)) {
            if (user == null) {
                return StandInServer.Response.text(401, "not signed in");
            }
            List<String> likes = community.likes.get(articleId);
            if (!likes.remove(user.userId)) {
                likes.add(user.userId);
            }
            return json(view(community, user, article));
        }
        if ("comments".equals(parts[3])) {
            return comments(community, user, request, articleId, parts);
        }
        return StandInServer.Response.text(404, "no route " + request.path);
    }

    private static JsonObject create(Community community, User user, StandInServer.Request request) {
        JsonObject article = JsonParser.parseString(request.bodyText()).getAsJsonObject();
        int articleId = community.nextArticleId++;
        article.addProperty("articleId", articleId);
        if (user != null) {
            article.addProperty("writerIdNo", user.memberNo);
            article.addProperty("writerNickname", user.nickname);
        }
        article.addProperty("writeDate", now());
        article.addProperty("readCount", 0);
        JsonArray images = article.has("images") ? article.getAsJsonArray("images") : new JsonArray();
        JsonArray videos = article.has("videos") ? article.getAsJsonArray("videos") : new JsonArray();
        if (images.size() > 0) {
            article.addProperty("thumbnailImage", images.get(0).getAsJsonObject().get("url").getAsString());
        } else if (videos.size() > 0) {
            article.addProperty("thumbnailImage", videos.get(0).getAsJsonObject().get("thumbnailUrl").getAsString());
        }
        article.addProperty("movie", videos.size() > 0);
        boolean gif = false;
        for (JsonElement image : images) {
            gif |= image.getAsJsonObject().has("gif") && image.getAsJsonObject().get("gif").getAsBoolean();
        }
        article.addProperty("gif", gif);
        community.articles.put(articleId, article);
        community.comments.put(articleId, new ArrayList<JsonObject>());
        community.likes.put(articleId, new ArrayList<String>());
        return article;
    }

    /** The article as this user sees it: counts, liked, mine. */
    private static JsonObject view(Community community, User user, JsonObject article) {
        JsonObject copy = article.deepCopy();
        int articleId = article.get("articleId").getAsInt();
        List<String> likes = community.likes.get(articleId);
        copy.addProperty("likeCount", likes.size());
        copy.addProperty("liked", user != null && likes.contains(user.userId));
        copy.addProperty("mine", user != null && article.has("writerIdNo")
                && article.get("writerIdNo").getAsInt() == user.memberNo);
        copy.addProperty("commentCount", commentCount(community.comments.get(articleId)));
        copy.addProperty("shareUrl", StandInServer.BASE + "/glink/articles/" + articleId);
        return copy;
    }

    /** Newest first; the popular ones are the most read, at most four. */
    private static JsonObject list(Community community, User user, String menuId) {
        List<JsonObject> articles = new ArrayList<>();
        for (JsonObject article : community.articles.values()) {
            if (menuId == null || (article.has("menuId") && menuId.equals(article.get("menuId").getAsString()))) {
                articles.add(0, view(community, user, article));
            }
        }
        List<JsonObject> popular = new ArrayList<>();
        for (JsonObject article : articles) {
            if (article.get("readCount").getAsInt() > 0) {
                int i = 0;
                while (i < popular.size() && popular.get(i).get("readCount").getAsInt() >= article.get("readCount").getAsInt()) {
                    i++;
                }
                popular.add(i, article);
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("boardType", "L");
        answer.add("articles", GSON.toJsonTree(articles));
        answer.add("popular", GSON.toJsonTree(popular.subList(0, Math.min(4, popular.size()))));
        return answer;
    }

    private static StandInServer.Response comments(Community community, User user, StandInServer.Request request,
                                                   int articleId, String[] parts) {
        List<JsonObject> comments = community.comments.get(articleId);
        if ("POST".equals(request.method) && parts.length == 4) {
            if (user == null) {
                return StandInServer.Response.text(401, "not signed in");
            }
            Map<String, String> params = request.params();
            JsonObject comment = new JsonObject();
            comment.addProperty("commentNo", community.nextCommentNo++);
            comment.addProperty("content", params.get("content"));
            comment.addProperty("userIdNo", user.memberNo);
            comment.addProperty("userName", user.nickname);
            comment.addProperty("writeDate", now());
            comment.addProperty("deleted", false);
            String parent = params.get("parentCommentNo");
            comment.addProperty("parentCommentNo", parent == null ? 0 : Integer.parseInt(parent));
            comments.add(comment);
            return json(comment(user, comment, comments));
        }
        if ("DELETE".equals(request.method) && parts.length == 5) {
            for (JsonObject comment : comments) {
                if (parts[4].equals(comment.get("commentNo").getAsString())) {
                    if (user == null || comment.get("userIdNo").getAsInt() != user.memberNo) {
                        return StandInServer.Response.text(403, "not the writer");
                    }
                    comment.addProperty("deleted", true);
                    JsonObject answer = new JsonObject();
                    answer.addProperty("deleted", true);
                    return json(answer);
                }
            }
            return StandInServer.Response.text(404, "no comment");
        }
        // Each top-level comment is followed by its replies.
        JsonArray list = new JsonArray();
        for (JsonObject comment : comments) {
            if (comment.get("parentCommentNo").getAsInt() == 0) {
                list.add(comment(user, comment, comments));
                for (JsonObject reply : comments) {
                    if (reply.get("parentCommentNo").getAsInt() == comment.get("commentNo").getAsInt()) {
                        list.add(comment(user, reply, comments));
                    }
                }
            }
        }
        JsonObject counts = new JsonObject();
        counts.addProperty("comment", commentCount(comments));
        JsonObject answer = new JsonObject();
        answer.add("comments", list);
        answer.add("commentCounts", counts);
        return json(answer);
    }

    /** The comments and replies not deleted. */
    private static int commentCount(List<JsonObject> comments) {
        int count = 0;
        for (JsonObject comment : comments) {
            if (!comment.get("deleted").getAsBoolean()) {
                count++;
            }
        }
        return count;
    }

    private static JsonObject comment(User user, JsonObject comment, List<JsonObject> all) {
        JsonObject copy = comment.deepCopy();
        copy.addProperty("mine", user != null && comment.get("userIdNo").getAsInt() == user.memberNo);
        int replies = 0;
        for (JsonObject other : all) {
            if (other.get("parentCommentNo").getAsInt() == comment.get("commentNo").getAsInt()) {
                replies++;
            }
        }
        copy.addProperty("replyCount", replies);
        if (comment.get("deleted").getAsBoolean()) {
            copy.remove("content");
        }
        return copy;
    }

    private static StandInServer.Response streamings(Community community, User user, StandInServer.Request request,
                                                     String[] parts) {
        String method = request.method;
        if (parts.length == 2 && "POST".equals(method)) {
            JsonObject streaming = JsonParser.parseString(request.bodyText()).getAsJsonObject();
            String id = "s" + community.nextStreaming++;
            streaming.addProperty("streamingId", id);
            if (!streaming.has("live")) {
                streaming.addProperty("live", true);
            }
            community.streamings.put(id, streaming);
            community.messages.put(id, new ArrayList<JsonObject>());
            return json(streaming(user, streaming));
        }
        if (parts.length == 3 && "home".equals(parts[2])) {
            // One entry per streamer, live streamers first.
            Map<String, JsonObject> streamers = new LinkedHashMap<>();
            for (JsonObject streaming : community.streamings.values()) {
                JsonObject streamer = new JsonObject();
                streamer.add("streamerId", streaming.get("streamerId"));
                streamer.add("nickName", streaming.get("nickName"));
                streamer.add("profileImageUrl", streaming.get("profileImageUrl"));
                boolean live = streaming.get("live").getAsBoolean()
                        || (streamers.containsKey(streaming.get("streamerId").getAsString())
                        && streamers.get(streaming.get("streamerId").getAsString()).get("live").getAsBoolean());
                streamer.addProperty("live", live);
                streamers.put(streaming.get("streamerId").getAsString(), streamer);
            }
            List<JsonObject> ordered = new ArrayList<>();
            for (JsonObject streamer : streamers.values()) {
                if (streamer.get("live").getAsBoolean()) {
                    ordered.add(streamer);
                }
            }
            for (JsonObject streamer : streamers.values()) {
                if (!streamer.get("live").getAsBoolean()) {
                    ordered.add(streamer);
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("streamers", GSON.toJsonTree(ordered));
            return json(answer);
        }
        JsonObject streaming = parts.length >= 3 ? community.streamings.get(parts[2]) : null;
        if (streaming == null) {
            return StandInServer.Response.text(404, "no streaming");
        }
        if (parts.length == 3) {
            return json(streaming(user, streaming));
        }
        List<JsonObject> messages = community.messages.get(parts[2]);
        if ("messages".equals(parts[3])) {
            if ("POST".equals(method) && parts.length == 4) {
                if (user == null) {
                    return StandInServer.Response.text(401, "not signed in");
                }
                Map<String, String> params = request.params();
                JsonObject message = new JsonObject();
                int seq = community.nextMessage++;
                message.addProperty("streamingMessageId", "m" + seq);
                message.addProperty("seq", seq);
                message.addProperty("userId", user.userId);
                message.addProperty("nickName", user.nickname);
                message.addProperty("type", params.get("type"));
                message.addProperty("contents", params.get("contents"));
                message.addProperty("deleted", false);
                messages.add(message);
                return json(message(user, message));
            }
            if ("DELETE".equals(method) && parts.length == 5) {
                for (JsonObject message : messages) {
                    if (parts[4].equals(message.get("streamingMessageId").getAsString())) {
                        if (user == null || !user.userId.equals(message.get("userId").getAsString())) {
                            return StandInServer.Response.text(403, "not the writer");
                        }
                        message.addProperty("deleted", true);
                        JsonObject answer = new JsonObject();
                        answer.addProperty("deleted", true);
                        return json(answer);
                    }
                }
                return StandInServer.Response.text(404, "no message");
            }
            return json(page(user, messages, request.params().get("timeStamp")));
        }
        if ("reports".equals(parts[3]) && "POST".equals(method)) {
            if (user == null) {
                return StandInServer.Response.text(401, "not signed in");
            }
            Map<String, String> params = request.params();
            JsonObject report = new JsonObject();
            report.addProperty("streamingId", parts[2]);
            report.addProperty("messageId", params.get("messageId"));
            report.addProperty("reason", params.get("reason"));
            report.addProperty("reporter", user.userId);
            community.reports.add(report);
            JsonObject answer = new JsonObject();
            answer.addProperty("reported", true);
            return json(answer);
        }
        return StandInServer.Response.text(404, "no route " + request.path);
    }

    /** The streaming with what this user may do: signed-in viewers chat, like and report. */
    private static JsonObject streaming(User user, JsonObject streaming) {
        JsonObject copy = streaming.deepCopy();
        JsonObject authority = new JsonObject();
        authority.addProperty("able", user != null);
        if (user == null) {
            authority.addProperty("errorMessage", "Sign in first.");
        }
        JsonObject authorities = new JsonObject();
        authorities.add("chat", authority);
        authorities.add("like", authority);
        authorities.add("report", authority);
        copy.add("authorities", authorities);
        return copy;
    }

    private static JsonObject message(User user, JsonObject message) {
        JsonObject copy = message.deepCopy();
        copy.addProperty("own", user != null && user.userId.equals(message.get("userId").getAsString()));
        if (message.get("deleted").getAsBoolean()) {
            copy.remove("contents");
        }
        return copy;
    }

    /** Up to PAGE_SIZE messages older than the time stamp (a sequence number), newest first. */
    private static JsonObject page(User user, List<JsonObject> messages, String timeStamp) {
        int before = timeStamp == null ? Integer.MAX_VALUE : Integer.parseInt(timeStamp);
        JsonArray list = new JsonArray();
        int oldest = before;
        boolean more = false;
        for (int i = messages.size() - 1; i >= 0; i--) {
            JsonObject message = messages.get(i);
            int seq = message.get("seq").getAsInt();
            if (seq >= before) {
                continue;
            }
            if (list.size() == PAGE_SIZE) {
                more = true;
                break;
            }
            list.add(message(user, message));
            oldest = seq;
        }
        JsonObject metaData = new JsonObject();
        metaData.addProperty("last", !more);
        metaData.addProperty("lastTimeStamp", String.valueOf(oldest));
        JsonObject answer = new JsonObject();
        answer.add("metaData", metaData);
        answer.add("messages", list);
        return answer;
    }

    /** Videos are ready once posted; each play is counted. */
    private static StandInServer.Response video(String[] parts) {
        String vid = parts[2];
        JsonObject answer = new JsonObject();
        if (parts.length == 4 && "play".equals(parts[3])) {
            Integer plays = VIDEO_PLAYS.get(vid);
            VIDEO_PLAYS.put(vid, plays == null ? 1 : plays + 1);
            answer.addProperty("playCount", VIDEO_PLAYS.get(vid));
            return json(answer);
        }
        answer.addProperty("isEncodingComplete", true);
        answer.addProperty("playUrl", StandInServer.BASE + "/glink/media/" + vid + ".mp4");
        return json(answer);
    }

    private static String now() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    private static StandInServer.Response json(JsonElement element) {
        return StandInServer.Response.json(GSON.toJson(element));
    }
}

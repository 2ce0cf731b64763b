// Stand-in of the app's server (stubs/server): the home tabs (P1): recommendations, follows,
// the users' own info.
package appserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class HomeApi {

    private HomeApi() {
    }

    @SuppressWarnings("unchecked")
    static void register() {
        // a user's info (the caller's own without userid), is_followed by the caller
        AppServer.on("get_user_info_by_user", call -> {
            Map<String, Object> user = call.get("userid", "").isEmpty() ? call.user() : call.record("user", "userid");
            Map<String, Object> info = followed(call, AccountApi.userInfo(user));
            return AppServer.ok(Store.map("user_info", info));
        });
        // the home tab: ads, recommended books and programs, and the four tiles from the user's records
        // (a visitor's are empty)
        AppServer.on("get_home_page_data", call -> {
            Map<String, Object> user = AccountApi.sessionUser(call);
            Object id = user == null ? "" : user.get("id");
            List<Map<String, Object>> books = new ArrayList<>();
            Store.list("book").forEach(book -> books.add(MineApi.bookInfo(book, user)));
            List<Map<String, Object>> courses = new ArrayList<>();
            Store.list("train_course").forEach(course -> courses.add(TrainingApi.courseMeta(course)));
            List<Map<String, Object>> cases = Store.where("case", "user_id", id);
            List<Map<String, Object>> reads = Store.where("book_read", "user_id", id);
            List<Map<String, Object>> trainings = Store.where("train_record", "user_id", id);
            Map<String, Object> lastRead = reads.isEmpty() ? null : Store.find("book", reads.get(reads.size() - 1).get("book_id"));
            long seconds = 0;
            for (Map<String, Object> training : trainings) {
                seconds += Long.parseLong(Store.text(training.get("train_time")));
            }
            return AppServer.basic(Store.map("timestamp", System.currentTimeMillis(), "result", Store.map(
                    "recommend_advert_list", ads(), "recommend_book_list", books, "recommend_course_list", courses,
                    "inquiry_tips", Store.map("description", cases.isEmpty() ? "还没有病例" : "最近病例：" + cases.get(cases.size() - 1).get("title")),
                    "health_tips", Store.map("description", "已训练" + trainings.size() + "次", "pain_index",
                            trainings.isEmpty() ? "" : trainings.get(trainings.size() - 1).get("pain_index")),
                    "book_tips", Store.map("description", lastRead == null ? "还没有阅读" : "在读：" + lastRead.get("name"),
                            "latest_chapter", reads.isEmpty() ? "" : reads.get(reads.size() - 1).get("page_index")),
                    "train_tips", Store.map("description", "累计训练" + seconds / 60 + "分钟", "train_time", String.valueOf(seconds)))));
        });
        // an ad's page, at the path of its skip_url (the data file's ads)
        for (Map<String, Object> ad : Store.list("ad")) {
            String url = String.valueOf(ad.get("skip_url"));
            AppServer.on(url.replaceFirst("^https?://[^/]+/", ""), call -> "<html><head><meta charset=\"utf-8\"></head><body><h3>"
                    + Store.where("ad", "skip_url", url).get(0).get("title") + "</h3></body></html>");
        }
        // the recovery tab: the newest articles and the ads as its banner, and the darens
        AppServer.on("get_recovery_recommend", call -> {
            List<Map<String, Object>> documents = new ArrayList<>();
            List<Map<String, Object>> posts = Store.list("post");
            for (Map<String, Object> post : posts.subList(Math.max(0, posts.size() - 5), posts.size())) {
                Map<String, Object> author = Store.find("user", post.get("user_id"));
                documents.add(0, Store.map("id", post.get("id"), "rect_info", post.get("image"), "title", post.get("title"),
                        "type", "post", "skip_url", "", "user_meta", author == null ? null : author.get("user_meta")));
            }
            documents.addAll(ads());
            List<Map<String, Object>> darens = new ArrayList<>();
            Store.list("daren").forEach(daren -> darens.add(followed(call, daren)));
            return AppServer.ok(Store.map("recommend_document_list", documents, "recommend_daren_list", darens));
        });
        // recovery experts (darens, from the data file), 10 a page from start_index 1
        AppServer.on("get_all_daren_list", call -> {
            List<Map<String, Object>> darens = new ArrayList<>();
            for (Map<String, Object> daren : Store.list("daren")) {
                darens.add(followed(call, daren));
            }
            return AppServer.ok(Store.map("daren_list", AppServer.page(darens, call.num("start_index", 1) - 1, call.num("count", 10))));
        });
        AppServer.on("follow_daren", call -> AppServer.ok(follow(call, call.record("daren", "daren_id"))));
        AppServer.on("follow_user", call -> AppServer.basic(Store.map("result", follow(call, call.record("user", "user_id")))));
        // the darens and users that the caller follows, as darens
        AppServer.on("get_follow_users", call -> {
            List<Map<String, Object>> people = new ArrayList<>();
            for (Map<String, Object> follow : Store.where("follow", "user_id", call.user().get("id"))) {
                Map<String, Object> daren = Store.find("daren", follow.get("target_id"));
                Map<String, Object> user = Store.find("user", follow.get("target_id"));
                if (daren != null || user != null) {
                    people.add(followed(call, daren != null ? daren : new LinkedHashMap<>((Map<String, Object>) user.get("user_meta"))));
                }
            }
            return AppServer.basic(Store.map("result", people));
        });
    }

    /** follow "true" follows the target, else unfollows it. */
    private static String follow(AppServer.Call call, Map<String, Object> target) throws AppServer.ApiError {
        String userId = Store.text(call.user().get("id"));
        Store.list("follow").removeIf(f -> userId.equals(Store.text(f.get("user_id"))) && Store.text(target.get("id")).equals(Store.text(f.get("target_id"))));
        if (Boolean.parseBoolean(call.need("follow"))) {
            Store.add("follow", Store.map("user_id", userId, "target_id", target.get("id")));
        }
        return "OK";
    }

    /** The data file's ads, as the banners list them. */
    private static List<Map<String, Object>> ads() {
        List<Map<String, Object>> ads = new ArrayList<>();
        for (Map<String, Object> ad : Store.list("ad")) {
            ads.add(Store.map("id", ad.get("id"), "rect_info", ad.get("image"), "title", ad.get("title"), "type", "advert",
                    "skip_url", ad.get("skip_url")));
        }
        return ads;
    }

    /** A copy of the person with is_followed by the caller. */
    private static Map<String, Object> followed(AppServer.Call call, Map<String, Object> person) {
        Map<String, Object> copy = new LinkedHashMap<>(person);
        copy.put("is_followed", !Store.where("follow", f -> Store.text(f.get("user_id")).equals(call.userId())
                && Store.text(f.get("target_id")).equals(Store.text(person.get("id")))).isEmpty());
        return copy;
    }
}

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

    /** A copy of the person with is_followed by the caller. */
    private static Map<String, Object> followed(AppServer.Call call, Map<String, Object> person) {
        Map<String, Object> copy = new LinkedHashMap<>(person);
        copy.put("is_followed", !Store.where("follow", f -> Store.text(f.get("user_id")).equals(call.userId())
                && Store.text(f.get("target_id")).equals(Store.text(person.get("id")))).isEmpty());
        return copy;
    }
}

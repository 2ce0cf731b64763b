// Stand-in of the app's server (stubs/server): the home tabs (P1): recommendations, follows,
// the users' own info.
package appserver;

import java.util.Map;

final class HomeApi {

    private HomeApi() {
    }

    static void register() {
        // a user's info (the caller's own without user_id), is_followed by the caller
        AppServer.on("get_user_info_by_user", call -> {
            Map<String, Object> user = call.get("user_id", "").isEmpty() ? call.user() : call.record("user", "user_id");
            Map<String, Object> info = AccountApi.userInfo(user);
            info.put("is_followed", !Store.where("follow", r -> Store.text(r.get("target_id")).equals(Store.text(user.get("id")))
                    && Store.text(r.get("user_id")).equals(call.userId())).isEmpty());
            return AppServer.ok(Store.map("user_info", info));
        });
    }
}

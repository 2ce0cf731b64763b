// Stand-in of the app's server (stubs/server): training programs, exercise, action videos (P4).
// Programs ("train_course", their types "course_type"), their actions ("action": a video, groups,
// repeats, rest) and the action videos ("action_video") come from data.json or the custom-program
// and video screens; a user's started programs are "train", each finished training a
// "train_record" (kept when its program goes). Uploads of action videos go through Upyun-style
// signatures whose post URL is this server. Also the chat room's marks ("praise") and paid views
// (MineApi's "purchase") of valuable messages.
package appserver;

import appserver.AppServer.ApiError;
import appserver.AppServer.Call;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Predicate;

final class TrainingApi {

    private static final String[] MEDIA = {"image", "thumbnail", "origin", "other"};

    private TrainingApi() {
    }

    static void register() {
        servePrograms();
        serveTrainings();
        serveVideos();
        serveChatMessages();
    }

    // ---- programs ----

    private static void servePrograms() {
        // the programs (the data file's and the caller's own custom ones), paged from start_index 1
        AppServer.on("get_train_course_list", call -> AppServer.ok(courseList(call.page(Store.where("train_course",
                c -> "".equals(text(c.get("create_user_id"))) || text(c.get("create_user_id")).equals(call.userId()))))));
        // a user's custom programs (the caller's without user_id)
        AppServer.on("get_custom_train_course_list", call -> {
            String userId = call.get("user_id", "").isEmpty() ? text(call.user().get("id")) : call.get("user_id");
            return AppServer.ok(courseList(call.page(Store.where("train_course", c -> "custom".equals(c.get("level"))
                    && userId.equals(text(c.get("create_user_id")))))));
        });
        AppServer.on("get_course_content_by_id", call -> {
            Map<String, Object> course = call.record("train_course", "course_id");
            Map<String, Object> user = call.user();
            Map<String, Object> result = Store.map("train_course", plan(course), "statement", course.get("statement"),
                    "free_trial_day_limit", user.get("free_trial_day_limit"), "free_trial_day_limit_msg",
                    "非会员每日可免费锻炼" + (long) Store.number(user.get("free_trial_day_limit")) / 60 + "分钟");
            return AppServer.ok(result);
        });
        AppServer.on("get_all_course_type", call -> {
            List<Object> names = new ArrayList<>();
            Store.list("course_type").forEach(t -> names.add(t.get("name")));
            return AppServer.ok(Store.map("course_type_list", names));
        });
        // a member's custom program: name, cover, period, type, the detail lists (JSON) and its actions
        AppServer.on("create_train_course", call -> {
            Map<String, Object> user = member(call);
            call.need("name");
            Map<String, Object> course = Store.add("train_course", Store.map("create_user_id", user.get("id"), "level", "custom",
                    "join_num", 0L, "member_tag", "", "train_detail", new LinkedHashMap<>()));
            edit(course, call);
            return AppServer.ok(Store.map("train_course_id", course.get("id")));
        });
        AppServer.onPost("update_train_course", call -> {
            edit(own(call, call.record("train_course", "course_id")), call);
            return AppServer.ok("OK");
        });
        // deletes the program, its actions and the trainings in it; finished trainings stay in the history
        AppServer.onPost("delete_course", call -> {
            Map<String, Object> course = own(call, call.record("train_course", "course_id"));
            Store.remove("train_course", course.get("id"));
            Store.list("action").removeIf(a -> Objects.equals(a.get("course_id"), course.get("id")));
            Store.list("train").removeIf(t -> Objects.equals(t.get("course_id"), course.get("id")));
            return AppServer.ok("OK");
        });
        // the free membership offer is over: membership only comes with a paid order
        AppServer.on("free_vip", call -> {
            call.user();
            throw new ApiError("E_FAIL", "免费会员体验活动已结束");
        });
    }

    /** A program as CourseMetaBean reads it. */
    static Map<String, Object> courseMeta(Map<String, Object> course) {
        Map<String, Object> meta = new LinkedHashMap<>(course);
        meta.remove("train_detail");
        meta.remove("statement");
        return meta;
    }

    private static Map<String, Object> courseList(List<Map<String, Object>> courses) {
        List<Map<String, Object>> metas = new ArrayList<>();
        courses.forEach(c -> metas.add(courseMeta(c)));
        return Store.map("course_meta_list", metas);
    }

    /** A program as TrainCourseBean reads it: its detail lists and its plan of actions. */
    private static Map<String, Object> plan(Map<String, Object> course) {
        List<Map<String, Object>> actions = new ArrayList<>();
        double planTime = 0;
        for (Map<String, Object> action : Store.where("action", "course_id", course.get("id"))) {
            Map<String, Object> video = Store.find("action_video", action.get("media_id"));
            double videoTime = video == null ? 0 : Store.number(video.get("last_time"));
            int groups = (int) Store.number(action.get("group_num"));
            int repeat = (int) Store.number(action.get("repeat_per_group"));
            int rest = (int) Store.number(action.get("rest_time_per_group"));
            List<Map<String, Object>> groupList = new ArrayList<>();
            for (int g = 0; g < groups; g++) {
                groupList.add(Store.map("id", action.get("id") + "-" + (g + 1), "repeat_num", repeat,
                        "last_time", videoTime * repeat, "rest_time", rest));
            }
            double actionTime = groups * (videoTime * repeat + rest);
            planTime += actionTime;
            actions.add(Store.map("id", action.get("id"), "execute_num", groups, "rest_time", rest, "last_time", actionTime,
                    "group_info_list", groupList, "video_info", video, "voice_list", new ArrayList<>()));
        }
        return Store.map("id", course.get("id"), "name", course.get("name"), "period", course.get("period"),
                "join_num", course.get("join_num"), "difficulty", course.get("difficulty"), "image", course.get("image"),
                "train_detail", course.get("train_detail"), "train_plan", Store.map("id", course.get("id"),
                        "last_time", planTime, "action_list", actions));
    }

    /** Writes a custom program's fields and its actions (action-N-...; operate delete removes one). */
    @SuppressWarnings("unchecked")
    private static void edit(Map<String, Object> course, Call call) throws ApiError {
        String name = call.need("name");
        course.put("name", name);
        course.put("image", call.get("cover_image", text(course.get("image"))));
        course.put("period", (long) call.num("period", 0));
        course.put("period_tips", call.num("period", 0) + "天");
        course.put("difficulty", call.get("difficulty", ""));
        course.put("level_tips", call.get("difficulty", ""));
        Map<String, Object> detail = (Map<String, Object>) course.get("train_detail");
        for (String list : new String[]{"train_effect", "train_period", "train_point", "attention"}) {
            Object value = Store.plain(new com.google.gson.JsonParser().parse(call.get(list, "null")));
            detail.put(list, value == null ? new ArrayList<>() : value);
        }
        for (int i = 0; call.get("action-" + i + "-media_id") != null; i++) {
            String prefix = "action-" + i + "-";
            Map<String, Object> action = Store.find("action", call.get(prefix + "action_id", ""));
            if (action != null && !Objects.equals(action.get("course_id"), course.get("id"))) {
                action = null;
            }
            if ("delete".equals(call.get(prefix + "operate"))) {
                Store.list("action").remove(action);
                continue;
            }
            if (Store.find("action_video", call.get(prefix + "media_id")) == null) {
                throw new ApiError("E_INVALID_PARAM", "动作视频不存在");
            }
            if (action == null) {
                action = Store.add("action", Store.map("course_id", course.get("id")));
            } else {
                Store.list("action").remove(action);
                Store.list("action").add(action);
            }
            action.put("media_id", call.get(prefix + "media_id"));
            for (String field : new String[]{"group_num", "repeat_per_group", "rest_time_per_group"}) {
                action.put(field, (long) call.num(prefix + field, 1));
            }
        }
    }

    /** The caller's own record (its create_user_id), or any for an administrator; else E_PERMISSION_DENIED. */
    private static Map<String, Object> own(Call call, Map<String, Object> record) throws ApiError {
        Map<String, Object> user = call.user();
        if (!Objects.equals(text(record.get("create_user_id")), text(user.get("id"))) && !"管理员".equals(user.get("title"))) {
            throw new ApiError("E_PERMISSION_DENIED", "只能修改自己创建的内容");
        }
        return record;
    }

    /** The caller when a member whose membership has not ended; else E_NEED_VIP. */
    private static Map<String, Object> member(Call call) throws ApiError {
        Map<String, Object> user = call.user();
        long end = (long) Store.number(user.get("member_end_time"));
        if (!"vip".equals(user.get("member")) || end < System.currentTimeMillis()) {
            throw new ApiError("E_NEED_VIP", "开通会员后才能使用此功能");
        }
        return user;
    }

    // ---- trainings ----

    private static void serveTrainings() {
        // starts (or goes on with) the caller's training in a program; member programs need a membership
        AppServer.Handler begin = call -> {
            Map<String, Object> user = call.user();
            Map<String, Object> course = call.record("train_course", "course_id");
            if (Boolean.TRUE.equals(course.get("vip"))) {
                member(call);
            }
            Map<String, Object> train = call.get("train_id", "").isEmpty() ? latestTrain(user, course.get("id"))
                    : mine(user, call.record("train", "train_id"));
            if (train == null) {
                train = Store.add("train", Store.map("user_id", user.get("id"), "course_id", course.get("id"),
                        "status", "process", "begin_time", Store.now()));
                course.put("join_num", (long) Store.number(course.get("join_num")) + 1);
            }
            train.put("status", "process");
            return AppServer.ok("OK");
        };
        AppServer.onPost("begin_new_train1", begin);
        AppServer.onPost("begin_new_train", begin);
        AppServer.onPost("finish_once_train1", call -> {
            finish(call);
            return AppServer.ok("OK");
        });
        AppServer.Handler finishAndShare = call -> {
            Map<String, Object> record = finish(call);
            Map<String, Object> course = Store.find("train_course", record.get("course_id"));
            return AppServer.ok(Store.map("title", "我完成了「" + record.get("train_name") + "」第" + record.get("train_day") + "天的锻炼",
                    "share_url", "https://" + call.host + "/share/train?id=" + record.get("id"), "image", course.get("image")));
        };
        AppServer.on("finish_once_train_and_share1", finishAndShare);
        AppServer.on("finish_once_train_and_share", finishAndShare);
        // my started programs with their progress, and my totals
        AppServer.on("get_my_train_course_list1", call -> {
            Map<String, Object> user = call.user();
            List<Map<String, Object>> records = Store.where("train_record", "user_id", user.get("id"));
            List<Map<String, Object>> metas = new ArrayList<>();
            for (Map<String, Object> train : Store.where("train", "user_id", user.get("id"))) {
                Map<String, Object> meta = courseMeta(Store.find("train_course", train.get("course_id")));
                List<Map<String, Object>> done = Store.where("train_record", "train_id", train.get("id"));
                meta.put("train_id", train.get("id"));
                meta.put("status", train.get("status"));
                meta.put("begin_time", train.get("begin_time"));
                meta.put("current_train_day", days(done));
                meta.put("acc_train_time", minutes(done));
                metas.add(0, meta);
            }
            return AppServer.ok(Store.map("course_meta_list", call.page(metas), "finish_count", records.size(),
                    "total_train_day", days(records), "total_train_time", minutes(records),
                    "pain_index", records.isEmpty() ? "0" : records.get(records.size() - 1).get("pain_index"),
                    "treatment_filled_in", Boolean.TRUE.equals(user.get("treatment_filled_in"))));
        });
        AppServer.onPost("delete_my_train_by_id", call -> {
            Store.remove("train", mine(call.user(), call.record("train", "train_id")).get("id"));
            return AppServer.ok("OK");
        });
        // a user's finished trainings (the caller's without user_id) in count days, weeks or months
        // back from start_time, newest first
        AppServer.on("get_train_data_by_period", call -> {
            String userId = call.get("user_id", "").isEmpty() ? text(call.user().get("id")) : call.get("user_id");
            int field = "month".equals(call.get("period")) ? Calendar.MONTH
                    : "week".equals(call.get("period")) ? Calendar.WEEK_OF_YEAR : Calendar.DAY_OF_MONTH;
            Calendar start = Calendar.getInstance();
            start.setFirstDayOfWeek(Calendar.MONDAY);
            start.setTimeInMillis(Long.parseLong(call.get("start_time", String.valueOf(System.currentTimeMillis()))));
            start.set(Calendar.HOUR_OF_DAY, 0);
            start.set(Calendar.MINUTE, 0);
            start.set(Calendar.SECOND, 0);
            start.set(Calendar.MILLISECOND, 0);
            if (field == Calendar.MONTH) {
                start.set(Calendar.DAY_OF_MONTH, 1);
            } else if (field == Calendar.WEEK_OF_YEAR) {
                start.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
            }
            List<Map<String, Object>> records = Store.where("train_record", "user_id", userId);
            List<Map<String, Object>> periods = new ArrayList<>();
            for (int i = 0; i < call.num("count", 60); i++) {
                long from = start.getTimeInMillis();
                start.add(field, 1);
                long to = start.getTimeInMillis();
                start.add(field, -2);
                List<Map<String, Object>> in = new ArrayList<>();
                double pain = 0;
                for (Map<String, Object> r : records) {
                    long at = Long.parseLong(text(r.get("create_time")));
                    if (at >= from && at < to) {
                        in.add(r);
                        pain += Store.number(r.get("pain_index"));
                    }
                }
                periods.add(Store.map("start_time", String.valueOf(from), "train_count_sum", String.valueOf(in.size()),
                        "train_time_sum", String.valueOf(in.stream().mapToLong(r -> (long) Store.number(r.get("train_time"))).sum()),
                        "pain_index_avg", in.isEmpty() ? "0" : String.valueOf(pain / in.size()), "train_data_list", in));
            }
            return AppServer.ok(Store.map("period_data_list", periods));
        });
    }

    /**
     * Records a finished training of the caller's (train_id, else their latest in course_id): the
     * pain grade and the seconds per group in action_train_time ([{action: [{group: seconds}]}]).
     */
    private static Map<String, Object> finish(Call call) throws ApiError {
        Map<String, Object> user = call.user();
        Map<String, Object> train = call.get("train_id", "").isEmpty()
                ? latestTrain(user, call.record("train_course", "course_id").get("id")) : mine(user, call.record("train", "train_id"));
        if (train == null) {
            throw new ApiError("E_INVALID_PARAM", "请先开始锻炼");
        }
        long seconds = 0;
        Object times = Store.plain(new com.google.gson.JsonParser().parse(call.need("action_train_time")));
        for (Object action : times instanceof List ? (List<?>) times : new ArrayList<>()) {
            for (Object groups : ((Map<?, ?>) action).values()) {
                for (Object group : (List<?>) groups) {
                    for (Object time : ((Map<?, ?>) group).values()) {
                        seconds += (long) Store.number(time);
                    }
                }
            }
        }
        Map<String, Object> course = Store.find("train_course", train.get("course_id"));
        Map<String, Object> record = Store.add("train_record", Store.map("user_id", user.get("id"), "train_id", train.get("id"),
                "course_id", course.get("id"), "train_name", course.get("name"), "create_time", String.valueOf(System.currentTimeMillis()),
                "train_time", String.valueOf(seconds), "pain_index", call.need("grade"), "action_train_time", times));
        int day = days(Store.where("train_record", "train_id", train.get("id")));
        record.put("train_day", String.valueOf(day));
        if (day >= Store.number(course.get("period"))) {
            train.put("status", "finish");
        }
        return record;
    }

    private static Map<String, Object> latestTrain(Map<String, Object> user, Object courseId) {
        List<Map<String, Object>> trains = Store.where("train", t -> Objects.equals(t.get("user_id"), user.get("id"))
                && Objects.equals(t.get("course_id"), courseId));
        return trains.isEmpty() ? null : trains.get(trains.size() - 1);
    }

    private static Map<String, Object> mine(Map<String, Object> user, Map<String, Object> train) throws ApiError {
        if (!Objects.equals(train.get("user_id"), user.get("id"))) {
            throw new ApiError("E_PERMISSION_DENIED", "这不是你的锻炼");
        }
        return train;
    }

    /** The number of days with a finished training. */
    private static int days(List<Map<String, Object>> records) {
        return (int) records.stream().map(r -> Long.parseLong(text(r.get("create_time"))) / 86400000L).distinct().count();
    }

    /** The minutes trained, to one decimal. */
    private static double minutes(List<Map<String, Object>> records) {
        return Math.round(records.stream().mapToDouble(r -> Store.number(r.get("train_time"))).sum() / 6) / 10.0;
    }

    // ---- action videos ----

    private static void serveVideos() {
        // the data file's videos and the caller's own, paged from start_index 1 (ChooseCustomeActionActivity
        // and ApiService read result's first entry)
        AppServer.on("get_all_action_video", call -> AppServer.ok(Store.map("video_info_list", call.page(Store.where("action_video",
                v -> "".equals(text(v.get("create_user_id"))) || text(v.get("create_user_id")).equals(call.userId()))))));
        AppServer.on("create_action_video", call -> {
            Map<String, Object> user = call.user();
            call.need("title");
            Map<String, Object> video = new LinkedHashMap<>(json(call));
            video.put("id", Store.newId());
            video.put("media_id", video.get("id"));
            video.put("media_type", "video");
            video.put("create_user_id", user.get("id"));
            return AppServer.ok(Store.map("video", Store.add("action_video", video)));
        });
        AppServer.on("update_action_video", call -> {
            Map<String, Object> video = own(call, call.record("action_video", "media_id"));
            call.need("title");
            json(call).forEach((k, v) -> {
                if (!k.equals("media_id") && !k.equals("create_user_id")) {
                    video.put(k, v);
                }
            });
            return AppServer.ok(Store.map("video", video));
        });
        AppServer.on("delete_action_video", call -> {
            Store.remove("action_video", own(call, call.record("action_video", "media_id")).get("id"));
            return AppServer.ok("OK");
        });
        // one form-upload signature per file; the post URL is this server, the url where the upload is served
        AppServer.on("get_upyun_signatures", call -> {
            call.user();
            List<Map<String, Object>> signatures = new ArrayList<>();
            Object files = json(call).get("files");
            for (Object file : files instanceof List ? (List<?>) files : new ArrayList<>()) {
                Map<?, ?> meta = (Map<?, ?>) file;
                String name = AppServer.saveFile(text(meta.get("file_name")), new byte[0]);
                String policy = Base64.getEncoder().encodeToString(new com.google.gson.Gson().toJson(Store.map("save-key", name,
                        "expiration", System.currentTimeMillis() / 1000 + 1800)).getBytes(StandardCharsets.UTF_8));
                signatures.add(Store.map("file_type", meta.get("file_type"), "post_url", "https://" + call.host + "/upyun/upload",
                        "policy", policy, "signature", sign(policy), "url", AppServer.fileUrl(call.host, name)));
            }
            return AppServer.ok(Store.map("upyun", Store.map("signatures", signatures)));
        });
        // the upload itself (multipart policy, signature, file), kept under the name its policy reserved
        AppServer.on("upyun/upload", call -> {
            String policy = call.get("policy", "");
            Map.Entry<String, byte[]> file = call.files.isEmpty() ? null : call.files.values().iterator().next();
            if (!sign(policy).equals(call.get("signature")) || file == null) {
                return Store.map("code", 401, "message", "签名或文件不对");
            }
            Map<?, ?> saveKey = Store.plain(new com.google.gson.JsonParser().parse(
                    new String(Base64.getDecoder().decode(policy), StandardCharsets.UTF_8)));
            java.nio.file.Path reserved = AppServer.FILES.resolve(text(saveKey.get("save-key")));
            // The expiration field of the policy is never read here, unlike Upyun, which refuses
            // an upload whose policy has expired. An upload is refused only when the name its
            // policy reserved has no file under AppServer.FILES.
            if (!Files.exists(reserved)) {
                return Store.map("code", 403, "message", "上传已过期");
            }
            Files.write(reserved, file.getValue());
            return Store.map("code", 200, "message", "ok", "url", "/files/" + saveKey.get("save-key"), "time", Store.now());
        });
        // the media of the data file's programs and videos, served where their records say
        try {
            Files.createDirectories(AppServer.FILES);
            for (String kind : new String[]{"train_course", "action_video"}) {
                for (Map<String, Object> record : Store.list(kind)) {
                    for (String field : MEDIA) {
                        String url = text(record.get(field));
                        if (url != null && url.contains("/files/") && !Files.exists(AppServer.FILES.resolve(url.replaceFirst(".*/files/", "")))) {
                            Files.write(AppServer.FILES.resolve(url.replaceFirst(".*/files/", "")),
                                    (record.get("id") + " " + field).getBytes(StandardCharsets.UTF_8));
                        }
                    }
                }
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> json(Call call) throws ApiError {
        if (!(call.json instanceof Map)) {
            throw new ApiError("E_INVALID_PARAM", "缺少内容");
        }
        return (Map<String, Object>) call.json;
    }

    private static String sign(String policy) throws Exception {
        StringBuilder hex = new StringBuilder();
        // The signature is the MD5 of the policy joined to a fixed text. Upyun instead joins the
        // policy to the bucket's own form API secret, so signatures made here do not match ones
        // that Upyun would make.
        for (byte b : MessageDigest.getInstance("MD5").digest((policy + "&appserver").getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    // ---- chat messages' marks and paid views (the chat room's valuable messages) ----

    private static void serveChatMessages() {
        // marks a message useful (mark "useful") or takes the mark back (empty mark)
        AppServer.onPost("mark_chat_msg", call -> {
            Map<String, Object> user = call.user();
            String msgId = call.need("msg_id");
            Predicate<Map<String, Object>> mark = p -> Objects.equals(p.get("user_id"), user.get("id"))
                    && "chat_msg".equals(p.get("type")) && msgId.equals(p.get("target_id"));
            Store.list("praise").removeIf(mark);
            if ("useful".equals(call.get("mark"))) {
                Store.add("praise", Store.map("user_id", user.get("id"), "type", "chat_msg", "target_id", msgId));
            }
            return AppServer.ok("OK");
        });
        // pays for a message, once; beyond the caller's points it is refused. In a one-to-one chat
        // (chat_type "user") its sender pays the receiver the price of their open session; any other
        // caller, in any chat, is a reader and pays the author the figure the message carries (its mNeedCostPoints),
        // or, for a message without one, the price of the author's group chat charge.
        AppServer.on("purchase_chat_msg", call -> {
            Map<String, Object> user = call.user();
            Map<String, Object> msg = call.record("im_message", "msg_id");
            boolean direct = "user".equals(call.get("chat_type", "")) && text(user.get("id")).equals(text(msg.get("sender")));
            boolean consumed = MineApi.bought(user.get("id"), msg.get("id"));
            double price;
            if (direct) {
                List<Map<String, Object>> open = Store.where("chat_item", c -> "process".equals(c.get("status"))
                        && text(user.get("id")).equals(text(c.get("organiser"))) && text(msg.get("receiver")).equals(text(c.get("accepter"))));
                if (open.isEmpty()) {
                    throw new ApiError("E_SESSION_NOT_EXIST", "会话不存在");
                }
                price = Store.number(open.get(0).get("healthy_point"));
            } else {
                Map<String, Object> charge = MineApi.charge(msg.get("sender"), "group_chat", msg.get("id"), user.get("id"));
                consumed = Boolean.TRUE.equals(charge.get("has_consumed"));
                price = ChatApi.figure(msg, MineApi.price(charge));
            }
            if (!consumed) {
                MineApi.spend(user, price, "chat_msg", text(msg.get("id")));
                MineApi.credit(msg.get(direct ? "receiver" : "sender"), price);
            }
            return AppServer.ok(Store.map("my_healthy_point", text(user.get("healthy_point"))));
        });
    }

    // ---- helpers ----

    private static String text(Object value) {
        return value == null ? "" : Store.text(value);
    }
}

// Stand-in of the app's server (stubs/server): messages, service desk, chat lists, live rooms,
// doctors, hospitals (P5), and the IM service of the Tencent IM stand-in (stubs/com/tencent/imsdk,
// path "im"): its groups are the chat and live rooms here, its messages are kept per conversation.
package appserver;

import appserver.AppServer.ApiError;
import appserver.AppServer.Call;

import com.google.gson.JsonParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.function.Predicate;

import static appserver.AppServer.ok;
import static appserver.Store.map;
import static appserver.Store.text;

/**
 * Kinds: "message" (a user's notices: user_id, kind dynamic|case|document, type, content, related,
 * from, read), "chat_type" and "chatroom" (groups: type_id, members {user id: join second},
 * banned {user id: until millis}, owner), "chat_item" (one-to-one chats: organiser, accepter,
 * status, hidden), "im_message" (type C2C|Group, sender, receiver, elems, read_by), "im_sig"
 * (IM accounts handed out), "live_room", "live_room_type", "doctor" (public details; user_meta
 * from the user of that id), "hospital", "service_desk", "filter_word".
 */
@SuppressWarnings("unchecked")
final class ChatApi {

    static final int MAX_JOIN = 5;
    static final String SDK_APP_ID = "1400000000";
    private static final Random RANDOM = new Random();

    private ChatApi() {
    }

    static void register() {
        messages();
        chats();
        im();
        liveRooms();
        doctorsAndHospitals();
    }

    // ---- messages, today's praise, the training rank ----

    private static void messages() {
        for (String[] list : new String[][]{{"get_dynamic_message_list", "dynamic"}, {"get_case_v2_message_list", "case"},
                {"get_document_message_list", "document"}}) {
            AppServer.on(list[0], call -> {
                String me = id(call.user());
                List<Map<String, Object>> shown = new ArrayList<>();
                for (Map<String, Object> m : call.page(Store.newest(Store.where("message", r -> me.equals(text(r.get("user_id")))
                        && list[1].equals(r.get("kind")))), "count", -1)) {
                    Map<String, Object> bean = new LinkedHashMap<>(m);
                    bean.put("last_update", String.valueOf(millis(m.get("time"))));
                    bean.put("user_meta", meta(m.get("from")));
                    shown.add(bean);
                }
                return ok(map("message_list", shown));
            });
        }
        AppServer.onPost("read_message", call -> {
            Map<String, Object> message = call.record("message", "msg_id");
            if (!id(call.user()).equals(text(message.get("user_id")))) {
                throw new ApiError("E_PERMISSION_DENIED", "不是您的消息");
            }
            message.put("read", true);
            return ok("OK");
        });
        AppServer.on("get_all_new_message_count_2", call -> ok(map("count", unread(id(call.user()), null))));
        AppServer.on("get_document_new_message_count", call -> ok(map("count", unread(id(call.user()), "document"))));
        AppServer.on("get_today_praise", call -> {
            String me = id(call.user());
            List<Map<String, Object>> shown = new ArrayList<>();
            for (Map<String, Object> p : call.page(Store.newest(trainPraises(null, me, 1)), "count", -1)) {
                shown.add(map("create_time", String.valueOf(millis(p.get("time"))), "praiser", meta(p.get("user_id")), "tip", "赞了你"));
            }
            return ok(map("praise_list", shown));
        });
        AppServer.on("get_company_staff_train_rank", call -> {
            String me = id(call.user());
            int period = Arrays.asList("day", "week", "month").indexOf(call.need("period"));
            if (period < 0) {
                throw new ApiError("E_INVALID_PARAM", "没有这个周期: " + call.get("period"));
            }
            int since = new int[]{1, 7, 30}[period];
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> user : Store.list("user")) {
                String uid = id(user);
                rows.add(map("user_meta", meta(uid), "train_time", Store.where("train", t -> uid.equals(text(t.get("user_id")))
                        && within(t, since)).size(), "prase_num", trainPraises(null, uid, since).size(),
                        "has_praise", !trainPraises(me, uid, 1).isEmpty()));
            }
            rows.sort(Comparator.comparing(r -> -(Integer) r.get("train_time")));
            for (int i = 0; i < rows.size(); i++) {
                rows.get(i).put("rank", i + 1);
            }
            return ok(map("row_list", call.page(rows, "count", -1)));
        });
        AppServer.on("praise_user_train", call -> {
            String me = id(call.user());
            String target = id(call.record("user", "user_id"));
            List<Map<String, Object>> today = trainPraises(me, target, 1);
            if (Boolean.parseBoolean(call.need("praise"))) {
                if (today.isEmpty()) {
                    Store.add("praise", map("user_id", me, "type", "user_train", "target_id", target));
                }
            } else {
                today.forEach(p -> Store.remove("praise", p.get("id")));
            }
            return ok("OK");
        });
        // the service desk
        AppServer.on("get_cs_qrcode", call -> {
            List<Map<String, Object>> desk = Store.list("service_desk");
            if (desk.isEmpty()) {
                throw new ApiError("E_FAIL", "暂无客服");
            }
            return ok(desk.get(0));
        });
        AppServer.on("get_invite_user_list", call -> {
            Map<String, Object> me = call.user();
            List<Object> invited = new ArrayList<>();
            for (Map<String, Object> user : call.page(Store.where("user", u -> u.get("invite") != null
                    && (u.get("invite").equals(me.get("id")) || u.get("invite").equals(me.get("phone")))), "count", -1)) {
                Map<String, Object> meta = meta(user.get("id"));
                meta.put("register_time", String.valueOf(millis(meta.get("register_time"))));
                invited.add(meta);
            }
            return ok(invited);
        });
        AppServer.on("get_filter_key", call -> {
            List<Object> words = new ArrayList<>();
            Store.list("filter_word").forEach(w -> words.add(w.get("word")));
            return ok(words);
        });
    }

    /** Praises of a user's training (by the praiser, when given) within the last days. */
    private static List<Map<String, Object>> trainPraises(String praiser, String target, int days) {
        return Store.where("praise", p -> "user_train".equals(p.get("type")) && target.equals(text(p.get("target_id")))
                && (praiser == null || praiser.equals(text(p.get("user_id")))) && within(p, days));
    }

    /** Tells a user what another did to their dynamic, case or article (a message of the kind); none for one's own doing. */
    static void notice(Object to, String kind, String type, String content, Object related, Object from) {
        if (!text(to).equals(text(from))) {
            Store.add("message", map("user_id", text(to), "kind", kind, "type", type, "content", content, "related", related,
                    "from", text(from), "read", false));
        }
    }

    private static int unread(String user, String kind) {
        return Store.where("message", m -> user.equals(text(m.get("user_id"))) && !Boolean.TRUE.equals(m.get("read"))
                && (kind == null || kind.equals(m.get("kind")))).size();
    }

    // ---- groups, chat lists, one-to-one sessions ----

    private static void chats() {
        AppServer.on("get_groups_all_type", call -> {
            List<Object> types = new ArrayList<>();
            for (Map<String, Object> t : Store.list("chat_type")) {
                types.add(map("type_id", t.get("id"), "type_title", t.get("type_title")));
            }
            return ok(types);
        });
        AppServer.on("get_groupnames_by_type", call -> {
            String me = id(call.user());
            String type = call.need("group_type_id");
            List<Object> groups = new ArrayList<>();
            for (Map<String, Object> room : Store.where("chatroom", "type_id", type)) {
                groups.add(map("groupid", room.get("id"), "groupname", room.get("groupname"), "is_join", members(room).containsKey(me)));
            }
            return ok(groups);
        });
        AppServer.on("join_groups", call -> {
            Map<String, Object> user = call.user();
            String me = id(user);
            String type = call.get("type_id", "");
            List<Object> chosen = Store.plain(new JsonParser().parse(call.need("group_ids")));
            for (Object gid : chosen) {
                if (Store.find("chatroom", gid) == null) {
                    throw new ApiError("E_INVALID_PARAM", "没有这个群组: " + gid);
                }
            }
            Predicate<Map<String, Object>> ofType = room -> type.isEmpty() || type.equals(room.get("type_id"));
            if (chosen.size() + Store.where("chatroom", room -> !ofType.test(room) && members(room).containsKey(me)).size() > MAX_JOIN) {
                throw new ApiError("E_FAIL", "最多只能加入" + MAX_JOIN + "个群组");
            }
            for (Map<String, Object> room : Store.where("chatroom", ofType)) {
                boolean member = members(room).containsKey(me);
                if (chosen.contains(room.get("id")) != member) {
                    joinOrQuit(room, me, !member);
                }
            }
            return ok(map("user_info", AccountApi.userInfo(user)));
        });
        AppServer.on("get_all_group_type", call -> {
            String me = id(call.user());
            List<Object> types = new ArrayList<>();
            for (Map<String, Object> t : Store.list("chat_type")) {
                List<Object> rooms = new ArrayList<>();
                for (Map<String, Object> room : Store.where("chatroom", "type_id", t.get("id"))) {
                    Map<String, Object> members = members(room);
                    rooms.add(map("groupid", room.get("id"), "groupname", room.get("groupname"), "desc", room.get("desc"),
                            "maxusers", room.get("maxusers"), "member_num", members.size(), "is_join", members.containsKey(me) ? 1 : 0,
                            "owner", doctor(Store.find("doctor", room.get("owner"))), "user_list", new ArrayList<>(members.keySet()),
                            "unReadMessageCount", members.containsKey(me) ? unreadIm(me, "Group", id(room)) : 0));
                }
                types.add(map("classify_id", t.get("id"), "type_id", t.get("id"), "type_title", t.get("type_title"),
                        "title", t.get("type_title"), "chat_room_list", rooms));
            }
            return ok(map("chatgroup_list", types, "max_join_num", MAX_JOIN, "has_joined_num", joined(me).size()));
        });
        AppServer.on("get_my_chat_items", call -> {
            String me = id(call.user());
            List<Map<String, Object>> items = new ArrayList<>();
            for (Map<String, Object> room : joined(me)) {
                Map<String, Object> type = Store.find("chat_type", room.get("type_id"));
                items.add(map("chat_id", room.get("id"), "name", room.get("groupname"), "description", room.get("desc"),
                        "thumbnail", room.get("thumbnail"), "type", type == null ? room.get("type_id") : type.get("type_title"),
                        "status", "process", "sum", String.valueOf(members(room).size())));
            }
            for (Map<String, Object> chat : sessions(me)) {
                if (!Store.items(chat, "hidden").contains(me)) {
                    Map<String, Object> other = meta(me.equals(text(chat.get("organiser"))) ? chat.get("accepter") : chat.get("organiser"));
                    items.add(map("chat_id", chat.get("id"), "name", other.get("nickname"), "description", "",
                            "thumbnail", other.get("image_thumb"), "type", "direct_chat", "status", chat.get("status"),
                            "accepter", meta(chat.get("accepter")), "organiser", meta(chat.get("organiser"))));
                }
            }
            return ok(map("chat_list", call.page(items, "count", -1), "has_joined_groups_num", joined(me).size(),
                    "max_join_groups_num", MAX_JOIN));
        });
        AppServer.onPost("remove_chat_item", call -> {
            String me = id(call.user());
            if ("direct_chat".equals(call.get("chat_type"))) {
                Map<String, Object> chat = call.record("chat_item", "chat_id");
                if (!sessions(me).contains(chat)) {
                    throw new ApiError("E_PERMISSION_DENIED", "不是您的会话");
                }
                Store.items(chat, "hidden").add(me);
            } else {
                Map<String, Object> room = call.record("chatroom", "chat_id");
                if (!members(room).containsKey(me)) {
                    throw new ApiError("E_INVALID_PARAM", "您不在该群组");
                }
                joinOrQuit(room, me, false);
            }
            return ok("OK");
        });
        AppServer.on("get_chat_user_list", call -> {
            List<Object> doctors = new ArrayList<>();
            for (Map<String, Object> d : call.page(Store.where("doctor", "user_type", call.need("user_type")), "count", -1)) {
                doctors.add(doctor(d));
            }
            return ok(doctors);
        });
        AppServer.on("get_session_list_by_status", call -> {
            String me = id(call.user());
            String status = call.get("status", "");
            List<Object> shown = new ArrayList<>();
            for (Map<String, Object> chat : call.page(Store.where("chat_item", c -> sessions(me).contains(c) && (status.isEmpty()
                    || "process".equals(c.get("status")) == "11".equals(status))), "count", -1)) {
                shown.add(map("session_id", chat.get("id"), "accepter", meta(chat.get("accepter")), "organiser", meta(chat.get("organiser")),
                        "is_finished", !"process".equals(chat.get("status")), "healthy_point", chat.get("healthy_point"),
                        "consume_healthy_point", chat.get("consume_healthy_point")));
            }
            return ok(map("session_list", shown));
        });
        AppServer.on("get_direct_chat_info", call -> {
            String me = id(call.user());
            String other = call.get("accepter_id", "");
            List<Map<String, Object>> mine = Store.where("chat_item", c -> sessions(me).contains(c) && (call.get("session_id", "").isEmpty()
                    ? other.equals(text(c.get("organiser"))) || other.equals(text(c.get("accepter"))) : call.get("session_id").equals(id(c))));
            if (mine.isEmpty()) {
                throw new ApiError("E_SESSION_NOT_EXIST", "会话不存在");
            }
            return ok(map("session", session(mine.get(mine.size() - 1))));
        });
        AppServer.on("update_direct_chat", call -> {
            String me = id(call.user());
            Map<String, Object> chat;
            if (call.get("session_id", "").isEmpty()) {
                Map<String, Object> user = call.record("user", "accepter_id");
                chat = Store.add("chat_item", map("type", "direct_chat", "organiser", me, "accepter", id(user), "status", "process",
                        "healthy_point", Store.child(user, "direct_chat_set").getOrDefault("healthy_point", "0"),
                        "consume_healthy_point", "0"));
            } else {
                chat = call.record("chat_item", "session_id");
                if (!sessions(me).contains(chat)) {
                    throw new ApiError("E_PERMISSION_DENIED", "不是您的会话");
                }
                boolean finished = Boolean.parseBoolean(call.get("is_finished"));
                chat.put("status", finished ? "finish" : "process");
            }
            return ok(map("session_id", chat.get("id")));
        });
        AppServer.on("get_chatroom_permission", call -> {
            String me = id(call.user());
            Map<String, Object> room = group(call, "chatroom_id");
            long until = bannedUntil(room, me);
            long since = (long) Store.number(Store.child(room, "banned_at").get(me));
            boolean muted = until > System.currentTimeMillis();
            return ok(map("user_id", me, "permission", muted ? "1" : "0", "ban_begin_time", muted ? since : 0,
                    "expires", muted ? (until - since) / 1000 : 0));
        });
        AppServer.onPost("ban_user_post", call -> ban(call, call.record("chatroom", "chatroom_id"), call.num("expires", 0)));
        // the chat's own 禁言 (a member's message, long pressed): the time in seconds
        AppServer.onPost("forbid_group_member_speak", call -> ban(call, group(call, "group_id"), call.num("shut_up_time", 0) * 1000L));
        AppServer.onPost("freeze_user", call -> {
            staff(call.user(), "管理员");
            call.record("user", "user_id").put("frozen", true);
            return ok("OK");
        });
        AppServer.onPost("update_charge_set", call -> {
            String type = call.need("consume_type");
            if (!Arrays.asList("direct_chat", "group_chat", "dynamic_comment", "case_comment").contains(type)) {
                throw new ApiError("E_INVALID_PARAM", "没有这个收费项: " + type);
            }
            Map<String, Object> set = Store.child(call.user(), type + "_set");
            set.put("healthy_point", call.get("healthy_point", "0"));
            set.put("open_hp_set", Boolean.parseBoolean(call.get("open_hp_set")));
            set.put("open_praise_set", Boolean.parseBoolean(call.get("open_praise_set")));
            return ok("OK");
        });
        AppServer.on("get_praise_msg", call -> {
            String room = id(call.record("chatroom", "targetID"));
            List<Map<String, Object>> praised = new ArrayList<>();
            for (Map<String, Object> m : Store.where("im_message", m -> "Group".equals(m.get("type")) && room.equals(m.get("receiver")))) {
                List<Object> praisers = new ArrayList<>();
                List<Map<String, Object>> praises = Store.where("praise", p -> "chat_msg".equals(p.get("type")) && id(m).equals(text(p.get("target_id"))));
                praises.forEach(p -> praisers.add(meta(p.get("user_id"))));
                if (!praisers.isEmpty()) {
                    Object words = ((List<Map<String, Object>>) m.get("elems")).get(0).get("text");
                    Map<String, Object> msgMeta = map("msg_id", id(m), "text", words, "useful_num", praisers.size(), "useless_num", 0);
                    msgMeta.putAll(MineApi.charge(m.get("sender"), "group_chat", id(m), call.userId()));
                    msgMeta.put("healthy_point", text(figure(m, Store.number(msgMeta.get("healthy_point")))));
                    if (praises.stream().anyMatch(p -> text(p.get("user_id")).equals(call.userId()))) {
                        msgMeta.put("mark", "useful");
                    }
                    praised.add(map("author_meta", meta(m.get("sender")), "praise_user", praisers, "total_praise_num", praisers.size(),
                            "msg_meta", msgMeta));
                }
            }
            praised.sort(Comparator.comparing(p -> -(Integer) p.get("total_praise_num")));
            return ok(map("msg_info_list", call.page(praised, "count", -1)));
        });
    }

    /** A one-to-one chat as its callers read it (Session). */
    private static Map<String, Object> session(Map<String, Object> chat) {
        return map("session_id", chat.get("id"), "accepter", meta(chat.get("accepter")), "organiser", meta(chat.get("organiser")),
                "is_finished", !"process".equals(chat.get("status")), "healthy_point", chat.get("healthy_point"),
                "consume_healthy_point", chat.get("consume_healthy_point"));
    }

    /** The chat rooms the user is in. */
    private static List<Map<String, Object>> joined(String user) {
        return Store.where("chatroom", room -> members(room).containsKey(user));
    }

    /** The user's one-to-one chats (as organiser or accepter). */
    private static List<Map<String, Object>> sessions(String user) {
        return Store.where("chat_item", c -> user.equals(text(c.get("organiser"))) || user.equals(text(c.get("accepter"))));
    }

    private static void joinOrQuit(Map<String, Object> room, String user, boolean join) {
        if (join) {
            members(room).put(user, System.currentTimeMillis() / 1000);
        } else {
            members(room).remove(user);
        }
        tip(room, user, join ? "Join" : "Quit", null);
    }

    /** Staff mute the member user_id in the room for the milliseconds; a group tip tells the room. */
    private static Map<String, Object> ban(Call call, Map<String, Object> room, long expires) throws ApiError {
        staff(call.user(), "专家", "管理员");
        String user = id(call.record("user", "user_id"));
        if (!members(room).containsKey(user) || expires <= 0) {
            throw new ApiError("E_INVALID_PARAM", expires <= 0 ? "禁言时长须大于0" : "该用户不在聊天室");
        }
        Store.child(room, "banned").put(user, System.currentTimeMillis() + expires);
        Store.child(room, "banned_at").put(user, System.currentTimeMillis());
        tip(room, user, "ModifyMemberInfo", expires / 1000);
        return ok("OK");
    }

    /** Till when the user is muted in the room, in milliseconds; 0 when never muted. */
    private static long bannedUntil(Map<String, Object> room, String user) {
        return (long) Store.number(Store.child(room, "banned").get(user));
    }

    /** A group tip in the room's conversation, as the IM service writes one. */
    private static void tip(Map<String, Object> room, String user, String type, Long shutupSeconds) {
        Store.add("im_message", map("type", "Group", "sender", user, "receiver", id(room), "read_by", new ArrayList<>(Collections.singletonList(user)),
                "elems", Collections.singletonList(map("type", "GroupTips", "tips_type", type, "users", Collections.singletonList(user),
                        "members", shutupSeconds == null ? new ArrayList<>() : Collections.singletonList(map("user", user, "shutup_time", shutupSeconds))))));
    }

    /** A chat room's members {user id: join second}; a live room's are its speaker and applicants (join second not kept: 0). */
    private static Map<String, Object> members(Map<String, Object> room) {
        if (!room.containsKey("speaker_id")) {
            return Store.child(room, "members");
        }
        Map<String, Object> live = map(text(room.get("speaker_id")), 0L);
        Store.items(room, "applicants").forEach(user -> live.put(text(user), 0L));
        return live;
    }

    /** The group of the call's param: a live room, else a chat room. */
    private static Map<String, Object> group(Call call, String param) throws ApiError {
        Map<String, Object> live = Store.find("live_room", call.need(param));
        return live != null ? live : call.record("chatroom", param);
    }

    // ---- the IM service of the Tencent IM stand-in ----

    private static void im() {
        AppServer.on("get_tim_sdkappid", call -> {
            String me = id(call.user());
            // The usersig handed out here is only a random id kept as an im_sig record, and the im
            // path checks it by looking that record up; Tencent IM's real UserSig is a signature
            // computed from the app's secret key with an expiry, and this stub neither signs nor
            // expires it.
            Map<String, Object> sig = Store.add("im_sig", map("id", "sig" + Store.newId() + RANDOM.nextInt(1 << 30), "user_id", me));
            return ok(map("sdkappid", SDK_APP_ID, "identifier", me, "usersig", sig.get("id")));
        });
        AppServer.on("im", call -> {
            String me = call.get("identifier", "");
            Map<String, Object> sig = Store.find("im_sig", call.get("usersig", ""));
            if (sig == null || !me.equals(text(sig.get("user_id")))) {
                throw new ApiError("70001", "usersig 无效");
            }
            List<Object> result = new ArrayList<>();
            switch (call.need("op")) {
                case "login":
                    return ok("OK");
                case "push_token":
                    sig.put("push_token", call.need("token"));
                    return ok("OK");
                case "conversation":
                    List<Map<String, Object>> messages = conversation(me, call.need("type"), call.need("peer"));
                    return ok(map("last", messages.isEmpty() ? null : imMessage(messages.get(messages.size() - 1)),
                            "unread", unreadIm(me, call.get("type"), call.get("peer"))));
                case "read":
                    for (Map<String, Object> m : conversation(me, call.need("type"), call.need("peer"))) {
                        if (!Store.items(m, "read_by").contains(me)) {
                            Store.items(m, "read_by").add(me);
                        }
                        if (id(m).equals(call.get("msg_id"))) {
                            break;
                        }
                    }
                    return ok("OK");
                case "members":
                    Map<String, Object> room = group(call, "group_id");
                    for (Map.Entry<String, Object> member : members(room).entrySet()) {
                        result.add(map("user", member.getKey(), "join_time", member.getValue(), "name_card", "",
                                "role", member.getKey().equals(room.getOrDefault("owner", room.get("speaker_id"))) ? 400 : 200, "silence_seconds",
                                Math.max(0, (bannedUntil(room, member.getKey()) - System.currentTimeMillis()) / 1000)));
                    }
                    return ok(result);
                case "profiles":
                    for (String user : call.need("users").split(",")) {
                        result.add(profile(user));
                    }
                    return ok(result);
                case "send":
                    return ok(imMessage(send(me, call)));
                case "history":
                    List<Map<String, Object>> all = conversation(me, call.need("type"), call.need("peer"));
                    int end = all.size();
                    for (int i = 0; i < all.size(); i++) {
                        end = id(all.get(i)).equals(call.get("before")) ? i : end;
                    }
                    for (int i = end - 1; i >= Math.max(0, end - call.num("count", 20)); i--) {
                        result.add(imMessage(all.get(i)));
                    }
                    return ok(result);
                case "revoke":
                    Map<String, Object> sent = call.record("im_message", "msg_id");
                    if (!me.equals(sent.get("sender"))) {
                        throw new ApiError("10007", "只能撤回自己的消息");
                    }
                    // Revoking here deletes the message record outright, with no time limit;
                    // Tencent IM lets a sender revoke only within a set window, two minutes by
                    // default, and leaves a revoked notice in the conversation in place of the
                    // message.
                    Store.remove("im_message", sent.get("id"));
                    return ok("OK");
                case "conversations":
                    Set<Object> peers = new LinkedHashSet<>();
                    for (Map<String, Object> m : Store.where("im_message", m -> "C2C".equals(m.get("type"))
                            && (me.equals(m.get("sender")) || me.equals(m.get("receiver"))))) {
                        peers.add(me.equals(m.get("sender")) ? m.get("receiver") : m.get("sender"));
                    }
                    peers.forEach(peer -> result.add(map("type", "C2C", "peer", peer)));
                    joined(me).forEach(group -> result.add(map("type", "Group", "peer", id(group))));
                    return ok(result);
                case "groups":
                    for (String group : call.need("group_ids").split(",")) {
                        Map<String, Object> r = Store.find("chatroom", group);
                        if (r != null) {
                            result.add(map("group_id", group, "group_name", r.get("groupname"), "member_num", members(r).size()));
                        }
                    }
                    return ok(result);
                default:
                    throw new ApiError("E_INVALID_PARAM", "没有这个操作: " + call.get("op"));
            }
        });
    }

    /**
     * Keeps a message the user sends: to a user, or to a group (a chat room or a live room) the user
     * is in and not muted in; the files of its elements are kept and named by their URLs.
     */
    private static Map<String, Object> send(String me, Call call) throws Exception {
        String type = call.need("type");
        String peer = call.need("peer");
        if ("Group".equals(type)) {
            Map<String, Object> live = Store.find("live_room", peer);
            Map<String, Object> room = live != null ? live : Store.find("chatroom", peer);
            if (room == null || !members(room).containsKey(me)) {
                throw new ApiError("10007", "您不在该群组");
            }
            if (bannedUntil(room, me) > System.currentTimeMillis()) {
                throw new ApiError("10017", "您已被禁言");
            }
        } else if (!"C2C".equals(type) || meta(peer).isEmpty()) {
            throw new ApiError("E_INVALID_PARAM", "没有这个用户: " + peer);
        }
        List<Map<String, Object>> elems = Store.plain(new JsonParser().parse(call.need("elems")));
        for (Map<String, Object> elem : elems) {
            for (String[] file : new String[][]{{"file", "url"}, {"snapshot_file", "snapshot_url"}}) {
                Object key = elem.remove(file[0]);
                Map.Entry<String, byte[]> upload = key == null ? null : call.files.get(text(key));
                if (key != null && upload == null) {
                    throw new ApiError("E_INVALID_PARAM", "缺少文件 " + key);
                } else if (upload != null) {
                    elem.put(file[1], AppServer.fileUrl(call.host, AppServer.saveFile(upload.getKey(), upload.getValue())));
                }
            }
        }
        return Store.add("im_message", map("type", type, "sender", me, "receiver", peer, "elems", elems,
                "read_by", new ArrayList<>(Collections.singletonList(me))));
    }

    /** The messages of a conversation of the user, oldest first. */
    private static List<Map<String, Object>> conversation(String me, String type, String peer) {
        return Store.where("im_message", m -> type.equals(m.get("type")) && ("Group".equals(type) ? peer.equals(m.get("receiver"))
                : me.equals(m.get("sender")) && peer.equals(m.get("receiver")) || peer.equals(m.get("sender")) && me.equals(m.get("receiver"))));
    }

    private static int unreadIm(String me, String type, String peer) {
        return (int) conversation(me, type, peer).stream().filter(m -> !Store.items(m, "read_by").contains(me)).count();
    }

    /** The points a reader pays for a message: the figure its Custom element carries (mNeedCostPoints), else the given price. */
    static double figure(Map<String, Object> m, double otherwise) {
        for (Object elem : Store.items(m, "elems")) {
            if ("Custom".equals(((Map<?, ?>) elem).get("type"))) {
                Map<String, Object> data = Store.plain(new JsonParser().parse(text(((Map<?, ?>) elem).get("data"))));
                return Store.number(data.getOrDefault("mNeedCostPoints", otherwise));
            }
        }
        return otherwise;
    }

    /** A message as the IM stand-in reads it: seconds, the sender's profile, the tips' profiles. */
    private static Map<String, Object> imMessage(Map<String, Object> m) {
        List<Object> elems = new ArrayList<>();
        for (Map<String, Object> elem : (List<Map<String, Object>>) m.get("elems")) {
            Map<String, Object> copy = new LinkedHashMap<>(elem);
            if ("GroupTips".equals(elem.get("type"))) {
                Map<String, Object> profiles = new LinkedHashMap<>();
                ((List<?>) elem.get("users")).forEach(u -> profiles.put(text(u), profile(text(u))));
                copy.put("profiles", profiles);
            }
            elems.add(copy);
        }
        return map("id", id(m), "sender", m.get("sender"), "time", millis(m.get("time")) / 1000,
                "sender_profile", profile(text(m.get("sender"))), "elems", elems);
    }

    private static Map<String, Object> profile(String user) {
        Map<String, Object> meta = meta(user);
        return map("identifier", user, "nickname", meta.getOrDefault("nickname", ""), "face_url", meta.getOrDefault("image_thumb", ""));
    }

    // ---- live rooms ----

    private static void liveRooms() {
        AppServer.on("get_broadcast_room_list", call -> {
            String me = id(call.user());
            List<Object> rooms = new ArrayList<>();
            for (Map<String, Object> room : call.page(Store.newest(Store.list("live_room")), "count", -1)) {
                rooms.add(room(room, me));
            }
            return ok(map("room_list", rooms));
        });
        AppServer.on("get_broadcast_room_type", call -> {
            List<Object> types = new ArrayList<>();
            Store.list("live_room_type").forEach(t -> types.add(t.get("name")));
            return ok(map("room_type_list", types));
        });
        AppServer.on("get_room_info", call -> ok(map("room_info", room(call.record("live_room", "room_id"), id(call.user())))));
        AppServer.onPost("create_broadcast_room", call -> {
            Map<String, Object> user = staff(call.user(), "专家", "管理员");
            Map<String, Object> room = map("speaker_id", id(user), "price", "0", "status", "wait", "applicants", new ArrayList<>());
            Store.add("live_room", roomFields(call, room));
            return ok("OK");
        });
        AppServer.onPost("update_room_info", call -> {
            roomFields(call, ownRoom(call));
            return ok("OK");
        });
        for (String[] change : new String[][]{{"open_broadcast_room", "open"}, {"close_broadcast_room", "wait"}}) {
            AppServer.onPost(change[0], call -> {
                ownRoom(call).put("status", change[1]);
                return ok("OK");
            });
        }
        AppServer.onPost("cancel_broadcast_room", call -> {
            Store.remove("live_room", ownRoom(call).get("id"));
            return ok("OK");
        });
        AppServer.onPost("apply_join_broadcast_room", call -> {
            Map<String, Object> user = call.user();
            Map<String, Object> room = call.record("live_room", "room_id");
            List<Object> applicants = Store.items(room, "applicants");
            if (!applicants.contains(id(user))) {
                int price = Integer.parseInt(text(room.get("price")));
                int points = Integer.parseInt(String.valueOf(user.getOrDefault("healthy_point", "0")));
                if (applicants.size() >= Integer.parseInt(text(room.get("maxusers")))) {
                    throw new ApiError("E_FAIL", "直播间人数已满");
                }
                if (price > points) {
                    throw new ApiError("E_POINTS_NOT_ENOUGN", "健康点不足");
                }
                user.put("healthy_point", String.valueOf(points - price));
                applicants.add(id(user));
            }
            return ok("OK");
        });
    }

    /** Takes the room's fields from the call; a new room needs them all, within their limits. */
    private static Map<String, Object> roomFields(Call call, Map<String, Object> room) throws ApiError {
        for (String field : new String[]{"maxusers", "room_name", "room_desc", "speaker_name", "speaker_desc", "begin_time",
                "end_time", "image", "classify"}) {
            String value = call.get(field, null);
            if (value == null && !room.containsKey(field) && !"image".equals(field)) {
                call.need(field);
            }
            if (value != null) {
                room.put(field, value);
            }
        }
        int max = Integer.parseInt(text(room.get("maxusers")).trim());
        if (max < 3 || max > 2000 || Long.parseLong(text(room.get("end_time"))) <= Long.parseLong(text(room.get("begin_time")))) {
            throw new ApiError("E_INVALID_PARAM", max < 3 || max > 2000 ? "最大人数范围为3-2000" : "结束时间须晚于开始时间");
        }
        return room;
    }

    /** The room of the call's room_id, when the caller speaks in it or is an administrator. */
    private static Map<String, Object> ownRoom(Call call) throws ApiError {
        Map<String, Object> user = call.user();
        Map<String, Object> room = call.record("live_room", "room_id");
        if (!id(user).equals(room.get("speaker_id"))) {
            staff(user, "管理员");
        }
        return room;
    }

    /** A live room as the caller sees it (RoomBean). */
    private static Map<String, Object> room(Map<String, Object> room, String me) {
        Map<String, Object> bean = new LinkedHashMap<>(room);
        bean.remove("applicants");
        bean.put("room_id", room.get("id"));
        bean.put("has_apply", String.valueOf(Store.items(room, "applicants").contains(me)));
        bean.put("joined", Store.items(room, "applicants").contains(me));
        bean.put("apply_num", String.valueOf(Store.items(room, "applicants").size()));
        return bean;
    }

    // ---- doctors and hospitals ----

    private static void doctorsAndHospitals() {
        AppServer.on("get_doctor_info", call -> ok(map("doctor_info", doctor(call.record("doctor", "doctor_id")))));
        AppServer.on("get_user_experience", call -> {
            Map<String, Object> user = call.record("user", "user_id");
            Map<String, Object> experience = new LinkedHashMap<>();
            for (String part : new String[]{"ill_experience", "medical_experience", "recover_experience"}) {
                experience.put(part, user.getOrDefault(part, map("content", "", "media_pack_list", new ArrayList<>())));
            }
            return ok(experience);
        });
        AppServer.on("get_recommend_hospital_list", call -> ok(map("hospital_list", call.page(Store.list("hospital"), "count", -1))));
        AppServer.on("get_nearest_hospital_info_list", call -> {
            double lat = Double.parseDouble(call.need("latitude"));
            double lon = Double.parseDouble(call.need("longitude"));
            List<Map<String, Object>> near = new ArrayList<>();
            for (Map<String, Object> h : Store.list("hospital")) {
                near.add(hospitalInfo(h, distance(lat, lon, ((Number) h.get("latitude")).doubleValue(), ((Number) h.get("longitude")).doubleValue())));
            }
            near.sort(Comparator.comparing(h -> Double.parseDouble(text(h.get("distance")))));
            return ok(map("hospital_info_list", call.page(near, "limit", -1)));
        });
        AppServer.on("get_search_hospital_info_list", call -> {
            String words = call.need("search_text").trim();
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map<String, Object> h : Store.where("hospital", h -> text(h.get("name")).contains(words) || text(h.get("address")).contains(words))) {
                found.add(hospitalInfo(h, null));
            }
            return ok(map("hospital_info_list", call.page(found, "count", -1)));
        });
        AppServer.on("get_hospital_info_with_doctor", call -> {
            Map<String, Object> hospital = call.record("hospital", "hospital_id");
            List<Object> doctors = new ArrayList<>();
            for (Map<String, Object> d : call.page(Store.where("doctor", "hospital_id", hospital.get("id")), "count", -1)) {
                doctors.add(doctor(d));
            }
            return ok(map("hospital_info", hospital, "doctor_info_list", doctors));
        });
    }

    /** A doctor's public details (DoctorInfoBean): the user's own meta, the hospital's name, the last login. */
    private static Map<String, Object> doctor(Map<String, Object> doctor) {
        if (doctor == null) {
            return null;
        }
        Map<String, Object> bean = new LinkedHashMap<>(doctor);
        bean.put("user_meta", meta(doctor.get("id")));
        Map<String, Object> hospital = Store.find("hospital", doctor.get("hospital_id"));
        bean.put("hospital", hospital == null ? "" : hospital.get("name"));
        bean.put("hospital_name", bean.get("hospital"));
        List<Map<String, Object>> logins = Store.where("session", "user_id", doctor.get("id"));
        bean.put("last_login_time", String.valueOf(millis(logins.isEmpty() ? doctor.get("last_login_time") : logins.get(logins.size() - 1).get("time"))));
        return bean;
    }

    /** A hospital in the search lists' shape (HospitalInfoBean); distance in metres, when known. */
    private static Map<String, Object> hospitalInfo(Map<String, Object> h, Double distance) {
        Map<String, Object> bean = new LinkedHashMap<>(h);
        bean.put("title", h.get("name"));
        bean.put("image", h.get("image_url"));
        bean.put("distance", distance == null ? "" : String.valueOf(Math.round(distance)));
        return bean;
    }

    private static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    // ---- small helpers ----

    private static String id(Map<String, Object> record) {
        return text(record.get("id"));
    }

    /** A user's user_meta (a copy); empty for none. */
    private static Map<String, Object> meta(Object userId) {
        Map<String, Object> user = Store.find("user", userId);
        Object meta = user == null ? null : user.get("user_meta");
        return meta == null ? new LinkedHashMap<>() : new LinkedHashMap<>((Map<String, Object>) meta);
    }

    /** The user, when the title is one of the given ones; else E_PERMISSION_DENIED. */
    private static Map<String, Object> staff(Map<String, Object> user, String... titles) throws ApiError {
        if (!Arrays.asList(titles).contains(user.get("title"))) {
            throw new ApiError("E_PERMISSION_DENIED", "没有权限");
        }
        return user;
    }

    /** A server time ("yyyy-MM-dd HH:mm:ss") in milliseconds; 0 for none. */
    private static long millis(Object time) {
        try {
            return time == null ? 0 : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(text(time)).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /** Whether the record's time is today or within the days before (days 1 = today). */
    private static boolean within(Map<String, Object> record, int days) {
        Calendar start = Calendar.getInstance();
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.add(Calendar.DAY_OF_MONTH, 1 - days);
        return millis(record.get("time")) >= start.getTimeInMillis();
    }
}

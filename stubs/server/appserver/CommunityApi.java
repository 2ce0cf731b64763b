// Stand-in of the app's server (stubs/server): dynamics, articles, evaluations, collections, search, ads (P3).
package appserver;

import appserver.AppServer.ApiError;
import appserver.AppServer.Call;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Predicate;

/**
 * Kinds: "dynamic" {id, user_id, content, media_pack_list, public, last_update}; "post" (articles)
 * {id, user_id, title, image, post_type, classify_id, content (the editor's blocks), abstract, link
 * (a repost's address), be_praise, healthy_points, last_update, goods_meta (sold for points)};
 * "comment" {id, user_id, type (dynamic_reply, document_reply, case_reject, reject_reply), target_id,
 * parent_id, root_id, content, media_pack_list, last_update}; "notice" (chat room notices); shared
 * "book_read" (MineApi's),
 * "praise" (type dynamic, post, the reply types, or ugc_type_useful/useless for marks), "collect"
 * (type post or case), "report". From data.json: "ad", "agreement" (pages and the UGC alert),
 * "classify" (article categories), "search_classify", "praise_amount", "invite", "course_map",
 * "book_section". Lists count start_index from 1 and come newest first, replies oldest first.
 */
final class CommunityApi {

    private CommunityApi() {
    }

    static void register() {
        // ---- dynamics ----
        AppServer.onPost("post_dynamic", call -> {
            Map<String, Object> d = Store.map("content", call.need("content"), "media_pack_list", media(call), "public", false);
            Store.add("dynamic", stamp(d, call));
            return AppServer.ok("OK");
        });
        AppServer.on("get_all_dynamic_list", call -> AppServer.ok(Store.map("dynamic_list",
                dynamics(call, Store.newest(Store.list("dynamic"))))));
        AppServer.on("get_user_all_dynamics", call -> {
            String user = call.get("user_id", "").isEmpty() ? uid(call) : call.get("user_id");
            return AppServer.ok(Store.map("dynamic_list", dynamics(call, Store.newest(Store.where("dynamic", "user_id", user)))));
        });
        AppServer.on("get_user_reply_dynamics", call -> {
            String user = uid(call);
            return AppServer.ok(Store.map("dynamic_list", dynamics(call, Store.newest(Store.where("dynamic",
                    d -> !replies("dynamic_reply", d.get("id"), r -> user.equals(text(r.get("user_id")))).isEmpty())))));
        });
        AppServer.on("get_dynamic_with_demo_replys", call -> {
            List<Map<String, Object>> tabs = new ArrayList<>();
            for (Map<String, Object> d : dynamics(call, Store.newest(Store.where("dynamic", "public", true)))) {
                d.put("dynamic_id", d.get("id"));
                d.put("demo_replys", replyList(AppServer.page(replies("dynamic_reply", d.get("id"), r -> true), 0, 3), call.userId()));
                tabs.add(d);
            }
            return AppServer.basic(Store.map("result", tabs));
        });
        AppServer.on("get_dynamic_info_with_reply", call -> {
            Map<String, Object> d = call.record("dynamic", "dynamic_id");
            return AppServer.ok(Store.map("dynamic_info", dynamic(d, call.userId(), call.host),
                    "reply_list", replyList(call.page(replies("dynamic_reply", d.get("id"), r -> true)), call.userId())));
        });
        AppServer.onPost("reply_dynamic", call -> {
            Map<String, Object> d = call.record("dynamic", "dynamicid");
            reply(call, "dynamic_reply", d.get("id"), call.get("replyid", ""));
            ChatApi.notice(d.get("user_id"), "dynamic", "dynamic_reply", call.need("content"), d.get("id"), uid(call));
            return AppServer.ok("OK");
        });
        AppServer.onPost("delete_dynamic", call -> {
            Map<String, Object> d = call.record("dynamic", "dynamic_id");
            own(call, d);
            Store.remove("dynamic", d.get("id"));
            Store.list("comment").removeIf(c -> Objects.equals(text(c.get("target_id")), text(d.get("id"))));
            return AppServer.ok("OK");
        });
        AppServer.onPost("set_dynamic_public", call -> {
            Map<String, Object> d = call.record("dynamic", "dynamic_id");
            if (!"管理员".equals(call.user().get("title"))) {
                throw new ApiError("E_PERMISSION_DENIED", "只有管理员可以公开动态");
            }
            d.put("public", Boolean.parseBoolean(call.need("public")));
            return AppServer.ok("OK");
        });
        AppServer.on("praise_dynamic", call -> {
            Map<String, Object> d = call.record("dynamic", "dynamicid");
            praise(call, "dynamic", d.get("id"));
            if (Boolean.parseBoolean(call.need("praise"))) {
                ChatApi.notice(d.get("user_id"), "dynamic", "dynamic_praise", "赞了你的动态", d.get("id"), uid(call));
            }
            return AppServer.basic(Store.map());
        });
        AppServer.on("mark_ugc_content", call -> {
            String user = uid(call);
            String type = call.need("ugc_type");
            Object id = call.record(type, "ugc_id").get("id");
            Store.list("praise").removeIf(p -> user.equals(text(p.get("user_id"))) && text(id).equals(text(p.get("target_id")))
                    && String.valueOf(p.get("type")).startsWith(type + "_use"));
            if (!call.get("mark", "").isEmpty()) {
                Store.add("praise", Store.map("user_id", user, "type", type + "_" + call.get("mark"), "target_id", id));
            }
            return AppServer.ok("OK");
        });
        AppServer.on("get_ugc_alert", call -> AppServer.ok(agreement(call.need("alert_type"))));
        AppServer.on("get_chatroom_notice", call -> {
            List<Map<String, Object>> notices = Store.where("notice", "group_id", call.need("group_id"));
            return AppServer.ok(notices.isEmpty() ? Store.map("id", call.get("group_id"), "content", "", "create_time", "")
                    : notices.get(notices.size() - 1));
        });
        AppServer.onPost("set_chatroom_notice", call -> {
            Object title = call.user().get("title");
            if (!"管理员".equals(title) && !"专家".equals(title)) {
                throw new ApiError("E_PERMISSION_DENIED", "没有设置公告的权限");
            }
            Store.add("notice", Store.map("id", call.need("group_id") + "-" + Store.newId(), "group_id", call.get("group_id"),
                    "content", call.need("content"), "create_time", Store.now()));
            return AppServer.ok("OK");
        });
        // reject records of a case (PostDynamicActivity types 4 and 5), read back as a dynamic
        AppServer.onPost("reject_medical_case_v2", call -> {
            InquiryApi.reviewer(call);
            Map<String, Object> c = call.record("case", "case_id");
            InquiryApi.reject(c, call.need("content"), call.userId());
            reply(call, "case_reject", c.get("id"), "");
            return AppServer.ok("OK");
        });
        AppServer.onPost("reply_reject_record", call -> {
            Map<String, Object> record = call.record("comment", "record_id");
            reply(call, "reject_reply", record.get("id"), call.get("reply_id", ""));
            return AppServer.ok("OK");
        });
        AppServer.on("get_reject_info", call -> {
            List<Map<String, Object>> records = replies("case_reject", call.record("case", "case_id").get("id"), r -> true);
            if (records.isEmpty()) {
                throw new ApiError("E_INVALID_PARAM", "该病历没有驳回记录");
            }
            Map<String, Object> record = records.get(records.size() - 1);
            return AppServer.ok(Store.map("reject_record", replyOf(record, call.userId()),
                    "reply_list", replyList(replies("reject_reply", record.get("id"), r -> true), call.userId())));
        });

        // ---- replies, praises, reports ----
        AppServer.onPost("praise_reply", call -> {
            praise(call, call.need("reply_type"), comment(call.need("reply_id")));
            return AppServer.ok("OK");
        });
        AppServer.onPost("delete_comment", call -> {
            String type = call.get("type", "");
            String id = call.need("comment_id");
            Map<String, Object> c = Store.find(type.startsWith("case") ? "case_reply" : "comment", id);
            if (c == null) {
                throw new ApiError("E_INVALID_PARAM", "评论不存在");
            }
            own(call, c);
            Store.remove(type.startsWith("case") ? "case_reply" : "comment", id);
            Store.list("comment").removeIf(r -> id.equals(text(r.get("root_id"))));
            return AppServer.ok("OK");
        });
        AppServer.onPost("report", call -> {
            Store.add("report", Store.map("user_id", uid(call), "type", "user",
                    "target_id", call.record("user", "report_user_id").get("id"),
                    "reason", call.need("type") + ": " + call.get("content", ""), "media_pack_list", media(call)));
            return AppServer.ok("OK");
        });

        // ---- articles ----
        AppServer.on("get_all_classify", call -> AppServer.ok(Store.map("classify_meta_list", Store.list("classify"))));
        for (String path : new String[]{"create_post", "create_post_by_url2", "update_post", "update_post_by_url2"}) {
            AppServer.onPost(path, call -> {
                Map<String, Object> p = path.startsWith("update") ? call.record("post", "post_id") : Store.map();
                if (path.startsWith("update")) {
                    own(call, p);
                } else {
                    p.put("classify_id", call.get("classify_id", ""));
                    p.put("post_type", call.get("type", "friendDOC"));
                }
                p.put("title", call.need("title"));
                p.put("image", call.need("image"));
                p.put("content", call.get("json_format") == null ? p.getOrDefault("content", new ArrayList<>())
                        : Store.plain(new com.google.gson.JsonParser().parse(call.get("json_format"))));
                p.put("abstract", path.endsWith("url2") ? call.need("post_abstract") : "");
                p.put("link", path.endsWith("url2") ? call.need("url") : "");
                p.put("be_praise", Boolean.parseBoolean(call.get("be_praise", "false")));
                p.put("healthy_points", call.get("healthy_points", "0"));
                if (path.startsWith("update")) {
                    p.put("last_update", String.valueOf(System.currentTimeMillis()));
                } else {
                    Store.add("post", stamp(p, call));
                }
                return AppServer.ok("OK");
            });
        }
        AppServer.on("get_post_content_by_id", call -> {
            Map<String, Object> p = call.record("post", "post_id");
            boolean repost = !String.valueOf(p.get("link")).isEmpty();
            return AppServer.ok(Store.map("title", p.get("title"), "image", p.get("image"), "post_type", p.get("post_type"),
                    "content", p.get("content"), "html5_content", repost ? "" : html(p), "url", p.get("link"), "abstraction", p.get("abstract")));
        });
        AppServer.on("get_posts_by_classify", call -> {
            String classify = call.get("classify_id", "");
            String user = call.get("user_id", "");
            return AppServer.ok(Store.map("post_info_list", posts(call, Store.newest(Store.where("post",
                    p -> (classify.isEmpty() || classify.equals(p.get("classify_id"))) && (user.isEmpty() || user.equals(text(p.get("user_id")))))))));
        });
        AppServer.on("get_post_list_by_forum", call -> AppServer.ok(Store.map("post_info_list",
                posts(call, Store.newest(Store.where("post", "post_type", call.need("forum")))))));
        AppServer.on("get_user_all_posts", call -> AppServer.ok(Store.map("post_info_list",
                posts(call, Store.newest(Store.where("post", "user_id", uid(call)))))));
        AppServer.on("get_user_reply_posts", call -> {
            String user = uid(call);
            return AppServer.ok(Store.map("post_info_list", posts(call, Store.newest(Store.where("post",
                    p -> !replies("document_reply", p.get("id"), r -> user.equals(text(r.get("user_id")))).isEmpty())))));
        });
        AppServer.on("get_post_info_by_id", call -> AppServer.ok(Store.map("post_info",
                post(call.record("post", "post_id"), call.userId(), call.host))));
        AppServer.on("get_post_with_hierarchy_replys", call -> {
            Map<String, Object> p = call.record("post", "post_id");
            List<Map<String, Object>> roots = replies("document_reply", p.get("id"), r -> text(r.get("root_id")).isEmpty());
            return AppServer.ok(Store.map("comment_list", replyList(call.page(roots), call.userId()),
                    "has_collect", collected(call.userId(), "post", p.get("id")), "post_url", post(p, call.userId(), call.host).get("url"),
                    "reply_num", String.valueOf(replies("document_reply", p.get("id"), r -> true).size())));
        });
        AppServer.on("get_post_root_reply_details", call -> {
            Map<String, Object> root = call.record("comment", "root_reply_id");
            List<Map<String, Object>> all = Store.where("comment", "root_id", root.get("id"));
            return AppServer.basic(Store.map("result", Store.map("root_comment", replyOf(root, call.userId()),
                    "descendant_reply_num", String.valueOf(all.size()), "descendant_comment_list", replyList(call.page(all), call.userId()))));
        });
        AppServer.onPost("reply_post", call -> {
            Map<String, Object> p = call.record("post", "post_id");
            reply(call, "document_reply", p.get("id"), call.get("replyid", call.get("reply_id", "")));
            ChatApi.notice(p.get("user_id"), "document", "document_reply", call.need("content"), p.get("id"), uid(call));
            return AppServer.ok("OK");
        });
        AppServer.on("praise_post", call -> {
            praise(call, "post", call.record("post", "post_id").get("id"));
            return AppServer.basic(Store.map());
        });
        AppServer.onPost("delete_post", call -> {
            Map<String, Object> p = call.record("post", "post_id");
            own(call, p);
            Store.remove("post", p.get("id"));
            Store.list("comment").removeIf(c -> Objects.equals(text(c.get("target_id")), text(p.get("id"))));
            Store.list("collect").removeIf(c -> "post".equals(c.get("type")) && Objects.equals(text(c.get("target_id")), text(p.get("id"))));
            return AppServer.ok("OK");
        });
        AppServer.on("post_page", call -> html(call.record("post", "id")));
        AppServer.on("static/img/fengexian@3x.png", call -> java.util.Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg=="));

        // ---- collections ----
        AppServer.onPost("collect_post", call -> collect(call, "post", call.record("post", "post_id").get("id")));
        AppServer.onPost("collect_medical_case", call -> collect(call, "case", call.record("case", "case_id").get("id")));
        AppServer.on("get_my_post_collect", call -> {
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map<String, Object> c : Store.newest(Store.where("collect", r -> "post".equals(r.get("type")) && text(r.get("user_id")).equals(uidOf(call))))) {
                found.add(Store.find("post", c.get("target_id")));
            }
            found.removeIf(Objects::isNull);
            return AppServer.ok(Store.map("post_info_list", posts(call, found)));
        });
        AppServer.on("get_user_all_collects", call -> {
            String user = call.get("user_id", "").isEmpty() ? uid(call) : call.get("user_id");
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> c : Store.newest(Store.where("collect", "user_id", user))) {
                Map<String, Object> target = Store.find(String.valueOf(c.get("type")), c.get("target_id"));
                if (target != null) {
                    list.add(Store.map("create_time", c.get("time"), "main_id", text(target.get("id")), "title", target.get("title"),
                            "post_type", "post".equals(c.get("type")) ? target.get("post_type") : "case",
                            "user_meta", meta(target.getOrDefault("user_id", ((Map<?, ?>) target.getOrDefault("user_meta", Store.map())).get("id")))));
                }
            }
            return AppServer.ok(Store.map("collect_list", call.page(list)));
        });

        // ---- cases of my clinics (the kind "case" of P2, in MedicalCaseBean's shape) ----
        // unfinished: the inquiry form is still being written (inquiry_state edit); finished: sent
        AppServer.on("get_unfinished_case_list", call -> cases(call, c -> "edit".equals(c.get("inquiry_state")) && mine(call, c)));
        AppServer.on("get_finished_case_list", call -> cases(call, c -> !"edit".equals(c.get("inquiry_state")) && mine(call, c)));
        AppServer.on("get_user_medical_case_list", call -> cases(call, c -> !"edit".equals(c.get("inquiry_state")) && mine(call, c)));
        AppServer.on("get_my_medical_case_collect", call -> cases(call, c -> collected(uidOf(call), "case", c.get("id"))));
        AppServer.on("get_med_case_info_with_reply", call -> {
            Map<String, Object> c = call.record("case", "case_id");
            List<Map<String, Object>> replies = new ArrayList<>();
            for (Map<String, Object> r : call.page(Store.where("case_reply", "case_id", c.get("id")))) {
                Map<String, Object> a = new LinkedHashMap<>(r);
                a.put("comment_id", text(r.get("id")));
                a.putIfAbsent("user_meta", meta(r.get("user_id")));
                replies.add(a);
            }
            return AppServer.ok(Store.map("comment_list", replies, "has_collect", collected(call.userId(), "case", c.get("id")),
                    "case_url", c.get("url")));
        });

        // ---- search ----
        AppServer.on("get_search_classify", call -> AppServer.ok(Store.map("classify_list", Store.list("search_classify"))));
        AppServer.on("get_kw_search", call -> {
            String kw = call.need("kw");
            String classify = call.need("classify");
            List<Map<String, Object>> found = new ArrayList<>();
            if ("user".equals(classify)) {
                for (Map<String, Object> u : Store.list("user")) {
                    Map<?, ?> m = (Map<?, ?>) u.get("user_meta");
                    if (String.valueOf(m.get("nickname")).contains(kw)) {
                        found.add(Store.map("classify", classify, "id", text(u.get("id")), "title", m.get("nickname"),
                                "attr", m.get("signatrue"), "image", m.get("image_thumb"), "user_meta", m));
                    }
                }
            } else {
                String kind = "plan".equals(classify) ? "train_course" : classify;
                for (Map<String, Object> r : Store.newest(Store.list(kind))) {
                    String title = String.valueOf(r.getOrDefault("title", r.getOrDefault("name", r.get("content"))));
                    String body = new Gson().toJson(r.get("content")) + r.get("description") + r.get("abstract");
                    if (title.contains(kw) || body.contains(kw)) {
                        found.add(Store.map("classify", classify, "id", text(r.get("id")), "title", title,
                                "attr", r.getOrDefault("abstract", r.getOrDefault("description", title)),
                                "image", r.get("image"), "user_meta", meta(r.getOrDefault("user_id",
                                        ((Map<?, ?>) r.getOrDefault("user_meta", Store.map())).get("id")))));
                    }
                }
            }
            return AppServer.ok(Store.map("search_list", call.page(found)));
        });

        // ---- ads, agreements, invitation, praise amounts, course map, reading ----
        AppServer.on("get_ad_list", call -> AppServer.ok(Store.map("ad_list", Store.where("ad",
                a -> call.get("key", "").isEmpty() || String.valueOf(a.get("key")).contains(call.get("key"))))));
        for (String page : new String[]{"service", "privacy", "member"}) {
            AppServer.on(page + "_agreement", call -> {
                Map<String, Object> a = agreement(page);
                return "<html><head><meta charset=\"utf-8\"><title>" + a.get("title") + "</title></head><body><h3>"
                        + a.get("title") + "</h3><p>" + a.get("content") + "</p></body></html>";
            });
        }
        AppServer.on("get_invite_code", call -> {
            Map<String, Object> user = call.user();
            if (user.get("invite_code") == null || "invite_code".equals(call.get("refresh"))) {
                user.put("invite_code", String.format("%06d", Long.parseLong(Store.newId()) * 7919 % 1000000));
                user.put("invite_code_expiration", new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US)
                        .format(new java.util.Date(System.currentTimeMillis() + 30L * 86400000)));
            }
            Map<String, Object> info = new LinkedHashMap<>(Store.list("invite").get(0));
            info.put("invite_user_code", user.get("invite_code"));
            info.put("invite_doctor_code", user.get("invite_code"));
            info.put("invite_code_expiration", user.get("invite_code_expiration"));
            info.put("sale_count", String.valueOf(Store.where("user", "invite", user.get("invite_code")).size()));
            return AppServer.ok(info);
        });
        // the page that shares the app (ReCommendActivity, a dynamic's share_url): the download link
        AppServer.on("share.html", call -> "<html><head><meta charset=\"utf-8\"></head><body><a href=\""
                + Store.list("invite").get(0).get("share_download_link") + "\">下载伸腰</a></body></html>");
        AppServer.on("get_praise_list", call -> {
            List<Object> fees = new ArrayList<>();
            for (Map<String, Object> p : Store.list("praise_amount")) {
                fees.add(p.get("fee"));
            }
            return AppServer.ok(Store.map("praise_list", fees));
        });
        AppServer.on("get_course_map_list", call -> {
            List<Object> names = new ArrayList<>();
            for (Map<String, Object> c : Store.list("course_map")) {
                names.add(c.get("name"));
            }
            return AppServer.ok(Store.map("course_map_list", names));
        });
        AppServer.on("get_section_content", call -> {
            if (!MineApi.canRead(call.record("book", "book_id"), AccountApi.sessionUser(call))) {
                throw new ApiError("E_NEED_VIP", "购买课程后才能阅读");
            }
            List<Map<String, Object>> sections = Store.where("book_section", "book_id", call.need("book_id"));
            int index = call.num("page_index", 1);
            for (Map<String, Object> s : sections) {
                if (text(s.get("page_index")).equals(String.valueOf(index))) {
                    return AppServer.ok(Store.map("title", s.get("title"), "content", s.get("content"),
                            "next_page_index", index < sections.size() ? String.valueOf(index + 1) : "",
                            "prev_page_index", index > 1 ? String.valueOf(index - 1) : ""));
                }
            }
            throw new ApiError("E_INVALID_PARAM", "没有这一页");
        });
        AppServer.on("get_next_level_book", call -> {
            List<Map<String, Object>> books = Store.list("book");
            int at = books.indexOf(call.record("book", "book_id"));
            Map<String, Object> next = at + 1 < books.size() ? new LinkedHashMap<>(books.get(at + 1)) : null;
            if (next != null) {
                next.put("book_info", new LinkedHashMap<>(next));
            }
            return AppServer.ok(next);
        });
        // the user's reading of the book (MineApi's "book_read"), made at the first save
        AppServer.on("save_user_read_progress", call -> {
            String user = uid(call);
            String book = call.need("book_id");
            if (!MineApi.canRead(call.record("book", "book_id"), call.user())) {
                throw new ApiError("E_NEED_VIP", "购买课程后才能阅读");
            }
            List<Map<String, Object>> reads = Store.where("book_read", r -> user.equals(text(r.get("user_id"))) && book.equals(text(r.get("book_id"))));
            Map<String, Object> read = reads.isEmpty() ? Store.add("book_read", Store.map("user_id", user, "book_id", book)) : reads.get(0);
            read.put("page_index", call.need("page_index"));
            read.put("read_progress", call.get("progress", "0"));
            return AppServer.ok("OK");
        });
    }

    // ---- answers in the callers' shapes ----

    private static List<Map<String, Object>> dynamics(Call call, List<Map<String, Object>> all) {
        return answers(call, all, CommunityApi::dynamic);
    }

    /** A dynamic as DynamicBean: the record with its author, counts and the viewer's praise and mark. */
    private static Map<String, Object> dynamic(Map<String, Object> d, String viewer, String host) {
        Map<String, Object> a = new LinkedHashMap<>(d);
        Object id = d.get("id");
        a.put("user_meta", meta(d.get("user_id")));
        a.put("praise_num", praises("dynamic", id));
        a.put("is_praised", praised(viewer, "dynamic", id));
        a.put("reply_num", String.valueOf(replies("dynamic_reply", id, r -> true).size()));
        a.put("useful_num", praises("dynamic_useful", id));
        a.put("useless_num", praises("dynamic_useless", id));
        a.put("mark", praised(viewer, "dynamic_useful", id) ? "useful" : praised(viewer, "dynamic_useless", id) ? "useless" : "");
        a.put("share_url", "https://" + host + "/share.html?dynamic_id=" + id);
        return a;
    }

    private static List<Map<String, Object>> posts(Call call, List<Map<String, Object>> all) {
        return answers(call, all, CommunityApi::post);
    }

    /** The page of records the call asks for, each as the callers' bean (for the caller, on its host). */
    private static List<Map<String, Object>> answers(Call call, List<Map<String, Object>> all, Answer answer) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> r : call.page(all)) {
            list.add(answer.of(r, call.userId(), call.host));
        }
        return list;
    }

    private interface Answer {
        Map<String, Object> of(Map<String, Object> record, String viewer, String host);
    }

    /** An article as PostInfoBean; its page is the stand-in's post_page, a repost's the linked one. */
    private static Map<String, Object> post(Map<String, Object> p, String viewer, String host) {
        Object id = p.get("id");
        String url = String.valueOf(p.get("link")).isEmpty() ? "https://" + host + "/post_page?id=" + id : String.valueOf(p.get("link"));
        Map<?, ?> goods = (Map<?, ?>) p.get("goods_meta");
        return Store.map("id", text(id), "title", p.get("title"), "abstract", p.get("abstract"), "image", p.get("image"),
                "last_update", p.get("last_update"), "user_meta", meta(p.get("user_id")), "is_goods", goods != null, "goods_meta", goods,
                "purchase", goods != null && MineApi.bought(viewer, goods.get("goods_id")), "share_url", url,
                "url", url, "post_type", p.get("post_type"),
                "praise_num", praises("post", id),
                "is_praised", praised(viewer, "post", id), "reply_num", String.valueOf(replies("document_reply", id, r -> true).size()));
    }

    /** An article's page: its title and the editor's blocks. */
    private static String html(Map<String, Object> p) {
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body><h2>" + p.get("title") + "</h2>");
        for (Object block : (List<?>) p.getOrDefault("content", Collections.emptyList())) {
            Map<?, ?> b = (Map<?, ?>) block;
            html.append(b.get("text") != null ? "<span>" + b.get("text") + "</span>" : b.get("crlf") != null ? "<br>"
                    : b.get("img_url") != null ? "<img src=\"" + b.get("img_url") + "\">" : b.get("cut_line") != null ? "<hr>"
                    : b.get("href_url") != null ? "<a href=\"" + b.get("href_url") + "\">" + b.get("href_name") + "</a>"
                    : "<p>" + b.get("course_name") + "</p>");
        }
        return html.append("</body></html>").toString();
    }

    /** A reply in every reply bean's shape (ReplyBean, CommentBean, DynamicCommentBean, ReplyDetailCommentBean). */
    private static Map<String, Object> replyOf(Map<String, Object> r, String viewer) {
        Map<String, Object> a = new LinkedHashMap<>(r);
        Object id = r.get("id");
        Map<String, Object> parent = Store.find("comment", r.get("parent_id"));
        a.put("comment_id", text(id));
        a.put("user_meta", meta(r.get("user_id")));
        a.put("ref_user_meta", parent == null ? null : meta(parent.get("user_id")));
        a.put("praise_num", String.valueOf(Store.where("praise", p -> String.valueOf(p.get("type")).endsWith("reply") && same(p.get("target_id"), id)).size()));
        a.put("is_praised", !Store.where("praise", p -> same(p.get("user_id"), viewer) && same(p.get("target_id"), id)).isEmpty());
        a.putAll(MineApi.replyCharge(r, viewer));
        if ("document_reply".equals(r.get("type")) && text(r.get("root_id")).isEmpty()) {
            List<Map<String, Object>> descendants = Store.where("comment", "root_id", id);
            a.put("descendant_reply_num", String.valueOf(descendants.size()));
            a.put("demo_replys", replyList(AppServer.page(descendants, 0, 3), viewer));
        }
        return a;
    }

    private static List<Map<String, Object>> replyList(List<Map<String, Object>> replies, String viewer) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> r : replies) {
            list.add(replyOf(r, viewer));
        }
        return list;
    }

    private static Map<String, Object> cases(Call call, Predicate<Map<String, Object>> filter) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> c : call.page(Store.newest(Store.where("case", filter)))) {
            Map<String, Object> a = new LinkedHashMap<>(c);
            a.putIfAbsent("user_meta", meta(c.get("user_id")));
            list.add(a);
        }
        return AppServer.ok(Store.map("medical_case_list", list));
    }

    /** Whether a case belongs to the user the call names (userid), else to the caller. */
    private static boolean mine(Call call, Map<String, Object> c) {
        String user = call.get("userid", "").isEmpty() ? uidOf(call) : call.get("userid");
        Object owner = c.getOrDefault("user_id", ((Map<?, ?>) c.getOrDefault("user_meta", Store.map())).get("id"));
        return user != null && user.equals(text(owner));
    }

    private static Map<String, Object> agreement(String id) throws ApiError {
        Map<String, Object> a = Store.find("agreement", id);
        if (a == null) {
            throw new ApiError("E_INVALID_PARAM", "没有这份文本");
        }
        return a;
    }

    // ---- what calls change ----

    /** Stores a reply of a type to a target, under the reply it answers (if any) and that reply's root. */
    private static void reply(Call call, String type, Object target, String parentId) throws ApiError {
        Map<String, Object> parent = parentId.isEmpty() ? null : Store.find("comment", parentId);
        if (!parentId.isEmpty() && parent == null) {
            throw new ApiError("E_INVALID_PARAM", "回复的评论不存在");
        }
        String root = parent == null ? "" : text(parent.get("root_id")).isEmpty() ? text(parent.get("id")) : text(parent.get("root_id"));
        Store.add("comment", stamp(Store.map("type", type, "target_id", target, "parent_id", parentId,
                "root_id", "document_reply".equals(type) ? root : "", "content", call.need("content"), "media_pack_list", media(call)), call));
    }

    private static void praise(Call call, String type, Object target) throws ApiError {
        String user = uid(call);
        Store.list("praise").removeIf(p -> user.equals(text(p.get("user_id"))) && type.equals(p.get("type")) && same(p.get("target_id"), target));
        if (Boolean.parseBoolean(call.need("praise"))) {
            Store.add("praise", Store.map("user_id", user, "type", type, "target_id", target));
        }
    }

    private static Map<String, Object> collect(Call call, String type, Object target) throws ApiError {
        Map<String, Object> user = call.user();
        String id = text(user.get("id"));
        Store.list("collect").removeIf(c -> id.equals(text(c.get("user_id"))) && type.equals(c.get("type")) && same(c.get("target_id"), target));
        if (Boolean.parseBoolean(call.need("collect"))) {
            Store.add("collect", Store.map("user_id", id, "type", type, "target_id", target));
        }
        user.put("collect_num", String.valueOf(Store.where("collect", "user_id", id).size()));
        return AppServer.ok("OK");
    }

    /** Only the author (or an administrator) may change or delete a record. */
    private static void own(Call call, Map<String, Object> record) throws ApiError {
        Map<String, Object> user = call.user();
        if (!same(user.get("id"), record.get("user_id")) && !"管理员".equals(user.get("title"))) {
            throw new ApiError("E_PERMISSION_DENIED", "只能操作自己发表的内容");
        }
    }

    /** Gives a new record its author and last_update (milliseconds, as the callers read it). */
    private static Map<String, Object> stamp(Map<String, Object> record, Call call) throws ApiError {
        record.put("user_id", uid(call));
        record.put("last_update", String.valueOf(System.currentTimeMillis()));
        return record;
    }

    /** The uploaded pictures a call names (media_pack-N-origin), as MediaPack. */
    private static List<Map<String, Object>> media(Call call) {
        List<Map<String, Object>> media = new ArrayList<>();
        for (int i = 0; call.get("media_pack-" + i + "-origin") != null; i++) {
            String origin = call.get("media_pack-" + i + "-origin");
            media.add(Store.map("media_id", Store.newId(), "media_type", call.get("media_pack-" + i + "-media_type", "image"),
                    "origin", origin, "thumbnail", origin));
        }
        return media;
    }

    // ---- small helpers ----

    private static String uid(Call call) throws ApiError {
        return text(call.user().get("id"));
    }

    private static String uidOf(Call call) {
        return call.userId();
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> meta(Object userId) {
        Map<String, Object> user = Store.find("user", userId);
        return user == null ? Store.map("id", text(userId), "nickname", "") : new LinkedHashMap<>((Map<String, Object>) user.get("user_meta"));
    }

    private static List<Map<String, Object>> replies(String type, Object target, Predicate<Map<String, Object>> filter) {
        return Store.where("comment", r -> type.equals(r.get("type")) && same(r.get("target_id"), target) && filter.test(r));
    }

    private static String comment(String id) throws ApiError {
        if (Store.find("comment", id) == null && Store.find("case_reply", id) == null) {
            throw new ApiError("E_INVALID_PARAM", "评论不存在");
        }
        return id;
    }

    /** How many praises (or marks) of a type a target has, as text. */
    private static String praises(String type, Object target) {
        return String.valueOf(Store.where("praise", p -> type.equals(p.get("type")) && same(p.get("target_id"), target)).size());
    }

    private static boolean praised(String user, String type, Object target) {
        return user != null && !Store.where("praise", p -> same(p.get("user_id"), user) && type.equals(p.get("type")) && same(p.get("target_id"), target)).isEmpty();
    }

    private static boolean collected(String user, String type, Object target) {
        return user != null && !Store.where("collect", c -> same(c.get("user_id"), user) && type.equals(c.get("type")) && same(c.get("target_id"), target)).isEmpty();
    }

    private static boolean same(Object a, Object b) {
        return Objects.equals(text(a), text(b));
    }

    private static String text(Object value) {
        return value == null ? "" : Store.text(value);
    }
}

// Stand-in of the app's server (stubs/server): account, profile, health, courses and books, payments, withdrawals, settings (P6).
// No billing service settles an order here: every order stays unpaid, a balance payment never
// completes (beyond the balance it is refused as such), and a withdrawal is an application that
// waits. Health points are spent only where the user has them.
package appserver;

import appserver.AppServer.ApiError;
import appserver.AppServer.Call;

import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

final class MineApi {

    private static final String DELETED_PICTURE = "删除图片";

    private MineApi() {
    }

    static void register() {
        profile();
        health();
        books();
        payments();
        money();
        settings();
    }

    // ---- profile, phone, log off ----

    private static void profile() {
        // the fields the caller sends; the answer is the user as user_info
        AppServer.on("update_user_info", call -> {
            Map<String, Object> user = call.user();
            Map<String, Object> meta = Store.child(user, "user_meta");
            String[][] fields = {{"nickname", "nickname"}, {"sex", "sex"}, {"signatrue", "signatrue"}, {"image", "image_thumb"}};
            for (String[] field : fields) {
                if (!call.get(field[0], "").isEmpty()) {
                    meta.put(field[1], call.get(field[0]));
                }
            }
            for (String field : new String[]{"height", "weight", "birth", "image"}) {
                if (!call.get(field, "").isEmpty()) {
                    user.put("image".equals(field) ? "image_url" : field, call.get(field));
                }
            }
            if (!call.get("birth", "").isEmpty()) {
                meta.put("age", age(call.get("birth")));
            }
            return AppServer.ok(Store.map("user_info", AccountApi.userInfo(user)));
        });
        // one classify/content pair: a doctor's introduction, the signature, or an experience with pictures
        AppServer.onPost("append_user_other_info", call -> {
            Map<String, Object> user = call.user();
            String classify = call.need("classify");
            String content = call.get("content", "");
            if (classify.endsWith("_experience")) {
                Map<String, Object> experience = Store.child(user, classify);
                experience.put("content", content);
                List<Object> packs = Store.items(experience, "media_pack_list");
                for (int i = 0; call.get("media_pack-" + i + "-origin") != null; i++) {
                    String pack = "media_pack-" + i + "-";
                    if (DELETED_PICTURE.equals(call.get(pack + "description"))) {
                        packs.removeIf(p -> Objects.equals(((Map<?, ?>) p).get("media_id"), call.get(pack + "media_id")));
                    } else {
                        packs.add(Store.map("media_id", Store.newId(), "media_type", call.get(pack + "media_type", "image"),
                                "origin", call.get(pack + "origin"), "thumbnail", call.get(pack + "origin")));
                    }
                }
            } else if ("personal_sign".equals(classify)) {
                Store.child(user, "user_meta").put("signatrue", content);
            } else if ("hospital_id".equals(classify)) {
                Store.child(user, "doctor_introduce_info").put("hospital", call.record("hospital", "content"));
            } else if (Arrays.asList("name", "title", "strong", "other_hospital").contains(classify)) {
                Store.child(user, "doctor_introduce_info").put(classify, content);
            } else {
                throw new ApiError("E_INVALID_PARAM", "不支持的信息: " + classify);
            }
            return AppServer.ok("OK");
        });
        AppServer.on("get_optional_hospital", call -> AppServer.ok(Store.map("hospital_list", Store.list("hospital"))));
        // a new phone (with the SMS code sent to it) and the password that goes with it
        AppServer.onPost("bind_phone_number", call -> {
            Map<String, Object> user = call.user();
            String phone = call.need("phone");
            AccountApi.code(phone, call.need("code"));
            if (!Store.where("user", r -> phone.equals(r.get("phone")) && r != user).isEmpty()) {
                throw new ApiError("E_FAIL", "该手机号已绑定其他账号");
            }
            user.put("phone", phone);
            user.put("bind_phone", phone);
            user.put("password", call.need("password"));
            return AppServer.ok("OK");
        });
        // log off: the account's own phone and its SMS code; the account and its sessions go
        AppServer.onPost("unregister", call -> {
            Map<String, Object> user = call.user();
            String phone = call.need("phone");
            AccountApi.code(phone, call.need("code"));
            if (!phone.equals(user.get("phone"))) {
                throw new ApiError("E_FAIL", "该手机号不是当前账号的手机号");
            }
            Store.remove("user", user.get("id"));
            Store.list("session").removeIf(s -> Objects.equals(s.get("user_id"), user.get("id")));
            return AppServer.ok("OK");
        });
        // third-party accounts: the openid is kept as the user's bind_<social_type>
        AppServer.on("login_by_social_account", call -> {
            List<Map<String, Object>> users = Store.where("user", "bind_" + call.need("social_type"), call.need("openid"));
            if (users.isEmpty()) {
                throw new ApiError("E_USER_NOT_EXIST", "该账号尚未注册");
            }
            return AccountApi.loggedIn(call, users.get(0));
        });
        AppServer.on("register_from_social_account_and_bind_phone", call -> {
            String phone = call.need("phone");
            AccountApi.code(phone, call.need("code")).put("verified", true);
            List<Map<String, Object>> users = Store.where("user", "phone", phone);
            Map<String, Object> user = users.isEmpty() ? AccountApi.newUser(call, phone) : users.get(0);
            if (!call.need("password").equals(user.get("password"))) {
                throw new ApiError("E_PASSWORD_FAIL", "密码错误");
            }
            user.put("bind_" + call.need("social_type"), call.need("openid"));
            return AccountApi.loggedIn(call, user);
        });
    }

    // ---- health record, daily sign-in, drug and instrument names, reminders ----

    private static void health() {
        AppServer.on("get_my_health_info", call -> AppServer.ok(healthInfo(call.user())));
        // the health forms post user_basic and treatment_info; the plan's sign-in posts daily_record
        AppServer.on("record_user_treatment_info", call -> {
            Map<String, Object> user = call.user();
            List<Map<String, Object>> records = Store.where("health", "user_id", user.get("id"));
            Map<String, Object> health = records.isEmpty() ? Store.add("health", Store.map("user_id", user.get("id"))) : records.get(0);
            if (call.get("daily_record") != null) {
                Map<String, Object> daily = json(call.get("daily_record"));
                health.put("daily_record", daily);
                Store.items(health, "daily_history").add(Store.map("time", Store.now(), "daily_record", daily));
                return AppServer.ok("OK");
            }
            health.put("user_basic", json(call.need("user_basic")));
            health.put("treatment_info", json(call.need("treatment_info")));
            health.remove("daily_record");
            user.put("treatment_filled_in", true);
            return AppServer.ok(healthInfo(user));
        });
        AppServer.on("get_medicine_list", call -> AppServer.ok(Store.find("health_option", "options").get("medicine")));
        AppServer.on("get_instrument_list", call -> AppServer.ok(Store.find("health_option", "options").get("instrument")));
        AppServer.on("get_remind_before_operate", call -> {
            call.user();
            Map<String, Object> rule = Store.copy(Store.find("inquiry_rule", "rule"));
            rule.put("permission", true);
            return AppServer.ok(rule);
        });
    }

    /** The user's health record as HealthInfo, with the choice lists; a first one from the profile. */
    private static Map<String, Object> healthInfo(Map<String, Object> user) {
        Map<String, Object> options = Store.find("health_option", "options");
        List<Map<String, Object>> records = Store.where("health", "user_id", user.get("id"));
        Map<String, Object> record = records.isEmpty() ? Store.map() : Store.copy(records.get(0));
        Map<String, Object> meta = Store.child(user, "user_meta");
        Map<String, Object> basic = record.containsKey("user_basic") ? Store.child(record, "user_basic")
                : Store.map("nickname", meta.get("nickname"), "sex", meta.get("sex"), "birthday", user.getOrDefault("birth", ""),
                "height", user.getOrDefault("height", ""), "weight", user.getOrDefault("weight", ""), "location", "");
        Map<String, Object> treatment = Store.child(record, "treatment_info");
        Store.items(treatment, "ill_type");
        Map<String, Object> surgery = Store.child(treatment, "surgery");
        Store.items(surgery, "surgery_name_list");
        surgery.putIfAbsent("total_fee", "");
        Map<String, Object> daily = record.containsKey("daily_record") ? Store.child(record, "daily_record")
                : Store.map("ill_type", treatment.get("ill_type"), "pain_index", treatment.get("pain_index"), "numb_index", treatment.get("numb_index"),
                "medication", Store.copy(Store.child(treatment, "medication")), "assist_instrument", Store.copy(Store.child(treatment, "assist_instrument")));
        for (Map<String, Object> part : Arrays.asList(treatment, daily)) {
            for (String name : new String[]{"ill_type_list", "pain_index_list", "numb_index_list"}) {
                part.put(name, options.get(name));
            }
            Map<String, Object> medication = Store.child(part, "medication");
            Store.items(medication, "drug_list");
            medication.put("drug_dose_unit_list", options.get("drug_dose_unit_list"));
            medication.put("drug_price_unit_list", options.get("drug_price_unit_list"));
            Map<String, Object> instrument = Store.child(part, "assist_instrument");
            Store.items(instrument, "instrument_list");
            instrument.put("instrument_usetime_unit_list", options.get("instrument_usetime_unit_list"));
        }
        // the book and the data file's program for the record's ill types (the first book, no program, for none)
        List<Object> ills = Store.items(treatment, "ill_type");
        List<Map<String, Object>> books = Store.where("book", b -> !Collections.disjoint(ills, (List<?>) b.getOrDefault("ill_type", Collections.emptyList())));
        List<Map<String, Object>> courses = Store.where("train_course", c -> "".equals(c.get("create_user_id")) && ills.contains(c.get("difficulty")));
        return Store.map("user_basic", basic, "treatment_info", treatment, "daily_record", daily,
                "book_info", bookInfo(books.isEmpty() ? Store.list("book").get(0) : books.get(0), user),
                "course_meta", courses.isEmpty() ? Store.map() : TrainingApi.courseMeta(courses.get(0)), "filled_in", !records.isEmpty());
    }

    // ---- courses (books), their catalogues and reading ----

    private static void books() {
        AppServer.on("get_book_info_list", call -> {
            Map<String, Object> user = Store.find("user", call.userId());
            List<Map<String, Object>> books = new ArrayList<>();
            for (Map<String, Object> book : Store.list("book")) {
                books.add(bookInfo(book, user));
            }
            return AppServer.ok(Store.map("book_info_list", call.page(books)));
        });
        // the books that the user has begun to read
        AppServer.on("get_my_book_list", call -> {
            Map<String, Object> user = call.user();
            List<Map<String, Object>> books = new ArrayList<>();
            for (Map<String, Object> read : Store.where("book_read", "user_id", user.get("id"))) {
                books.add(bookInfo(Store.find("book", read.get("book_id")), user));
            }
            return AppServer.ok(call.page(books));
        });
        AppServer.on("get_book_buyinfo", call -> {
            Map<String, Object> user = call.user();
            Map<String, Object> book = call.record("book", "book_id");
            Map<String, Object> read = read(user, book);
            Map<String, Object> progress = read != null ? Store.map("page_index", read.get("page_index"), "read_progress", read.get("read_progress"))
                    : Store.map("page_index", "1", "read_progress", "0");
            Map<String, Object> price = Store.child(book, "price");
            return AppServer.ok(Store.map("state", !canRead(book, user) ? "not_pay" : read != null ? "progress" : "access",
                    "newest_read_progress", progress, "last_read_progress", progress,
                    "price", Store.map("title", price.get("title"), "description", price.get("description"), "price", price.get("price"))));
        });
        AppServer.onPost("begin_read", call -> {
            Map<String, Object> user = call.user();
            Map<String, Object> book = call.record("book", "book_id");
            if (!canRead(book, user)) {
                throw new ApiError("E_NEED_VIP", "购买课程后才能阅读");
            }
            if (read(user, book) == null) {
                Store.add("book_read", Store.map("user_id", user.get("id"), "book_id", book.get("id"), "page_index", "1", "read_progress", "0"));
            }
            return AppServer.ok("OK");
        });
        // the catalogue marked from the caller's reading, in a copy of the book
        AppServer.on("get_book_catalogue", call -> {
            Map<String, Object> book = Store.copy(call.record("book", "book_id")), user = AccountApi.sessionUser(call);
            marks(Store.items(book, "catalogue"), user == null ? null : read(user, book));
            return AppServer.ok(Store.map("catalogue", call.page(Store.items(book, "catalogue"))));
        });
    }

    /** Entries and their children by page_index: before the page read 100, the page read its progress, later pages (or no reading) 0. */
    @SuppressWarnings("unchecked")
    private static void marks(List<Object> entries, Map<String, Object> read) {
        double at = read == null ? 0 : Store.number(read.get("page_index"));
        for (Object e : entries) {
            Map<String, Object> entry = (Map<String, Object>) e;
            double page = Store.number(entry.get("page_index"));
            entry.put("read_progress", read == null || page > at ? "0" : page < at ? "100" : read.get("read_progress"));
            marks((List<Object>) entry.getOrDefault("children", new ArrayList<>()), read);
        }
    }

    /** A book as BookInfo: without its catalogue, is_buy when the user may read it. */
    static Map<String, Object> bookInfo(Map<String, Object> book, Map<String, Object> user) {
        Map<String, Object> info = new LinkedHashMap<>(book);
        info.remove("catalogue");
        info.put("is_buy", canRead(book, user));
        return info;
    }

    /** A free book, or any book for a member whose membership has not ended. */
    static boolean canRead(Map<String, Object> book, Map<String, Object> user) {
        return Store.number(Store.child(book, "price").get("price")) == 0 || user != null && "vip".equals(user.get("member"))
                && Store.number(user.get("member_end_time")) > System.currentTimeMillis();
    }

    private static Map<String, Object> read(Map<String, Object> user, Map<String, Object> book) {
        List<Map<String, Object>> reads = Store.where("book_read", r -> Objects.equals(r.get("user_id"), user.get("id"))
                && Objects.equals(r.get("book_id"), book.get("id")));
        return reads.isEmpty() ? null : reads.get(0);
    }

    // ---- orders (never paid), health points ----

    private static void payments() {
        AppServer.on("get_member_recharge_info", call -> AppServer.ok(Store.find("member_info", "member")));
        AppServer.on("price", call -> AppServer.ok(Store.map("price_list", Store.list("healthy_point_price"))));
        AppServer.on("get_user_member_info", call -> {
            Map<String, Object> user = call.user();
            return AppServer.ok(Store.map("member", user.get("member"), "member_end_time", user.get("member_end_time"),
                    "is_in_free_trial", user.get("is_in_free_trial"), "free_trial_end_time", user.get("free_trial_end_time")));
        });
        // Alipay and WeChat get an order to pay through their own apps, which are not here
        AppServer.on("alipay_get_buyinfo", call -> {
            Map<String, Object> order = order(call, "alipay");
            // The order string holds only the trade number, amount and subject, with no signature,
            // while a real Alipay app-payment order string also carries the app id, the method and
            // a server-made signature that Alipay checks, so this string cannot open a payment.
            return AppServer.ok(Store.map("pay_id", order.get("id"), "buystr", "out_trade_no=" + order.get("id")
                    + "&total_amount=" + order.get("total_fee") + "&subject=" + order.get("buy_type")));
        });
        AppServer.on("wxpay_get_buyinfo", call -> {
            Map<String, Object> order = order(call, "wxpay");
            // The sign field is empty here and the app and merchant ids are fixed strings, while
            // WeChat Pay's app payment needs the registered ids and a signature over these fields,
            // so the WeChat app cannot start a payment from this answer.
            return AppServer.ok(Store.map("appid", "wx_lumbar", "mch_id", "lumbar", "nonce_str", Store.newId(), "package", "Sign=WXPay",
                    "prepay_id", "wx" + order.get("id"), "sign", "", "timestamp", String.valueOf(System.currentTimeMillis() / 1000),
                    "out_trade_no", order.get("id"), "pay_id", order.get("id")));
        });
        AppServer.on("wx_check_order", call -> {
            if (Store.find("order", call.need("out_trade_no")) == null) {
                throw new ApiError("E_INVALID_PARAM", "订单不存在");
            }
            return AppServer.ok(Store.map("trade_state", "NOTPAY", "trade_state_desc", "订单未支付"));
        });
        AppServer.on("balance_pay", call -> {
            Map<String, Object> order = order(call, "balance");
            if (Store.number(order.get("total_fee")) > Store.number(call.user().get("wallet"))) {
                throw new ApiError("E_BALANCE_NOT_ENOUGH", "余额不足，订单未支付");
            }
            throw new ApiError("E_FAIL", "余额支付未完成，订单未支付");
        });
        // content bought with health points: the goods_meta of any record
        AppServer.on("purchase", call -> {
            Map<String, Object> user = call.user();
            Map<String, Object> goods = goods(call.need("goods_id"));
            boolean member = "vip".equals(user.get("member")) && Store.number(user.get("member_end_time")) > System.currentTimeMillis();
            spend(user, Store.number(goods.get(member ? "member_price" : "normal_price")), "goods", call.get("goods_id"));
            return AppServer.ok(Store.map("healthy_point", user.get("healthy_point")));
        });
        AppServer.on("purchase_comment", call -> {
            Map<String, Object> user = call.user();
            String id = call.need("comment_id");
            if ("case_v2_diagnosis".equals(call.get("comment_type"))) { // a case's diagnoses, at the case's price
                if (!bought(user.get("id"), id)) {
                    spend(user, Store.number(call.record("case", "comment_id").get("diagnosis_healthy_point")), "case_v2_diagnosis", id);
                }
                return AppServer.ok(Store.map("my_healthy_point", user.get("healthy_point")));
            }
            Map<String, Object> comment = Store.find("comment", id) != null ? Store.find("comment", id) : Store.find("case_reply", id);
            if (comment == null) {
                throw new ApiError("E_INVALID_PARAM", "评论不存在");
            }
            Map<String, Object> charge = replyCharge(comment, user.get("id"));
            if (!Boolean.TRUE.equals(charge.get("has_consumed"))) {
                spend(user, price(charge), call.get("comment_type", "comment"), id);
                credit(comment.get("user_id"), price(charge));
            }
            return AppServer.ok(Store.map("my_healthy_point", user.get("healthy_point")));
        });
        // a share earns points, three times a day
        AppServer.on("share_and_get_healthy_point", call -> {
            Map<String, Object> user = call.user();
            if (Store.where("log", r -> Objects.equals(r.get("user_id"), user.get("id")) && "share".equals(r.get("type"))
                    && Store.now().substring(0, 10).equals(Store.text(r.get("time")).substring(0, 10))).size() >= 3) {
                throw new ApiError("E_COUNT_OFF_LIMIT", "今天分享获得的健康点已达上限");
            }
            credit(user.get("id"), 5);
            log(user, "share", "分享获得健康点", "获得5个健康点");
            return AppServer.ok(Store.map("healthy_point", user.get("healthy_point")));
        });
    }

    /** An unpaid order of what the caller buys, at the product's own price where it names one. */
    private static Map<String, Object> order(Call call, String payWay) throws ApiError {
        Map<String, Object> user = call.user();
        String type = call.need("buy_type");
        String product = call.get("product_id", "");
        Object fee = product.isEmpty() ? call.need("total_fee") : null;
        for (Object item : Store.items(Store.find("member_info", "member"), "recharge_text")) {
            fee = product.equals(((Map<?, ?>) item).get("productid")) ? ((Map<?, ?>) item).get("price") : fee;
        }
        for (Map<String, Object> item : Store.list("healthy_point_price")) {
            fee = product.equals(item.get("product_id")) ? item.get("start") : fee;
        }
        if (fee == null) {
            throw new ApiError("E_INVALID_PARAM", "没有这个商品");
        }
        String target = null;
        for (String name : new String[]{"case_id", "post_id", "book_id", "customer_id"}) {
            target = call.get(name, target);
        }
        Map<String, Object> order = Store.add("order", Store.map("user_id", user.get("id"), "buy_type", type, "product_id", product,
                "total_fee", Store.text(Store.number(fee)), "target_id", target, "pay_way", payWay, "status", "unpaid"));
        log(user, "order", "订单 " + order.get("id"), type + " " + order.get("total_fee") + "元，未支付");
        return order;
    }

    private static Map<String, Object> goods(String goodsId) throws ApiError {
        for (Object kind : Store.root().values()) {
            for (Object record : kind instanceof List ? (List<?>) kind : Collections.emptyList()) {
                Object meta = ((Map<?, ?>) record).get("goods_meta");
                if (meta instanceof Map && goodsId.equals(Store.text(((Map<?, ?>) meta).get("goods_id")))) {
                    @SuppressWarnings("unchecked")
                    Map<String, Object> goods = (Map<String, Object>) meta;
                    return goods;
                }
            }
        }
        throw new ApiError("E_INVALID_PARAM", "商品不存在");
    }

    /** Spends the user's health points on something (a "purchase", no order); fewer points than the price answers E_POINT_NOT_ENOUGH. */
    static void spend(Map<String, Object> user, double price, String type, String targetId) throws ApiError {
        double points = Store.number(user.get("healthy_point"));
        if (price > points) {
            throw new ApiError("E_POINT_NOT_ENOUGH", "健康点不足");
        }
        user.put("healthy_point", Store.text(points - price));
        Store.add("purchase", Store.map("user_id", user.get("id"), "type", type, "target_id", targetId, "healthy_point", Store.text(price)));
        log(user, "point", "健康点消费", "花费" + Store.text(price) + "个健康点");
    }

    /** Credits the user (the author of what was bought) with the points. */
    static void credit(Object userId, double points) {
        Map<String, Object> user = Store.find("user", userId);
        user.put("healthy_point", Store.text(Store.number(user.get("healthy_point")) + points));
    }

    /** Whether the user bought the item with health points. */
    static boolean bought(Object userId, Object itemId) {
        return userId != null && !Store.where("purchase", p -> Objects.equals(Store.text(p.get("user_id")), Store.text(userId))
                && Objects.equals(Store.text(p.get("target_id")), Store.text(itemId))).isEmpty();
    }

    /**
     * What a paid reply or message of the author asks of the viewer: the author's charge setting of
     * that kind (update_charge_set), and has_consumed for the author and for a viewer who bought it.
     */
    static Map<String, Object> charge(Object authorId, String kind, Object itemId, Object viewerId) {
        Map<String, Object> author = Store.find("user", authorId);
        Map<String, Object> set = Store.copy(author == null ? null : author.get(kind + "_set"));
        return Store.map("healthy_point", Store.text(set.getOrDefault("healthy_point", "0")),
                "open_hp_set", Boolean.TRUE.equals(set.get("open_hp_set")), "open_praise_set", Boolean.TRUE.equals(set.get("open_praise_set")),
                "has_consumed", viewerId != null && Objects.equals(Store.text(authorId), Store.text(viewerId)) || bought(viewerId, itemId));
    }

    /** A reply's charge: a dynamic's replies fall under dynamic_comment, the others (articles, cases) under case_comment. */
    static Map<String, Object> replyCharge(Map<String, Object> reply, Object viewerId) {
        return charge(reply.get("user_id"), "dynamic_reply".equals(reply.get("type")) ? "dynamic_comment" : "case_comment", reply.get("id"), viewerId);
    }

    /** The price of a charge: its points when the author switched point charging on, else nothing. */
    static double price(Map<String, Object> charge) {
        return Boolean.TRUE.equals(charge.get("open_hp_set")) ? Store.number(charge.get("healthy_point")) : 0;
    }

    // ---- balance: withdrawals, their history, the pay list ----

    private static void money() {
        AppServer.onPost("apply_ali_transfers", call -> withdraw(call, "ALI", call.need("alipay_account") + " " + call.need("alipay_name")));
        AppServer.onPost("apply_wx_transfers", call -> withdraw(call, "WX", call.need("openid")));
        AppServer.on("get_trans_record", call -> AppServer.ok(Store.map("trans_list", call.page(newestFirst("withdrawal", call)))));
        AppServer.on("get_user_pay_list", call -> AppServer.ok(Store.map("pay_list", call.page(newestFirst("log", call)))));
    }

    /** A withdrawal application (with the SMS code of the user's phone): it waits, holding the sum. */
    private static Object withdraw(Call call, String payType, String account) throws ApiError {
        Map<String, Object> user = call.user();
        AccountApi.code(Store.text(user.get("bind_phone")), call.need("verify_code"));
        double sum = Store.number(call.need("total_fee"));
        double wallet = Store.number(user.get("wallet"));
        if (sum <= 0 || sum > wallet) {
            throw new ApiError("E_BALANCE_NOT_ENOUGH", sum <= 0 ? "提现金额有误" : "余额不足，无法提现");
        }
        user.put("wallet", Store.text(wallet - sum));
        Store.add("withdrawal", Store.map("user_id", user.get("id"), "trans_id", Store.newId(), "total_fee", Store.text(sum),
                "pay_type", payType, "account", account, "period", call.get("period", "at_once"), "status", "WAITING",
                "update_time", String.valueOf(System.currentTimeMillis())));
        log(user, "withdrawal", "余额提现", "提现" + Store.text(sum) + "元，处理中");
        return AppServer.ok("OK");
    }

    // ---- settings: the version, feedback ----

    private static void settings() {
        AppServer.on("get_current_version", call -> {
            List<Map<String, Object>> versions = Store.where("app_version", "device_type", call.get("device_type", "android"));
            if (versions.isEmpty()) {
                throw new ApiError("E_INVALID_PARAM", "没有该设备的版本");
            }
            return AppServer.ok(versions.get(0));
        });
        AppServer.onPost("post_suggestion", call -> {
            List<Object> pictures = new ArrayList<>();
            for (int i = 0; call.get("media_pack-" + i + "-origin") != null; i++) {
                pictures.add(Store.map("media_type", call.get("media_pack-" + i + "-media_type"), "origin", call.get("media_pack-" + i + "-origin")));
            }
            Store.add("feedback", Store.map("user_id", call.userId(), "content", call.need("content"), "contact", call.get("contact", ""),
                    "media_pack_list", pictures));
            return AppServer.ok("OK");
        });
    }

    // ---- helpers ----

    private static void log(Map<String, Object> user, String type, String title, String content) {
        Store.add("log", Store.map("user_id", user.get("id"), "type", type, "title", title, "content", content,
                "update_time", String.valueOf(System.currentTimeMillis())));
    }

    private static List<Map<String, Object>> newestFirst(String kind, Call call) throws ApiError {
        return Store.newest(Store.where(kind, "user_id", call.user().get("id")));
    }

    /** The age in whole years of a birth date yyyyMMdd; a shorter value is an age already. */
    private static String age(String birth) {
        if (birth.length() != 8) {
            return birth;
        }
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - Integer.parseInt(birth.substring(0, 4));
        return String.valueOf((now.get(Calendar.MONTH) + 1) * 100 + now.get(Calendar.DAY_OF_MONTH) < Integer.parseInt(birth.substring(4)) ? age - 1 : age);
    }

    private static Map<String, Object> json(String text) {
        return Store.plain(new JsonParser().parse(text));
    }
}

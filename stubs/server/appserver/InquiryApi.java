// Stand-in of the app's server (stubs/server): inquiries and medical cases (P2). The question list,
// cases that patients post and edit, their review (pass with the doctors it is dispatched to, or
// reject with a reason), the doctors' diagnoses, replies, appraisals, collects and refund requests,
// the doctors' templates, and upload signatures with the uploads they allow.
package appserver;

import appserver.AppServer.ApiError;
import appserver.AppServer.Call;

import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Kinds: "case" (a case with the fields of the app's inquiry_info, its owner user_id, the doctors it
 * is dispatched to in doctor_ids, its answers by question id and its images in media_ct_info),
 * "diagnosis" (a doctor's answer to a case, in the shape of DiagnosisInfo), "case_reply", "case_model" (templates),
 * "image_sign" (upload signatures), "refund" (refund requests); from data.json "question",
 * "diagnosis_form" (the form a doctor fills), "reject_reason", "mark_tag", "inquiry_protocol".
 * A case must be paid (a paid order of the user, kind "order", with buy_type "case_v2") to be
 * posted as paid; orders are never paid here, so new cases stay unpaid.
 */
final class InquiryApi {

    private static final List<String> VIEWS = Arrays.asList("total_image_list", "horizontal_image_list",
            "sagittal_image_list", "corona_image_list");
    private static final List<String> IN_HALL = Arrays.asList("diagnosis_underway", "judge_unfinished", "public");

    private InquiryApi() {
    }

    static void register() {
        // the questionnaire, paged from start_index 1
        AppServer.on("get_question_list", call -> AppServer.ok(Store.map("question_list", call.page(Store.list("question"), "count", 20))));
        AppServer.on("get_doctor_protocol", call -> {
            Map<String, Object> protocol = new LinkedHashMap<>(Store.list("inquiry_protocol").get(0));
            protocol.put("permission", isDoctor(call.user()));
            return AppServer.ok(protocol);
        });
        AppServer.on("get_reject_reason_for_case", call -> AppServer.ok(Store.map("reason_list", texts("reject_reason", "reason"))));
        AppServer.on("get_diagnosis_mark_tag", call -> AppServer.ok(texts("mark_tag", "tag")));
        AppServer.on("v2/upload_tutorial", call -> "<html><body><h3>上传教程</h3><p>请依次上传全图、水平面、矢状面和冠状面的影像。</p></body></html>");

        // orders: a pay_id's order, and the user's paid case order not yet used for a case
        AppServer.on("query_order", call -> {
            call.user();
            Map<String, Object> order = call.record("order", "pay_id");
            return AppServer.ok(paid(order) ? Store.map("status", "VERIFY_OK", "pay_id", order.get("id"), "description", "订单已支付")
                    : Store.map("status", "VERIFY_FAIL", "pay_id", order.get("id"), "description", "订单未支付"));
        });
        AppServer.on("query_case_v2_order", call -> {
            Map<String, Object> order = caseOrder(call.user());
            return AppServer.ok(order == null ? Store.map("status", "VERIFY_FAIL", "description", "请先支付问诊费用")
                    : Store.map("status", "VERIFY_OK", "pay_id", order.get("id"), "description", "您已支付问诊费用，可以上传病历"));
        });

        // a patient's case: posted (paid with a pay_id of a paid order, else unpaid), edited
        AppServer.on("post_medical_case_2", call -> {
            Map<String, Object> user = call.user();
            Map<String, Object> order = call.get("pay_id", "").isEmpty() ? null : caseOrder(user);
            if (!call.get("pay_id", "").isEmpty() && (order == null || !Store.text(order.get("id")).equals(call.get("pay_id")))) {
                throw new ApiError("E_FAIL", "订单未支付");
            }
            Map<String, Object> c = Store.map("user_id", user.get("id"), "case_version", "2", "fsm_state", "wait_verify",
                    "has_pay", order != null, "price", String.valueOf(Store.list("inquiry_protocol").get(0).get("service_fee")),
                    "doctor_ids", new ArrayList<>(), "tags", new ArrayList<>(), "answers", new ArrayList<>(),
                    "media_ct_info", new LinkedHashMap<>(), "diagnosis_healthy_point", "10");
            fill(c, call);
            Store.add("case", c);
            if (order != null) {
                order.put("case_id", c.get("id"));
            }
            return AppServer.ok(Store.map("case_id", c.get("id"), "price", c.get("price"), "has_pay", c.get("has_pay")));
        });
        AppServer.on("update_medical_case_2", call -> {
            Map<String, Object> c = mine(call, call.get("case_id", call.get("id")));
            fill(c, call);
            if ("rejected".equals(c.get("fsm_state"))) {
                c.put("fsm_state", "wait_verify");
            }
            return AppServer.ok(Store.map("case_id", c.get("id"), "price", c.get("price"), "has_pay", c.get("has_pay")));
        });
        AppServer.on("get_case_inquiry_info_2", call -> {
            Map<String, Object> c = mine(call, call.get("case_id"));
            Map<String, Object> protocol = Store.list("inquiry_protocol").get(0);
            return AppServer.ok(Store.map("inquiry_info", info(c, call.userId()), "guide_image", protocol.get("guide_image"),
                    "guide_image_url", protocol.get("guide_image_url")));
        });

        // reading cases: the hall (paged from 1), one case, one case with its replies
        AppServer.on("get_public_case_list", call -> {
            List<Map<String, Object>> cases = Store.where("case", c -> IN_HALL.contains(c.get("fsm_state")));
            cases.sort(Comparator.comparing((Map<String, Object> c) -> Long.valueOf(Store.text(c.get("last_update")))).reversed());
            List<Object> page = new ArrayList<>();
            for (Map<String, Object> c : call.page(cases, "count", 20)) {
                page.add(medicalCase(c));
            }
            return AppServer.ok(Store.map("medical_case_list", page));
        });
        AppServer.on("get_med_case_info_2", call -> AppServer.ok(detail(kase(call.get("case_id")), call.user(), false)));
        AppServer.on("get_case_info_with_hierarchy_replys", call -> AppServer.ok(detail(kase(call.get("case_id")), call.user(), true)));
        AppServer.on("get_case_root_reply_details", call -> {
            Map<String, Object> root = call.record("case_reply", "root_reply_id");
            List<Map<String, Object>> descendants = Store.where("case_reply", "root_id", root.get("id"));
            List<Object> page = new ArrayList<>();
            for (Map<String, Object> r : call.page(descendants, "count", 20)) {
                page.add(reply(r, call.userId()));
            }
            return AppServer.ok(Store.map("root_comment", reply(root, call.userId()),
                    "descendant_reply_num", String.valueOf(descendants.size()), "descendant_comment_list", page));
        });

        // replies (a reply to a reply joins its root), collects, refund requests
        AppServer.onPost("reply_medical_case_2", call -> {
            Map<String, Object> user = call.user();
            Map<String, Object> c = kase(call.need("case_id"));
            List<Object> media = mediaPacks(call);
            if (call.get("content", "").trim().isEmpty() && media.isEmpty()) {
                throw new ApiError("E_INVALID_PARAM", "回复内容不能为空");
            }
            Map<String, Object> to = Store.find("case_reply", call.get("reply_id", call.get("replyid")));
            Map<String, Object> r = Store.map("case_id", c.get("id"), "user_id", user.get("id"), "content", call.get("content", ""),
                    "media_pack_list", media, "last_update", millis());
            if (to != null && to.get("case_id").equals(c.get("id"))) {
                r.put("root_id", to.get("root_id") == null ? to.get("id") : to.get("root_id"));
                r.put("ref_user_id", to.get("user_id"));
            }
            Store.add("case_reply", r);
            ChatApi.notice(c.get("user_id"), "case", "case_reply", call.get("content", ""), c.get("id"), user.get("id"));
            return AppServer.ok("回复成功");
        });
        AppServer.onPost("collect_medical_case_v2", call -> {
            Map<String, Object> user = call.user();
            Object caseId = kase(call.need("case_id")).get("id");
            List<Map<String, Object>> mine = Store.where("collect", r -> "case".equals(r.get("type"))
                    && caseId.equals(r.get("target_id")) && user.get("id").equals(r.get("user_id")));
            boolean collect = Boolean.parseBoolean(call.need("collect"));
            if (collect && mine.isEmpty()) {
                Store.add("collect", Store.map("user_id", user.get("id"), "type", "case", "target_id", caseId));
            } else if (!collect) {
                mine.forEach(r -> Store.remove("collect", r.get("id")));
            }
            user.put("collect_num", String.valueOf(Store.where("collect", "user_id", user.get("id")).size()));
            return AppServer.ok("OK");
        });
        AppServer.on("apply_refund", call -> {
            Map<String, Object> c = mine(call, call.need("case_id"));
            if (!Boolean.TRUE.equals(c.get("has_pay"))) {
                throw new ApiError("E_FAIL", "病历未支付，无需退款");
            }
            if (!Arrays.asList("wait_verify", "rejected", "diagnosis_underway").contains(c.get("fsm_state"))
                    || !Store.where("diagnosis", "case_id", c.get("id")).isEmpty()) {
                throw new ApiError("E_FAIL", "医生已诊断，不能退款");
            }
            Store.add("refund", Store.map("user_id", c.get("user_id"), "case_id", c.get("id"), "refund_type", call.get("refund_type", "balance"),
                    "service", call.get("service", "case_v2"), "amount", c.get("price"), "status", "pending"));
            c.put("fsm_state", "abandon");
            return AppServer.ok(Store.map("tip", "退款申请已提交，审核通过后将退回" + c.get("price") + "元到余额"));
        });

        // review: pass (dispatch to the doctors), reject with a reason; who was dispatched
        AppServer.onPost("pass_medical_case_v2", call -> {
            reviewer(call);
            Map<String, Object> c = kase(call.need("case_id"));
            pass(c, call.need("image_type"));
            return AppServer.ok("OK");
        });
        AppServer.onPost("verify_medical_case_2", call -> {
            reviewer(call);
            Map<String, Object> c = kase(call.need("case_id"));
            if ("reject".equals(call.need("verify"))) {
                if (call.get("reason", "").replace(",", "").trim().isEmpty()) {
                    throw new ApiError("E_INVALID_PARAM", "请填写驳回理由");
                }
                reject(c, call.get("reason").replaceFirst("^,", ""), call.userId());
            } else {
                pass(c, call.get("image_type", "ct"));
            }
            c.put("last_update", millis());
            return AppServer.ok("OK");
        });
        AppServer.on("query_case_dispatch", call -> {
            call.user();
            List<Object> doctors = new ArrayList<>();
            for (Object id : list(kase(call.get("case_id")).get("doctor_ids"))) {
                doctors.add(meta(id));
            }
            return AppServer.ok(doctors);
        });

        // diagnosing: the doctor's form for a case, the advice lists, posting the diagnosis
        AppServer.on("get_my_diagnosis_by_case", call -> {
            Map<String, Object> user = doctor(call);
            Map<String, Object> c = kase(call.get("case_id"));
            Map<String, Object> edit = myDiagnosis(c, user);
            if (edit == null) {
                edit = Store.copy(Store.list("diagnosis_form").get(0));
                edit.remove("id");
                edit.put("media_ct_info", Store.copy(c.get("media_ct_info")));
            } else {
                edit = diagnosis(edit);
            }
            return AppServer.ok(Store.map("medical_2_case", medicalCase(c), "inquiry_2_info_list", diagnoses(c),
                    "inquiry_2_info_edit", edit, "comment_info_list", replies(c, call.userId())));
        });
        // the older diagnosis screen: the courses and tags to choose from, the doctor's earlier choices and advice
        AppServer.on("get_recipe_by_case", call -> {
            Map<String, Object> c = kase(call.get("case_id"));
            Map<String, Object> form = Store.list("diagnosis_form").get(0);
            Map<String, Object> mine = myDiagnosis(c, doctor(call));
            Map<String, Object> d = mine == null ? new LinkedHashMap<>() : mine;
            List<String> advice = new ArrayList<>();
            list(d.get("description_info_list")).forEach(i -> advice.add(Store.text(map(i).get("content"))));
            return AppServer.ok(Store.map("course", Store.map("course_list", titles(form.get("reconvery_list")), "selected", selected(d.get("reconvery_list"))),
                    "recipe", advice, "tag", Store.map("tag_list", titles(form.get("symptom_list")), "selected", selected(d.get("symptom_list"))),
                    "media_pack_list", info(c, call.userId()).get("media_pack_list"), "media_ct_info", c.get("media_ct_info")));
        });
        AppServer.onPost("diagnosis_medical_case_2", call -> {
            Map<String, Object> user = doctor(call);
            Map<String, Object> c = kase(call.need("case_id"));
            if (!Arrays.asList("diagnosis_underway", "judge_unfinished").contains(c.get("fsm_state"))
                    || !list(c.get("doctor_ids")).contains(user.get("id"))) {
                throw new ApiError("E_PERMISSION_DENIED", "该病历不在您的诊断中");
            }
            Map<String, Object> d = myDiagnosis(c, user);
            if (d == null) {
                d = Store.add("diagnosis", Store.map("case_id", c.get("id"), "user_id", user.get("id")));
            }
            if (call.get("description_info_list") != null) {
                d.put("description_info_list", json(call.get("description_info_list")));
                d.put("symptom_list", json(call.get("symptom_list", "[]")));
                d.put("reconvery_list", json(call.get("recovery_list", "[]")));
            } else {
                d.put("description_info_list", numbered(call, "advise", "title", "建议", "content"));
                d.put("symptom_list", numbered(call, "tag", "is_selected", true, "title"));
                d.put("reconvery_list", numbered(call, "course", "is_selected", true, "title"));
            }
            Map<String, Object> images = call.get("media_ct_info") == null ? Store.copy(c.get("media_ct_info")) : map(json(call.get("media_ct_info")));
            List<Object> marked = mediaPacks(call);
            if (!marked.isEmpty()) {
                images.put("total_image_list", merge(list(images.get("total_image_list")), marked));
            }
            d.put("media_ct_info", images);
            d.putIfAbsent("scorePercent", "0");
            c.put("fsm_state", "judge_unfinished");
            c.put("last_update", millis());
            ChatApi.notice(c.get("user_id"), "case", "case_diagnosis", "诊断了你的病例", c.get("id"), user.get("id"));
            return AppServer.ok("诊断成功");
        });
        AppServer.onPost("appraise_diagnosis", call -> {
            Map<String, Object> c = mine(call, call.need("case_id"));
            Map<String, Object> d = call.record("diagnosis", "diagnosis_id");
            int grade = call.num("appraise_grade", 0);
            if (!c.get("id").equals(d.get("case_id")) || grade < 1 || grade > 5) {
                throw new ApiError("E_INVALID_PARAM", grade < 1 ? "请为诊断打分" : "不存在: diagnosis_id");
            }
            d.put("appraise_grade", grade);
            d.put("appraise_description", call.get("description", ""));
            d.put("scorePercent", String.valueOf(grade / 5.0));
            if (Store.where("diagnosis", r -> c.get("id").equals(r.get("case_id")) && r.get("appraise_grade") == null).isEmpty()) {
                c.put("fsm_state", "public");
            }
            return AppServer.ok("OK");
        });

        // the doctor's templates, "case" (description items) and "normal" (text), paged from 1
        AppServer.on("get_case_templet_list", call -> {
            Map<String, Object> user = call.user();
            String type = call.get("temp_type", "normal");
            return AppServer.ok(Store.map("templet_info_list", call.page(Store.where("case_model",
                    r -> user.get("id").equals(r.get("user_id")) && type.equals(r.get("templet_type"))), "count", 20)));
        });
        AppServer.onPost("insert_case_templet_info", call -> {
            Map<String, Object> user = call.user();
            String type = call.get("temp_type", "normal");
            if (call.get("title", "").trim().isEmpty() || call.get("content", "").trim().isEmpty()) {
                throw new ApiError("E_INVALID_PARAM", "标题和内容不能为空");
            }
            Map<String, Object> model = call.get("temp_id", "").isEmpty() ? Store.add("case_model",
                    Store.map("user_id", user.get("id"), "templet_type", type)) : myModel(call, user);
            model.put("templet_id", model.get("id"));
            model.put("templet_title", call.get("title"));
            model.put("templet_content", "case".equals(type) ? json(call.get("content")) : call.get("content"));
            return AppServer.ok("保存成功");
        });
        AppServer.onPost("delete_case_templet_info", call -> {
            Store.remove("case_model", myModel(call, call.user()).get("id"));
            return AppServer.ok("OK");
        });

        // uploads: a signature per picture, each naming the file it allows; the upload keeps it
        AppServer.on("get_image_sign", call -> {
            call.user();
            int count = call.num("pic_num", 0);
            if (count < 1) {
                throw new ApiError("E_INVALID_PARAM", "缺少参数 pic_num");
            }
            List<Object> signs = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                String name = call.get("pic_type", "other") + "-" + Store.newId() + "." + call.get("suffix", "jpg").replaceAll("\\W", "");
                Map<String, Object> sign = Store.add("image_sign", Store.map("bucket", "appserver", "policy", name,
                        "signature", Integer.toHexString(Objects.hash(name, "appserver")), "addr_prefix", AppServer.fileUrl(call.host, ""),
                        "image_url", AppServer.fileUrl(call.host, name), "post_url", "https://" + call.host + "/image_upload"));
                signs.add(sign);
            }
            return AppServer.basic(Store.map("image_sign_list", signs, "timestamp", System.currentTimeMillis()));
        });
        AppServer.on("image_upload", call -> {
            List<Map<String, Object>> signs = Store.where("image_sign", "policy", call.get("policy"));
            // the app names the part "file"; its file name is the picture's index
            Map.Entry<String, byte[]> file = call.files.isEmpty() ? null : call.files.values().iterator().next();
            if (signs.isEmpty() || !signs.get(0).get("signature").equals(call.get("signature")) || file == null) {
                return Store.map("code", 403, "message", "签名无效");
            }
            Store.remove("image_sign", signs.get(0).get("id"));
            Files.createDirectories(AppServer.FILES);
            Files.write(AppServer.FILES.resolve(call.get("policy")), file.getValue());
            return Store.map("code", 200, "message", "ok", "url", call.get("policy"), "time", System.currentTimeMillis() / 1000,
                    "image-type", "JPEG");
        });
    }

    // ---- cases ----

    private static Map<String, Object> kase(String id) throws ApiError {
        Map<String, Object> c = id == null ? null : Store.find("case", id);
        if (c == null) {
            throw new ApiError("E_INVALID_PARAM", "获取的病历不存在");
        }
        return c;
    }

    /** The case, when the caller owns it. */
    private static Map<String, Object> mine(Call call, String id) throws ApiError {
        Map<String, Object> user = call.user();
        Map<String, Object> c = kase(id);
        if (!user.get("id").equals(c.get("user_id"))) {
            throw new ApiError("E_PERMISSION_DENIED", "不是您的病历");
        }
        return c;
    }

    /** Writes what a post or edit of a case sends: the form, the answers, the images. */
    private static void fill(Map<String, Object> c, Call call) throws ApiError {
        for (String field : Arrays.asList("name", "sex", "age", "height", "weight", "title", "description")) {
            if (call.get(field) != null && !"null".equals(call.get(field))) {
                c.put(field, call.get(field));
            }
        }
        if (call.get("title") != null && call.get("title").trim().isEmpty()) {
            throw new ApiError("E_INVALID_PARAM", "症状标题不能为空");
        }
        if (call.get("treat_in_hostpital") != null) {
            c.put("treat_in_hospital", Boolean.parseBoolean(call.get("treat_in_hostpital")));
        }
        if (call.get("doctor_level_selected") != null) {
            c.put("doctor_level_selected", json(call.get("doctor_level_selected")));
        }
        List<Object> answers = list(c.get("answers"));
        for (String key : call.params.keySet()) {
            String i = key.replaceFirst("^question-(\\d+)-answer$", "$1");
            Map<String, Object> question = i.equals(key) ? null : Store.find("question", call.get("question-" + i + "-id"));
            if (question != null) {
                answers.removeIf(a -> question.get("id").equals(map(a).get("id")));
                answers.add(Store.map("id", question.get("id"), "answer", call.get(key),
                        "description", call.get("question-" + i + "-description", "")));
            }
        }
        answers.sort(Comparator.comparing(a -> Store.list("question").indexOf(Store.find("question", map(a).get("id")))));
        c.put("answers", answers);
        Map<String, Object> images = map(c.get("media_ct_info"));
        for (String view : VIEWS) {
            images.put(view, list(images.get(view)));
        }
        if (call.get("media_ct_info") != null) {
            Map<String, Object> sent = map(json(call.get("media_ct_info")));
            for (String view : VIEWS) {
                images.put(view, merge(list(images.get(view)), list(sent.get(view))));
            }
        }
        images.put("total_image_list", merge(list(images.get("total_image_list")), mediaPacks(call)));
        c.put("media_ct_info", images);
        c.put("last_update", millis());
    }

    /** Adds the packs with an origin to the list, and drops those the app marks "删除图片". */
    private static List<Object> merge(List<Object> images, List<Object> sent) {
        for (Object o : sent) {
            Map<String, Object> pack = map(o);
            if (pack.get("origin") == null) {
                continue;
            }
            images.removeIf(old -> pack.get("origin").equals(map(old).get("origin")));
            if (!"删除图片".equals(pack.get("description"))) {
                images.add(Store.map("media_id", pack.get("media_id") == null ? Store.newId() : pack.get("media_id"),
                        "media_type", "image", "origin", pack.get("origin"), "thumbnail", pack.get("origin"),
                        "android_mark_params", pack.get("android_mark_params"), "description", pack.get("description")));
            }
        }
        return images;
    }

    /** The media_pack-i-* params of a form as packs. */
    private static List<Object> mediaPacks(Call call) {
        List<Object> packs = new ArrayList<>();
        for (int i = 0; call.get("media_pack-" + i + "-origin") != null; i++) {
            packs.add(Store.map("media_id", call.get("media_pack-" + i + "-media_id"), "media_type", "image",
                    "origin", call.get("media_pack-" + i + "-origin"), "thumbnail", call.get("media_pack-" + i + "-origin"),
                    "description", call.get("media_pack-" + i + "-description"),
                    "android_mark_params", call.get("media_pack-" + i + "-android_mark_params")));
        }
        return packs;
    }

    private static void pass(Map<String, Object> c, String imageType) throws ApiError {
        if (!"wait_verify".equals(c.get("fsm_state"))) {
            throw new ApiError("E_FAIL", "该病历不在待审核状态");
        }
        if (!Boolean.TRUE.equals(c.get("has_pay"))) {
            throw new ApiError("E_FAIL", "病历未支付");
        }
        List<Object> doctors = new ArrayList<>();
        for (Map<String, Object> u : Store.where("user", InquiryApi::isDoctor)) {
            doctors.add(u.get("id"));
        }
        c.put("image_type", imageType);
        c.put("doctor_ids", doctors);
        c.put("fsm_state", "diagnosis_underway");
    }

    /**
     * Rejects a case waiting for review, and leaves its patient a case message with the reason,
     * which the case screen's rejected branch shows.
     */
    static void reject(Map<String, Object> c, String reason, String reviewer) throws ApiError {
        if (!"wait_verify".equals(c.get("fsm_state"))) {
            throw new ApiError("E_FAIL", "该病历不在待审核状态");
        }
        c.put("fsm_state", "rejected");
        c.put("reject_reason", reason);
        Store.add("message", Store.map("user_id", Store.text(c.get("user_id")), "kind", "case", "type", "case_reject", "content", reason,
                "related", c.get("id"), "from", reviewer, "read", false, "fsm_state", "rejected"));
    }

    /** The case as the app's beans read it: its owner's user_meta, its questions with the answers. */
    private static Map<String, Object> shown(Map<String, Object> c) {
        Map<String, Object> shown = Store.copy(c);
        shown.keySet().removeAll(Arrays.asList("user_id", "doctor_ids", "tags", "pay_id", "answers", "time"));
        shown.put("user_meta", meta(c.get("user_id")));
        shown.put("case_num", String.valueOf(Store.where("case_reply", "case_id", c.get("id")).size()));
        shown.put("praise_num", String.valueOf(praises(c)));
        List<Object> questions = new ArrayList<>();
        for (Object answer : list(c.get("answers"))) {
            Map<String, Object> question = Store.copy(Store.find("question", map(answer).get("id")));
            question.putAll(map(answer));
            questions.add(question);
        }
        shown.put("question_list", questions);
        return shown;
    }

    /** The case as the app's inquiry_info (InquiryInfoBean). */
    private static Map<String, Object> info(Map<String, Object> c, String userId) {
        Map<String, Object> info = shown(c);
        info.put("tag", String.join(",", titles(c.get("tags"))));
        List<Object> images = new ArrayList<>();
        for (String view : VIEWS) {
            images.addAll(list(map(c.get("media_ct_info")).get(view)));
        }
        info.put("media_pack_list", images);
        info.put("has_consumed", Objects.equals(userId, c.get("user_id")) || list(c.get("doctor_ids")).contains(userId)
                || isAdmin(Store.find("user", userId)) || MineApi.bought(userId, c.get("id")));
        return info;
    }

    /** The case as a list item of the app (MedicalCaseBean). */
    private static Map<String, Object> medicalCase(Map<String, Object> c) {
        Map<String, Object> item = shown(c);
        item.put("tag", titles(c.get("tags")));
        return item;
    }

    /** A case with its diagnoses (and with its replies), as ResultForGetMedicalCaseById. */
    private static Map<String, Object> detail(Map<String, Object> c, Map<String, Object> user, boolean withReplies) {
        Object userId = user.get("id");
        boolean collected = !Store.where("collect", r -> "case".equals(r.get("type")) && c.get("id").equals(r.get("target_id"))
                && userId.equals(r.get("user_id"))).isEmpty();
        return Store.map("medical_case", medicalCase(c), "inquiry_info", info(c, Store.text(userId)),
                "diagnosis_info_list", diagnoses(c), "has_collect", collected,
                "comment_list", withReplies ? replies(c, Store.text(userId)) : new ArrayList<>(),
                "reply_num", Store.where("case_reply", "case_id", c.get("id")).size(), "praise_num", praises(c));
    }

    // ---- diagnoses, replies ----

    private static List<Object> diagnoses(Map<String, Object> c) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> d : Store.where("diagnosis", "case_id", c.get("id"))) {
            list.add(diagnosis(d));
        }
        return list;
    }

    private static Map<String, Object> diagnosis(Map<String, Object> d) {
        Map<String, Object> info = Store.copy(d);
        info.put("user_meta", meta(d.get("user_id")));
        return info;
    }

    private static Map<String, Object> myDiagnosis(Map<String, Object> c, Map<String, Object> user) {
        List<Map<String, Object>> mine = Store.where("diagnosis", d -> c.get("id").equals(d.get("case_id")) && user.get("id").equals(d.get("user_id")));
        return mine.isEmpty() ? null : mine.get(0);
    }

    /** The root replies of a case, newest first, each with its latest two descendants (CommentBean). */
    private static List<Object> replies(Map<String, Object> c, String userId) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> r : Store.where("case_reply", r -> c.get("id").equals(r.get("case_id")) && r.get("root_id") == null)) {
            Map<String, Object> comment = reply(r, userId);
            List<Map<String, Object>> descendants = Store.where("case_reply", "root_id", r.get("id"));
            List<Object> demo = new ArrayList<>();
            for (Map<String, Object> d : descendants.subList(Math.max(0, descendants.size() - 2), descendants.size())) {
                Map<String, Object> shown = reply(d, userId);
                shown.put("id", d.get("id"));
                demo.add(shown);
            }
            comment.put("case_id", r.get("id")); // the app reads the reply's own id here (praise, answer, its replies)
            comment.putAll(MineApi.replyCharge(r, userId));
            comment.put("demo_replys", demo);
            comment.put("descendant_reply_num", String.valueOf(descendants.size()));
            list.add(0, comment);
        }
        return list;
    }

    /** How many praises the case has (of type case: other types' targets may share its id). */
    private static int praises(Map<String, Object> c) {
        return Store.where("praise", p -> "case".equals(p.get("type")) && c.get("id").equals(p.get("target_id"))).size();
    }

    /** A reply as the app's comment (ReplyDetailCommentBean, DynamicCommentBean). */
    private static Map<String, Object> reply(Map<String, Object> r, String userId) {
        List<Map<String, Object>> praises = Store.where("praise", p -> r.get("id").equals(p.get("target_id")));
        return Store.map("comment_id", r.get("id"), "content", r.get("content"), "last_update", r.get("last_update"),
                "media_pack_list", r.get("media_pack_list"), "user_meta", meta(r.get("user_id")),
                "ref_user_meta", r.get("ref_user_id") == null ? null : meta(r.get("ref_user_id")),
                "praise_num", String.valueOf(praises.size()),
                "is_praised", praises.stream().anyMatch(p -> Objects.equals(userId, p.get("user_id"))));
    }

    // ---- users, orders, templates ----

    private static boolean isDoctor(Map<String, Object> user) {
        return user != null && (Boolean.TRUE.equals(user.get("is_professor")) || "专家".equals(user.get("title")));
    }

    private static boolean isAdmin(Map<String, Object> user) {
        return user != null && "管理员".equals(user.get("title"));
    }

    private static Map<String, Object> doctor(Call call) throws ApiError {
        Map<String, Object> user = call.user();
        if (!isDoctor(user)) {
            throw new ApiError("E_PERMISSION_DENIED", "仅医生可以诊断");
        }
        return user;
    }

    static void reviewer(Call call) throws ApiError {
        Map<String, Object> user = call.user();
        if (!isDoctor(user) && !isAdmin(user)) {
            throw new ApiError("E_PERMISSION_DENIED", "仅医生或管理员可以审核");
        }
    }

    private static Object meta(Object userId) {
        Map<String, Object> user = Store.find("user", userId);
        return user == null ? null : user.get("user_meta");
    }

    private static boolean paid(Map<String, Object> order) {
        return "paid".equals(order.get("status"));
    }

    /** The user's paid case order that no case uses yet, or null. */
    private static Map<String, Object> caseOrder(Map<String, Object> user) {
        List<Map<String, Object>> orders = Store.where("order", o -> user.get("id").equals(o.get("user_id"))
                && "case_v2".equals(o.get("buy_type")) && paid(o) && o.get("case_id") == null);
        return orders.isEmpty() ? null : orders.get(0);
    }

    private static Map<String, Object> myModel(Call call, Map<String, Object> user) throws ApiError {
        Map<String, Object> model = call.record("case_model", "temp_id");
        if (!user.get("id").equals(model.get("user_id"))) {
            throw new ApiError("E_PERMISSION_DENIED", "不是您的模板");
        }
        return model;
    }

    // ---- plain helpers ----

    /** numbered(call, "tag", k, v, "title"): the params tag-0, tag-1, ... as {title: value, k: v}. */
    private static List<Object> numbered(Call call, String prefix, String key, Object value, String field) {
        List<Object> list = new ArrayList<>();
        for (int i = 0; call.get(prefix + "-" + i) != null; i++) {
            list.add(Store.map(field, call.get(prefix + "-" + i), key, value));
        }
        return list;
    }

    private static List<String> texts(String kind, String field) {
        List<String> texts = new ArrayList<>();
        Store.list(kind).forEach(r -> texts.add(Store.text(r.get(field))));
        return texts;
    }

    private static List<String> titles(Object list) {
        List<String> titles = new ArrayList<>();
        for (Object o : list(list)) {
            titles.add(o instanceof Map ? Store.text(map(o).get("title")) : Store.text(o));
        }
        return titles;
    }

    /** The titles of the chosen entries (is_selected) of a list. */
    private static List<String> selected(Object entries) {
        List<Object> chosen = new ArrayList<>(list(entries));
        chosen.removeIf(o -> !Boolean.TRUE.equals(map(o).get("is_selected")));
        return titles(chosen);
    }

    private static String millis() {
        return String.valueOf(System.currentTimeMillis());
    }

    private static Object json(String text) throws ApiError {
        try {
            return Store.plain(new JsonParser().parse(text));
        } catch (RuntimeException e) {
            throw new ApiError("E_INVALID_PARAM", "参数格式错误");
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> map(Object o) {
        return o instanceof Map ? (Map<String, Object>) o : new LinkedHashMap<>();
    }

    @SuppressWarnings("unchecked")
    private static List<Object> list(Object o) {
        return o instanceof List ? (List<Object>) o : new ArrayList<>();
    }
}

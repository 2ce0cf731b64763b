package com.nortatia.lumbarvertebra.testutil;

import appserver.Store;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

/**
 * What users posted before a test, stored as the server stand-in stores what the app posts
 * (PostDynamicActivity, PostArticlesActivity, the reply screens).
 */
public final class Posted {

    private Posted() {
    }

    public static Map<String, Object> dynamic(String userId, String content) {
        return Store.add("dynamic", Store.map("user_id", userId, "content", content, "media_pack_list", new ArrayList<>(),
                "public", false, "last_update", now()));
    }

    /** A self-written article of the doctors' forum with one text block. */
    public static Map<String, Object> article(String userId, String title, String classifyId) {
        return Store.add("post", Store.map("user_id", userId, "title", title, "image", "", "post_type", "doctorDOC",
                "classify_id", classifyId, "content", Collections.singletonList(Store.map("text", title + "的正文")),
                "abstract", "", "link", "", "be_praise", false, "healthy_points", "0", "last_update", now()));
    }

    /** A reply to an article, or (with a parent) to a reply of it. */
    public static Map<String, Object> articleReply(String userId, Object postId, Map<String, Object> parent, String content) {
        return Store.add("comment", Store.map("user_id", userId, "type", "document_reply", "target_id", postId,
                "parent_id", parent == null ? "" : parent.get("id"), "root_id", parent == null ? "" : parent.get("id"),
                "content", content, "media_pack_list", new ArrayList<>(), "last_update", now()));
    }

    /** A root reply on a case, as reply_medical_case_2 stores one. */
    public static Map<String, Object> caseReply(String userId, String caseId, String content) {
        return Store.add("case_reply", Store.map("case_id", caseId, "user_id", userId, "content", content,
                "media_pack_list", new ArrayList<>(), "last_update", now()));
    }

    private static String now() {
        return String.valueOf(System.currentTimeMillis());
    }
}

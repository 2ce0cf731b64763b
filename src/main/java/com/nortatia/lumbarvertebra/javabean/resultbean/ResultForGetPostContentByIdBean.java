package com.nortatia.lumbarvertebra.javabean.resultbean;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.List;

/**
 * An article as get_post_content_by_id returns it for editing: title, cover image, post type,
 * the editor blocks (content), the rendered page (html5_content, empty for a repost) and, for a
 * repost, its link and abstract.
 */
public class ResultForGetPostContentByIdBean {
    private String title;
    private String image;
    @SerializedName("post_type")
    private String postType;
    private List<HashMap<String, String>> content;
    @SerializedName("html5_content")
    private String html5Content;
    private String url;
    private String abstraction;

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getPostType() {
        return postType;
    }

    public List<HashMap<String, String>> getContent() {
        return content;
    }

    public String getHtml5Content() {
        return html5Content;
    }

    public String getUrl() {
        return url;
    }

    public String getAbstraction() {
        return abstraction;
    }
}

package com.nortatia.lumbarvertebra.model.media;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The signatures for an upload: for each file, where to post it (post_url, policy, signature) and
 * the url it will have once stored.
 */
public class UpyunSignatureResponse {

    @SerializedName("signatures")
    private List<SignatureInfo> signatures;

    public List<SignatureInfo> getSignatures() {
        return signatures;
    }

    public static class SignatureInfo {
        @SerializedName("file_type")
        private String fileType;
        @SerializedName("post_url")
        private String postUrl;
        private String policy;
        private String signature;
        private String url;

        public String getFileType() {
            return fileType;
        }

        public String getPostUrl() {
            return postUrl;
        }

        public String getPolicy() {
            return policy;
        }

        public String getSignature() {
            return signature;
        }

        public String getUrl() {
            return url;
        }
    }
}

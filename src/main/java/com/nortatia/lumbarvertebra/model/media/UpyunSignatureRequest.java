package com.nortatia.lumbarvertebra.model.media;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Asks the server for one Upyun form-upload signature per file to upload.
 */
public class UpyunSignatureRequest {

    @SerializedName("files")
    private List<FileMeta> files;

    public UpyunSignatureRequest(List<FileMeta> files) {
        this.files = files;
    }

    /**
     * One file to upload. file_type ("video", "thumbnail") comes back in its SignatureInfo.
     */
    public static class FileMeta {
        @SerializedName("file_name")
        private String fileName;
        @SerializedName("file_type")
        private String fileType;
        @SerializedName("file_size")
        private long fileSize;
        @SerializedName("mime_type")
        private String mimeType;

        public FileMeta(String fileName, String fileType, long fileSize, String mimeType) {
            this.fileName = fileName;
            this.fileType = fileType;
            this.fileSize = fileSize;
            this.mimeType = mimeType;
        }
    }
}

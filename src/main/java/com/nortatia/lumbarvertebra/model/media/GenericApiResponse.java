package com.nortatia.lumbarvertebra.model.media;

/**
 * Reply of the video API: error_code, timestamp and message at the root, and the payload as data.
 * GenericApiResponseDeserializer fills it.
 */
public class GenericApiResponse<T> {

    private String errorCode;
    private long timestamp;
    private String message;
    private T data;

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}

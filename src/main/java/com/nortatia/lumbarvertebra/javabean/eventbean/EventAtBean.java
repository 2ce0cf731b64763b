package com.nortatia.lumbarvertebra.javabean.eventbean;

/**
 * An @-mention: the member's name as shown and id.
 */
public class EventAtBean {
    private String userName;
    private String userId;

    public EventAtBean(String userName, String userId) {
        this.userName = userName;
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserId() {
        return userId;
    }
}

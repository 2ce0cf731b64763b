package com.nortatia.lumbarvertebra.javabean;

/**
 * An operation on a chat message: type 1 copy, 2 reply, 3 resend, 4 send a video (path is the
 * video, position its length in milliseconds), 5 reply with a praise; position is the message's
 * place in the list.
 */
public class EventMessageOperateBean {
    private int position;
    private int type;
    private String path;

    public EventMessageOperateBean(int position, int type) {
        this.position = position;
        this.type = type;
    }

    public EventMessageOperateBean(int position, int type, String path) {
        this(position, type);
        this.path = path;
    }

    public int getPosition() {
        return position;
    }

    public int getType() {
        return type;
    }

    public String getPath() {
        return path;
    }
}

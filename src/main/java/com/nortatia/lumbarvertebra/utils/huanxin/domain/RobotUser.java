package com.nortatia.lumbarvertebra.utils.huanxin.domain;

/**
 * A robot account: a chat account that a program answers, with its nickname.
 */
public class RobotUser {
    private String nick;

    public String getNick() {
        return nick;
    }
}

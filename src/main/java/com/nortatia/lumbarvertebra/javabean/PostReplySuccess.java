package com.nortatia.lumbarvertebra.javabean;

/**
 * Describe:回复帖子后调用的接口会返回此实体
 */
public class PostReplySuccess {
}

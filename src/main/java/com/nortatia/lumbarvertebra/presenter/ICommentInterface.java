package com.nortatia.lumbarvertebra.presenter;

/**
 * A click on a user's name inside a comment.
 */
public interface ICommentInterface {
    void onNameClick(String name);
}

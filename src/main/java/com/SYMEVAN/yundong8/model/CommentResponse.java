/*
 * Carries one page of comments; getComments returns null when "comments" is absent from the body.
 */
package com.SYMEVAN.yundong8.model;

import java.util.List;

/**
 * {"comments":[Comment]}
 */
public class CommentResponse {
    private List<Comment> comments;

    public List<Comment> getComments() {
        return comments;
    }
}

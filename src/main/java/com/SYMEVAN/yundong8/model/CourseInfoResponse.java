/*
 * Wraps a single course with pagination. The course field is typed ArticleInfo, the same type
 * ArticleInfoResponse uses, and stays null until setCourse runs.
 */
package com.SYMEVAN.yundong8.model;

public class CourseInfoResponse {
    private TwitterResponse.Pagination pagination;
    private ArticleInfo course;

    public TwitterResponse.Pagination getPagination() {
        return pagination;
    }

    public void setPagination(TwitterResponse.Pagination pagination) {
        this.pagination = pagination;
    }

    public ArticleInfo getCourse() {
        return course;
    }

    public void setCourse(ArticleInfo course) {
        this.course = course;
    }
}

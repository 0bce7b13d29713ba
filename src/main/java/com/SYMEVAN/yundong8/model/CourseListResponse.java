/*
 * Carries a list of courses, each typed Article, with pagination. getCourses returns the stored
 * list reference, or null when nothing was set, so callers must check before iterating.
 */
package com.SYMEVAN.yundong8.model;

import java.util.List;

public class CourseListResponse {
    private TwitterResponse.Pagination pagination;
    private List<Article> courses;

    public TwitterResponse.Pagination getPagination() {
        return pagination;
    }

    public void setPagination(TwitterResponse.Pagination pagination) {
        this.pagination = pagination;
    }

    public List<Article> getCourses() {
        return courses;
    }

    public void setCourses(List<Article> courses) {
        this.courses = courses;
    }
}

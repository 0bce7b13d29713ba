package com.SYMEVAN.yundong8.model;

/**
 * A course type: a type (id, name) plus the number of its courses.
 */
public class CourseType extends ArticleType {
    private int number;

    public int getNumber() {
        return number;
    }
}

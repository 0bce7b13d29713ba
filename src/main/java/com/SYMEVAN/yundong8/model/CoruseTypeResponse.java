/*
 * Carries the course types, each with its course count; null when "courseTypes" is absent.
 */
package com.SYMEVAN.yundong8.model;

import java.util.List;

/**
 * {"courseTypes":[CourseType]}
 */
public class CoruseTypeResponse {
    private List<CourseType> courseTypes;

    public List<CourseType> getCourseTypes() {
        return courseTypes;
    }
}

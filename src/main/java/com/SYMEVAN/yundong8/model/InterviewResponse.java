/*
 * Carries the interviews of a list response; null when "interviews" is absent from the body.
 */
package com.SYMEVAN.yundong8.model;

import java.util.List;

/**
 * {"interviews":[Interview]}
 */
public class InterviewResponse {
    private List<Interview> interviews;

    public List<Interview> getInterviews() {
        return interviews;
    }
}

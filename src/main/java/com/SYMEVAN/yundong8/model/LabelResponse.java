/*
 * Carries the labels of a list response; null when "labels" is absent.
 */
package com.SYMEVAN.yundong8.model;

import java.util.List;

/**
 * {"labels":[Label]}
 */
public class LabelResponse {
    private List<Label> labels;

    public List<Label> getLabels() {
        return labels;
    }
}

/*
 * Carries the profile labels of one typeId; null when "labels" is absent.
 */
package com.SYMEVAN.yundong8.model;

import java.util.List;

/**
 * {"labels":[ProfileLabel]}
 */
public class ProfileLabelResponse {
    private List<ProfileLabel> labels;

    public List<ProfileLabel> getLabels() {
        return labels;
    }
}

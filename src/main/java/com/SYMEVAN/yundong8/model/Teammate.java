package com.SYMEVAN.yundong8.model;

import java.util.List;

/**
 * A nearby player: a user plus his distance from the viewer (metres), his post and photo counts
 * and his labels (背号, 位置, …).
 */
public class Teammate extends User {
    private int distance;
    private int twitterNumber;
    private int photoNumber;
    private List<LabelTeammate> labels;

    public int getDistance() {
        return distance;
    }

    public int getTwitterNumber() {
        return twitterNumber;
    }

    public int getPhotoNumber() {
        return photoNumber;
    }

    public List<LabelTeammate> getLabels() {
        return labels;
    }
}

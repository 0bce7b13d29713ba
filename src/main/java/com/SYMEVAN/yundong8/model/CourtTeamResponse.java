/*
 * Carries the teams playing at a court; null when "teamList" is absent.
 */
package com.SYMEVAN.yundong8.model;

import java.util.List;

/**
 * {"teamList":[Team]}
 */
public class CourtTeamResponse {
    private List<Team> teamList;

    public List<Team> getTeamList() {
        return teamList;
    }
}

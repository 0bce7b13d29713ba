/*
 * Carries a list of teams; null when "teams" is absent from the body.
 */
package com.SYMEVAN.yundong8.model;

import java.util.List;

/**
 * {"teams":[Team]}
 */
public class TeamResponse {
    private List<Team> teams;

    public List<Team> getTeams() {
        return teams;
    }
}

/*
 * Holds only a list of HomeTeam entries; unlike its siblings it carries no pagination.
 */
package com.SYMEVAN.yundong8.model;

import java.util.List;

public class HomeTeamResponse {
    private List<HomeTeam> teams;

    public List<HomeTeam> getTeams() {
        return teams;
    }

    public void setTeams(List<HomeTeam> teams) {
        this.teams = teams;
    }
}

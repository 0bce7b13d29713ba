package com.SYMEVAN.yundong8.model;

import java.util.List;

/**
 * A member of a team: a user plus his roles in that team (0 管理员, 1 队长, 2 副队长, 3 队员).
 */
public class TeamMember extends User {
    private List<Integer> teamRoles;

    public List<Integer> getTeamRoles() {
        return teamRoles;
    }

    public void setTeamRoles(List<Integer> teamRoles) {
        this.teamRoles = teamRoles;
    }
}

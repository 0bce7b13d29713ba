package com.SYMEVAN.yundong8.model;

/**
 * A team of HomeTeamResponse.teams.
 */
public class HomeTeam extends Team {
}

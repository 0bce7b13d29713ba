package com.SYMEVAN.yundong8.model;

/**
 * A label of a user's profile, fetched per typeId (2..7): the fields of a teammate label.
 */
public class ProfileLabel extends LabelTeammate {
}

/*
 * Carries the nearby players; null when "users" is absent from the body.
 */
package com.SYMEVAN.yundong8.model;

import java.util.List;

/**
 * {"users":[Teammate]}
 */
public class TeammateResponse {
    private List<Teammate> users;

    public List<Teammate> getUsers() {
        return users;
    }
}

/*
 * Carries the users of a VIP list; null when "users" is absent.
 */
package com.SYMEVAN.yundong8.model;

import java.util.List;

/**
 * {"users":[VipUser]}
 */
public class VipResponse {
    private List<VipUser> users;

    public List<VipUser> getUsers() {
        return users;
    }
}

package com.SYMEVAN.yundong8.model;

/**
 * A user of the VIP lists: a user plus the intro line shown under the name.
 */
public class VipUser extends User {
    private String intro;

    public String getIntro() {
        return intro;
    }
}

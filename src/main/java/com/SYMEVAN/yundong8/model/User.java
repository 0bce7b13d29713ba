package com.SYMEVAN.yundong8.model;

/**
 * A user of the app. Every field the app reads (id, nickName, avatar, region, counters, body data,
 * certification, …) is already in the league's User, so this class extends it and adds the
 * camel-case nickName accessors, the vip flag and relation (non-null when the viewer follows this
 * user).
 */
public class User extends com.SYMEVAN.yundong8.diamondleague.model.User {
    private boolean vip;
    private Object relation;

    public String getNickName() {
        return getnickName();
    }

    public void setNickName(String nickName) {
        setnickName(nickName);
    }

    public boolean isVip() {
        return vip;
    }

    public Object getRelation() {
        return relation;
    }

    public void setRelation(Object relation) {
        this.relation = relation;
    }
}

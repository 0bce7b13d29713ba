package com.SYMEVAN.yundong8.model;

/**
 * A team badge to choose as logo: {"url":"relative/path.png"}.
 */
public class TeamIcon {
    private String url;

    public String getUrl() {
        return url;
    }
}

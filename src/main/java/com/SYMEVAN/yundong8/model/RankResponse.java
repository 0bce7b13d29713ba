/*
 * Carries the rows of one ranking; null when "items" is absent.
 */
package com.SYMEVAN.yundong8.model;

import java.util.List;

/**
 * {"items":[Rank]}
 */
public class RankResponse {
    private List<Rank> items;

    public List<Rank> getItems() {
        return items;
    }
}

/*
 * Holds one live event's id and name; it has getters but no setters.
 */
package com.SYMEVAN.yundong8.model;

/**
 * A live event: {"id","name"}.
 */
public class Live {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}

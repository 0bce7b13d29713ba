package com.SYMEVAN.yundong8.model;

/**
 * An article type of the type menu; a new one without id stands for 全部.
 */
public class ArticleType {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}

/*
 * Carries the type menu entries; getArticleTypes returns null when the body lacks "articleTypes".
 */
package com.SYMEVAN.yundong8.model;

import java.util.List;

/**
 * {"articleTypes":[ArticleType]}
 */
public class ArticleTypeResponse {
    private List<ArticleType> articleTypes;

    public List<ArticleType> getArticleTypes() {
        return articleTypes;
    }
}

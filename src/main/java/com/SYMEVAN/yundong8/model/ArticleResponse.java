/*
 * Carries the article list of a response; getArticles returns null when "articles" is absent.
 */
package com.SYMEVAN.yundong8.model;

import java.util.List;

/**
 * {"articles":[Article]}
 */
public class ArticleResponse {
    private List<Article> articles;

    public List<Article> getArticles() {
        return articles;
    }
}

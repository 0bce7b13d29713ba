/*
 * Pairs one ArticleInfo with the shared pagination block; both fields start null, and each setter
 * stores the given reference without checking or copying it.
 */
package com.SYMEVAN.yundong8.model;

public class ArticleInfoResponse {
    private TwitterResponse.Pagination pagination;
    private ArticleInfo article;

    public TwitterResponse.Pagination getPagination() {
        return pagination;
    }

    public void setPagination(TwitterResponse.Pagination pagination) {
        this.pagination = pagination;
    }

    public ArticleInfo getArticle() {
        return article;
    }

    public void setArticle(ArticleInfo article) {
        this.article = article;
    }
}

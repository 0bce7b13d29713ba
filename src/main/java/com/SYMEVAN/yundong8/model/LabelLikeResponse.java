/*
 * Holds a page of LabelLike entries with pagination. Both fields are null until their setters run,
 * and neither setter validates its argument.
 */
package com.SYMEVAN.yundong8.model;

import java.util.List;

public class LabelLikeResponse {
    private TwitterResponse.Pagination pagination;
    private List<LabelLike> labels;

    public TwitterResponse.Pagination getPagination() {
        return pagination;
    }

    public void setPagination(TwitterResponse.Pagination pagination) {
        this.pagination = pagination;
    }

    public List<LabelLike> getLabels() {
        return labels;
    }

    public void setLabels(List<LabelLike> labels) {
        this.labels = labels;
    }
}

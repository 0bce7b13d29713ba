/*
 * Holds a page of LabelRecommend entries with pagination. Its elements are the ones that carry
 * activity times and the liked flag together.
 */
package com.SYMEVAN.yundong8.model;

import java.util.List;

public class LabelRecommendResponse {
    private TwitterResponse.Pagination pagination;
    private List<LabelRecommend> labels;

    public TwitterResponse.Pagination getPagination() {
        return pagination;
    }

    public void setPagination(TwitterResponse.Pagination pagination) {
        this.pagination = pagination;
    }

    public List<LabelRecommend> getLabels() {
        return labels;
    }

    public void setLabels(List<LabelRecommend> labels) {
        this.labels = labels;
    }
}

/*
 * Holds a page of LabelHot entries with pagination. getLabels returns the very list passed to
 * setLabels, so mutating it changes what later readers of this response see.
 */
package com.SYMEVAN.yundong8.model;

import java.util.List;

public class LabelHotResponse {
    private TwitterResponse.Pagination pagination;
    private List<LabelHot> labels;

    public TwitterResponse.Pagination getPagination() {
        return pagination;
    }

    public void setPagination(TwitterResponse.Pagination pagination) {
        this.pagination = pagination;
    }

    public List<LabelHot> getLabels() {
        return labels;
    }

    public void setLabels(List<LabelHot> labels) {
        this.labels = labels;
    }
}

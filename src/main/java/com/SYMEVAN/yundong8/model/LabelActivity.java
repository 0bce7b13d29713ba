package com.SYMEVAN.yundong8.model;

/**
 * A label (topic) as /label/{id} returns it; the same fields as a recommended label.
 */
public class LabelActivity extends LabelRecommend {
}

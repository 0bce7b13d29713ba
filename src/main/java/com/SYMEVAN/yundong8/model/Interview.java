package com.SYMEVAN.yundong8.model;

/**
 * An interview: shown and read like an article (title, figure picture, author, time, content
 * blocks).
 */
public class Interview extends ArticleInfo {
}

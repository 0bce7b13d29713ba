package com.SYMEVAN.yundong8.model;

import java.util.List;

/**
 * An article or course in full: the list fields plus its time, source and content blocks.
 */
public class ArticleInfo extends Article {
    private long createTime;
    private String source;
    private List<ArticleInfoDetail> details;

    public long getCreateTime() {
        return createTime;
    }

    public String getSource() {
        return source;
    }

    public List<ArticleInfoDetail> getDetails() {
        return details;
    }

    /**
     * One content block: a text and its pictures (relative paths), each with its height/width
     * ratio at the same index.
     */
    public static class ArticleInfoDetail {
        private String content;
        private List<String> pictures;
        private List<Float> ratios;

        public String getContent() {
            return content;
        }

        public List<String> getPictures() {
            return pictures;
        }

        public List<Float> getRatios() {
            return ratios;
        }
    }
}

/*
 * Plain holder pairing a path string with a long value named old, which starts at 0.
 */
package com.SYMEVAN.video.record;

public class VideoBean {
    private String path;

    private long old = 0;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getOld() {
        return old;
    }

    public void setOld(long old) {
        this.old = old;
    }
}

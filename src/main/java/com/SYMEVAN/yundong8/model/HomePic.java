package com.SYMEVAN.yundong8.model;

/**
 * A banner or menu entry of the home screen: its picture (relative path; toString() gives it), its
 * name and its link "type=N&id=X".
 */
public class HomePic {
    private String pic;
    private String name;
    private String link;

    public String getName() {
        return name;
    }

    public String getLink() {
        return link;
    }

    @Override
    public String toString() {
        return pic;
    }
}

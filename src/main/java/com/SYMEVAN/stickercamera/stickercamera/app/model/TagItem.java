/*
 * Plain data holder for one picture tag: its name, its x and y position, and whether the text sits
 * to the left of its dot. Positions are doubles, while PhotoProcessActivity stores whole pixel
 * values in them.
 */
package com.SYMEVAN.stickercamera.stickercamera.app.model;

/**
 * 图片上的一个标签：名字、位置（像素）和朝向
 */
public class TagItem {
    private String name;
    private double x;
    private double y;
    /**
     * Starts as true; PhotoProcessActivity overwrites it from the touch position.
     */
    private boolean left = true;

    public TagItem() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getX() {
        return x;
    }

    public void setX(double x) {
        this.x = x;
    }

    public double getY() {
        return y;
    }

    public void setY(double y) {
        this.y = y;
    }

    public boolean isLeft() {
        return left;
    }

    public void setLeft(boolean left) {
        this.left = left;
    }
}

package com.SYMEVAN.yundong8.model;

/**
 * An entry of the discovery list (/accessary): name, text (the key the list routes by: 动态, 教学,
 * 文章, 排行榜, 访谈, 直播), icon, description and a number.
 */
public class Accessary {
    private String name;
    private String text;
    private String icon;
    private String description;
    private int number;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }
}

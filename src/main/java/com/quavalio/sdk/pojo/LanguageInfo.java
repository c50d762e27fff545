/*
 * Holds an integer id with two text values, ZH and US, as a plain bean with getters and setters.
 */
package com.quavalio.sdk.pojo;

/**
 * 存储语言
 */
public class LanguageInfo {

    private int id;
    private String ZH;
    private String US;

    public LanguageInfo() {
    }

    public LanguageInfo(int id, String ZH, String US) {
        this.id = id;
        this.ZH = ZH;
        this.US = US;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getZH() {
        return ZH;
    }

    public void setZH(String ZH) {
        this.ZH = ZH;
    }

    public String getUS() {
        return US;
    }

    public void setUS(String US) {
        this.US = US;
    }

    @Override
    public String toString() {
        // The fields run together with no separators: id 3, ZH "a" and US "b" print as
        // LanguageInfo{id=3ab'}, and a null field prints as null.
        return "LanguageInfo{" +
                "id=" + id +
                ""+ZH +
                ""+US +
                '\'' +
                '}';
    }
}

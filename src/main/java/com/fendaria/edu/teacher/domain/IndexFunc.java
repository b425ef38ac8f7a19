/*
 * Value holder whose constructor sets an int drawable, a title string and an int index; all three
 * fields stay public and mutable.
 */
package com.fendaria.edu.teacher.domain;

/**
 * Description: 主页功能描述类
 */
public class IndexFunc {
    public int drawable;
    public String title;
    public int index;

    public IndexFunc(int drawable, String title, int index) {
        this.drawable = drawable;
        this.title = title;
        this.index = index;
    }
}

/*
 * A mutable pair of an image resource id and a title.
 */
package com.cytavan.lkage.wuxian.entity;

public class UiModel {
    public int img;
    public String title;

    public UiModel(int img, String title) {
        this.img = img;
        this.title = title;
    }
}

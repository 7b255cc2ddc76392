/*
 * Wraps a single image string that is set once at construction.
 */
package com.cytavan.lkage.wuxian.entity;

public class ImgBean {
    private final String img;

    public ImgBean(String img) {
        this.img = img;
    }

    public String getImg() {
        return img;
    }
}

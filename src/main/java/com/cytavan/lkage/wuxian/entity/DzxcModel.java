/*
 * Stores rows of three public String fields, name, path and image1, through LitePal.
 */
package com.cytavan.lkage.wuxian.entity;

import org.litepal.crud.LitePalSupport;

public class DzxcModel extends LitePalSupport {

    public String name;

    public String path;

    public String image1;

}

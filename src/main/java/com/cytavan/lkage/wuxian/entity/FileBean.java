/*
 * Holds one file-list row's icon resource, name, size text and path, all fixed at construction.
 */
package com.cytavan.lkage.wuxian.entity;

public class FileBean {
    private final int iconId;
    private final String name;
    /**
     * Size is display text; SelectActivity passes an empty string for folders.
     */
    private final String size;
    private final String path;

    public FileBean(int iconId, String name, String size, String path) {
        this.iconId = iconId;
        this.name = name;
        this.size = size;
        this.path = path;
    }

    public int getIconId() {
        return iconId;
    }

    public String getName() {
        return name;
    }

    public String getSize() {
        return size;
    }

    public String getPath() {
        return path;
    }
}

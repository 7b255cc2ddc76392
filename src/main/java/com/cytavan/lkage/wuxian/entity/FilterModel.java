/*
 * Describes a filter choice by icon resource and title. getAlbumModel builds the five choices in
 * display order with the original first. initFilter maps a chosen icon back to its photomovie
 * filter, so the icon serves as the key between the list and the filter.
 */
package com.cytavan.lkage.wuxian.entity;

import com.cytavan.lkage.wuxian.R;
import com.hw.photomovie.moviefilter.CoolMovieFilter;
import com.hw.photomovie.moviefilter.GrayMovieFilter;
import com.hw.photomovie.moviefilter.IMovieFilter;
import com.hw.photomovie.moviefilter.SepiaMovieFilter;
import com.hw.photomovie.moviefilter.WarmMovieFilter;

import java.util.ArrayList;
import java.util.List;

public class FilterModel {
    private final int icon;
    private final String title;

    public FilterModel(int icon, String title) {
        this.icon = icon;
        this.title = title;
    }

    /**
     * Builds a new list of new objects on every call.
     */
    public static List<FilterModel> getAlbumModel() {
        List<FilterModel> list = new ArrayList<>();
        // Kept first because FilterdzxcAdapter starts with index 0 checked.
        list.add(new FilterModel(R.mipmap.filter_none, "原图"));
        list.add(new FilterModel(R.mipmap.filter_gray, "黑白"));
        list.add(new FilterModel(R.mipmap.filter_old, "怀旧"));
        list.add(new FilterModel(R.mipmap.filter_warm, "暖色"));
        list.add(new FilterModel(R.mipmap.filter_cool, "冷色"));
        return list;
    }

    /**
     * The filter for an item's icon; null for the original picture.
     */
    public static IMovieFilter initFilter(int icon) {
        // Matching is by resource id, so any icon not tested here, such as filter_none, yields
        // null.
        if (icon == R.mipmap.filter_gray) {
            return new GrayMovieFilter();
        } else if (icon == R.mipmap.filter_old) {
            return new SepiaMovieFilter();
        } else if (icon == R.mipmap.filter_warm) {
            return new WarmMovieFilter();
        } else if (icon == R.mipmap.filter_cool) {
            return new CoolMovieFilter();
        }
        return null;
    }

    public int getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }
}

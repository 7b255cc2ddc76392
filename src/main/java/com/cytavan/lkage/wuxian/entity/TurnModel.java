/*
 * Pairs a transition icon and title with the PhotoMovieFactory movie type it selects. getTurnModel
 * lists the five transitions in a fixed order.
 */
package com.cytavan.lkage.wuxian.entity;

import com.cytavan.lkage.wuxian.R;
import com.hw.photomovie.PhotoMovieFactory;

import java.util.ArrayList;
import java.util.List;

public class TurnModel {
    private final int icon;
    private final String title;
    /**
     * Final, so a model always keeps the movie type it was built with.
     */
    private final PhotoMovieFactory.PhotoMovieType type;

    public TurnModel(int icon, String title, PhotoMovieFactory.PhotoMovieType type) {
        this.icon = icon;
        this.title = title;
        this.type = type;
    }

    /**
     * Builds fresh objects on each call, in the order left-right, up-down, scale, gradient,
     * window, each title matching its type.
     */
    public static List<TurnModel> getTurnModel() {
        List<TurnModel> list = new ArrayList<>();
        list.add(new TurnModel(R.mipmap.turn_horizontal, "左右", PhotoMovieFactory.PhotoMovieType.HORIZONTAL_TRANS));
        list.add(new TurnModel(R.mipmap.turn_vertical, "上下", PhotoMovieFactory.PhotoMovieType.VERTICAL_TRANS));
        list.add(new TurnModel(R.mipmap.turn_scale, "缩放", PhotoMovieFactory.PhotoMovieType.SCALE));
        list.add(new TurnModel(R.mipmap.turn_gradient, "渐变", PhotoMovieFactory.PhotoMovieType.GRADIENT));
        list.add(new TurnModel(R.mipmap.turn_window, "窗口", PhotoMovieFactory.PhotoMovieType.WINDOW));
        return list;
    }

    public int getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public PhotoMovieFactory.PhotoMovieType getType() {
        return type;
    }
}

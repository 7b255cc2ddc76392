package com.cytavan.lkage.wuxian.adapter;

/**
 * CytaVanFragment only declares a field of this type and never fills it.
 */
public class HomeAudioAdapter {
}

// Stand-in for MagicShow (com.zero.magicshow): the filters, each a colour matrix in MagicImageView.
package com.zero.magicshow.core.filter.utils;

public enum MagicFilterType {
    NONE, GRAY, SEPIA, WARM, COOL, INVERT, BRIGHT, CONTRAST, VIVID
}

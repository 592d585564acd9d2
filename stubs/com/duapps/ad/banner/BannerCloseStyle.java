// Stand-in for the DU ad platform SDK, which can't be had here: only the members this project calls.
package com.duapps.ad.banner;

public enum BannerCloseStyle {
    STYLE_TOP
}

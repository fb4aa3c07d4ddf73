/*
 * Names the player buttons; getControl in RenderPlayerMessage matches controls against these
 * names.
 */
package com.baidu.duer.smartmate.protocol.dlp.bean.screen;

public enum ButtonClicked {
    PREVIOUS,
    PLAY_PAUSE,
    NEXT,
    FAVORITE,
    SHOW_PLAYLIST
}

/*
 * Declares constant sets: two button kinds, plus nested two-value thumb and three-value play-mode
 * enums.
 */
package com.baidu.duer.smartmate.protocol.dlp.bean.screen;

public enum RadioButtonClicked {
    REPEAT,
    THUMBS_UP_DOWN;

    public enum ThumbBtn {
        THUMBSUP,
        THUMBSDOWN
    }

    public enum PlayMode {
        REPEAT_ONE,
        REPEAT_ALL,
        SHUFFLE
    }
}

package com.baidu.duer.libcore.view;

/**
 * Shows a loaded image cut to a circle (the image loader's own circle displayer).
 */
public class CircleBitmapDisplayer extends com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer {
}

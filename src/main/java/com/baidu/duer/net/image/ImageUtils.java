package com.baidu.duer.net.image;

import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import java.io.InputStream;

public class ImageUtils {

    /**
     * Width and height of the encoded image; the stream is read to find them.
     */
    public static int[] getImageSize(InputStream inputStream) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(inputStream, null, options);
        return new int[]{options.outWidth, options.outHeight};
    }

    /**
     * The longer side of the view, or of the screen while the view is not laid out.
     */
    public static int getImageViewSize(ImageView view) {
        int size = Math.max(view.getWidth(), view.getHeight());
        if (size <= 0) {
            DisplayMetrics dm = view.getContext().getResources().getDisplayMetrics();
            size = Math.max(dm.widthPixels, dm.heightPixels);
        }
        return size;
    }

    /**
     * The largest power of two that keeps the longer side of the image at least maxSize.
     */
    public static int calculateInSampleSize(int[] imageSize, int maxSize) {
        int sample = 1;
        int longer = Math.max(imageSize[0], imageSize[1]);
        while (maxSize > 0 && longer / (sample * 2) >= maxSize) {
            sample *= 2;
        }
        return sample;
    }
}

/*
 * Wraps the Universal Image Loader singleton so callers can load an image into an ImageView with
 * one call. initialize must configure the global loader before any load, because every display
 * call goes through ImageLoader.getInstance(). Each setImageLoader overload funnels down to
 * displayImage, using either caller-supplied DisplayImageOptions or ones built from an
 * ImageOptions and kept in instance fields for later calls. A shared listener fades each URI in
 * only on its first visible display, until clearDisplayedImages resets that record.
 */
package com.baidu.duer.libcore.module.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.baidu.duer.libcore.util.DisplayUtil;
import com.baidu.duer.libcore.view.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Describe:图片加载
 */
public class ImageHelper {
    private static volatile ImageHelper instance = null;
    /**
     * Last ImageOptions turned into display options; equals is compared against it so identical
     * options are not rebuilt.
     */
    private ImageOptions imgOptions;
    /**
     * Default options used until an ImageOptions arrives. Once rebuilt, the new options stay in
     * force for later calls that pass null ImageOptions.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .build();

    protected AnimateFirstDisplayListener animateFirstListener = new AnimateFirstDisplayListener(this);

    static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
        /**
         * Records URIs already faded in. The synchronized wrapper makes each contains and add call
         * atomic on its own.
         */
        final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());
        ImageHelper imageHelper;

        AnimateFirstDisplayListener(ImageHelper imageHelper) {
            this.imageHelper = imageHelper;
        }

        public List<String> getDisplayedImages() {
            return displayedImages;
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                // The cast means this listener may only be attached to ImageView targets, or a
                // ClassCastException is thrown.
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                // Hidden views are not animated and their URI is not recorded, so the image still
                // fades in when it next loads while visible.
                if (imageView.getVisibility() == View.VISIBLE && firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }

    public enum ImageType {
        Normal, Circle, RoundRectangle
    }

    /**
     * Double-checked locking; the volatile field makes the fully built instance visible to other
     * threads.
     */
    public static ImageHelper getInstance() {
        if (instance == null) {
            synchronized (ImageHelper.class) {
                if (instance == null) {
                    instance = new ImageHelper();
                }
            }
        }
        return instance;
    }

    private ImageHelper() {
    }

    public static void initialize(Context context) {
        // Priority 3, a single cached size per image in memory, MD5-hashed disk file names, and
        // LIFO so the newest request is served first.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(3).denyCacheImageMultipleSizesInMemory().diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO).build();
        ImageLoader.getInstance().init(config);
    }

    public void setLoadOnScrollIdle(AbsListView absListView, AbsListView.OnScrollListener listener) {
        ImageLoader imageLoader = ImageLoader.getInstance();
        // The two true flags pause loading while the list scrolls and while it flings; the
        // caller's listener still receives the scroll events.
        PauseOnScrollListener pauseOnScrollListener = new PauseOnScrollListener(imageLoader, true, true, listener);
        absListView.setOnScrollListener(pauseOnScrollListener);
        // Resumes in case the loader was left paused by an earlier scroll listener.
        imageLoader.resume();
    }

    public void setImageLoader(ImageView imageView, String imgUrl) {
        setImageLoader(imageView, imgUrl, null);
    }

    public void setImageLoader(ImageView imageView, String imgUrl, ImageOptions imgOptions) {
        // Null options skip the rebuild and reuse whatever options were built last.
        if (imgOptions != null && !imgOptions.equals(this.imgOptions)) {
            this.imgOptions = imgOptions;
            BitmapDisplayer bitmapDisplayer;
            // Angle picks the displayer: 8 gives corners of radius dip2px(8) pixels, 360 gives a
            // circle, and 0, negatives or values above 360 give a plain display.
            if (imgOptions.getAngle() > 0 && imgOptions.getAngle() < 360) {
                bitmapDisplayer = new RoundedBitmapDisplayer(DisplayUtil.dip2px(imageView.getContext(), imgOptions.getAngle()));
            } else if (imgOptions.getAngle() == 360) {
                bitmapDisplayer = new CircleBitmapDisplayer();
            } else {
                bitmapDisplayer = new SimpleBitmapDisplayer();
            }
            options = new DisplayImageOptions.Builder().cacheInMemory(true)
                    .cacheOnDisk(true).considerExifParams(true)
                    .showImageForEmptyUri(imgOptions.getImageResForEmptyUri())
                    .showImageOnFail(imgOptions.getImageResOnFail())
                    .showImageOnLoading(imgOptions.getImageResOnLoading())
                    .displayer(bitmapDisplayer).build();
        }
        setImageLoaderByDisplay(imageView, imgUrl, options);
    }

    public void setImageLoaderByDisplay(ImageView imageView, String imgUrl, DisplayImageOptions options) {
        setImageLoader(imageView, imgUrl, options, animateFirstListener);
    }

    public void setImageLoader(ImageView imageView, String uri, DisplayImageOptions options, SimpleImageLoadingListener l) {
        setImageLoader(imageView, uri, options, l, null);
    }

    public void setImageLoader(ImageView imageView, String uri, DisplayImageOptions options, SimpleImageLoadingListener listener, ImageLoadingProgressListener l1) {
        // A null view or a null or empty URI returns without loading and without calling any
        // listener.
        if (imageView == null || TextUtils.isEmpty(uri)) {
            return;
        }
        ImageLoader.getInstance().displayImage(uri, imageView, options, listener, l1);
    }

    /**
     * After clearing, each URI fades in again on its next display.
     */
    public void clearDisplayedImages() {
        if (animateFirstListener != null) {
            animateFirstListener.getDisplayedImages().clear();
        }
    }
}

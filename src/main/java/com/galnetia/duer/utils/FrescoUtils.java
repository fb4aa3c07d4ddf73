package com.galnetia.duer.utils;

import android.content.Context;
import android.net.Uri;
import android.view.ViewGroup;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

/**
 * Loads images into Fresco views, decoded no larger than needed (Fresco downsampling is on).
 */
public class FrescoUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** Loads url into the view, decoded at most width pixels square. */
    public static void loadImageScaled(SimpleDraweeView view, String url, int width) {
        load(view, Uri.parse(url), width, width);
    }

    /** Loads uri decoded to the view's laid-out size, or to the screen width while it has none. */
    public static void loadResizedImage(Uri uri, SimpleDraweeView view, Context context) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        int width = lp != null && lp.width > 0 ? lp.width : getScreenWidth(context);
        int height = lp != null && lp.height > 0 ? lp.height : width;
        load(view, uri, width, height);
    }

    private static void load(SimpleDraweeView view, Uri uri, int width, int height) {
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                .setResizeOptions(new ResizeOptions(width, height))
                .build();
        view.setController(Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setOldController(view.getController())
                .build());
    }
}

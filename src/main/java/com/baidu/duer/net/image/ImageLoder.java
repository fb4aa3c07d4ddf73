/*
 * Loads an image from a URL into an ImageView through one lazily created shared instance and a
 * replaceable ImageCache, a DoubleCache by default. displayImage checks the cache first when
 * asked, otherwise issues a GET whose parseNetworkResponse decodes and caches the bitmap, and
 * whose onResponse and onError show either the bitmap or the error resource. responseToStream
 * reads the image bounds, derives a sample size from the view's size, then rewinds or refetches
 * the stream before the real decode. setCachDir records a directory in ImageConfig, and cancel
 * stops requests by tag.
 */
package com.baidu.duer.net.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.ImageView;

import com.baidu.duer.net.image.cache.DoubleCache;
import com.baidu.duer.net.image.cache.ImageCache;
import com.baidu.duer.net.utils.CloseUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Response;

public class ImageLoder {
    /**
     * Double-checked locking; volatile makes a second thread see a fully constructed instance
     * rather than a half-built one.
     */
    public static volatile ImageLoder instance = null;
     /**
      * One cache shared by every displayImage call; setImageCache swaps it for all later calls.
      */
     ImageCache imageCache = new DoubleCache();
    public static ImageLoder getInstance() {
        if (null == instance) {
            synchronized (ImageLoder.class){
                if (null == instance) {
                    instance = new ImageLoder();
                }
            }
        }
        return instance;
    }

    public void displayImage(final ImageView view, final String url,
                             final int errorRes, final boolean needCache) {

        if(needCache){
            Bitmap bitmap = imageCache.get(url);
            if(null != bitmap){
                view.setImageBitmap(bitmap);
                return;
            }
        }

        // The tag is the view's class simple name, so cancel with that name stops every pending
        // load for views of that class, not just this one.
        OkHttpUtils.get().url(url).tag((Object) view.getClass().getSimpleName()).build().execute(new Callback() {

            @Override
            public void onResponse(Object response) {
                if (null == response) {
                    view.setImageResource(errorRes);
                } else {
                    Bitmap bitmap = (Bitmap) response;
                    if (null != bitmap) {
                        view.setImageBitmap(bitmap);
                    } else {
                        view.setImageResource(errorRes);
                    }
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                view.setImageResource(errorRes);
            }

            @Override
            public Object parseNetworkResponse(Response response) throws Exception {
                // Only non-null bitmaps are cached, so a failed decode is retried on the next call
                // instead of being remembered.
                Bitmap bp = responseToStream(response, view, url);
                if (needCache && bp != null) {
                    imageCache.put(url, bp);
                }
                return bp;
            }
        });
    }

    final Bitmap responseToStream(Response response, ImageView view, String url) {
        Bitmap bitmap = null;
        InputStream inputStream = null;
        try {
            inputStream = response.body().byteStream();
            int[] paramsLen = ImageUtils.getImageSize(inputStream);
            int maxSize = ImageUtils.getImageViewSize(view);
            int size = ImageUtils.calculateInSampleSize(paramsLen, maxSize);
            //加载图片
            try {
                // The bounds read has already consumed bytes; if the stream cannot be rewound, the
                // same URL is fetched again with a plain GET so decoding starts from the first
                // byte.
                inputStream.reset();
            } catch (IOException e) {
                inputStream = OkHttpUtils.get().url(url).build().execute().body().byteStream();
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = false;
            // inSampleSize shrinks both sides by that factor, e.g. 2 gives a quarter of the
            // pixels, to fit the view's maximum size.
            options.inSampleSize = size;
            // Any exception in this block leaves bitmap null, which onResponse turns into the
            // error resource.
            bitmap = BitmapFactory.decodeStream(inputStream, null, options);
        } catch (Exception e) {
            // 加载失败时返回null
        } finally {
            if (null != inputStream) {
                CloseUtil.close(inputStream);
            }
        }
        return bitmap;
    }

    public void setImageCache(ImageCache imageCache){
        this.imageCache = imageCache;
    }


    public void setCachDir(String path) {
        // An empty path or unmounted external storage leaves the configured directory unchanged.
        if ((!TextUtils.isEmpty(path))
                && Environment.MEDIA_MOUNTED.equals(
                Environment.getExternalStorageState())) {
            File imgCachDir = new File(path);
            if (!imgCachDir.exists()) {
                imgCachDir.mkdirs();
            }
            // Checked again because mkdirs can fail; only an existing directory is recorded.
            if (imgCachDir.exists()) {
                ImageConfig.putCacheDir(path);
            }
        }
    }

    /**
     * 取消请求
     *
     * @param objTag
     */
    public void cancel(String objTag) {
        OkHttpUtils.getInstance().cancelTag((Object) objTag);
    }

}

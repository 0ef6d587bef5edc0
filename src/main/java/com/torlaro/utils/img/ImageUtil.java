/*
 * Loads images into ImageView through Glide, with optional circle, bordered-circle, rounded-corner
 * or per-corner transforms, and converts between files, Base64 text and bitmaps. Most URL-based
 * methods pass the path through getImgFullUrl, which adds a base URL unless the path already
 * starts with http: or https:. The rounded overloads without a base URL parameter never add that
 * prefix. Callers reach the methods through the lazily created singleton, except imageToBase64,
 * which is static; the class keeps no other state.
 */
package com.torlaro.utils.img;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.torlaro.httputils.Constant;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageUtil {
    public static final String HTTP = "http:";
    public static final String HTTPS = "https:";
    /**
     * volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile ImageUtil mInstance = null;

    private ImageUtil() {
    }

    /**
     * The outer null check skips the lock once the instance exists, so later calls take no lock.
     */
    public static ImageUtil getInstance() {
        if (null == mInstance) {
            synchronized (ImageUtil.class) {
                // Checked again inside the lock so that two threads that both saw null do not each
                // create an instance.
                if (null == mInstance)
                    mInstance = new ImageUtil();
            }
        }
        return mInstance;
    }

    /**
     * 将图片base64编码
     *
     * @return base64
     */
    public static String imageToBase64(String path) {
        // A null or empty path returns null without touching the file system.
        if (TextUtils.isEmpty(path)) {
            return null;
        }

        InputStream is = null;
        byte[] data = null;
        // Stays null when opening, reading or encoding throws, because the exception is only
        // printed. Base64.DEFAULT output is split into lines with newline characters.
        String result = null;
        try {
            is = new FileInputStream(path);
            //创建字节数组
            data = new byte[is.available()];
            is.read(data);
            //将字节数组编码
            result = Base64.encodeToString(data, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closed in finally so the stream is released whether reading succeeded or not.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    public void showImageBase64(ImageView imageview, String entity) {
        try {
            // Invalid Base64 throws IllegalArgumentException, which the catch swallows, so the
            // view is left as it was.
            byte[] data = Base64.decode(entity, Base64.NO_WRAP);
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, null);
            // decodeByteArray returns null for bytes that are not a decodable image, and the view
            // then keeps its previous content.
            if (bitmap != null) {
                imageview.setImageBitmap(bitmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showCirImage(Context context, String url, ImageView imageview) {
        // An empty base URL makes getImgFullUrl fall back to Constant.BASE_URL_DEBUG for relative
        // paths.
        showCirImage(context, "", url, imageview);
    }

    public void showCirImage(Context context, String baseurl, String url, ImageView imageview) {
        // Returns before getImgFullUrl, which would otherwise call startsWith on a null url.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        String imgUrl = getImgFullUrl(baseurl, url);
        try {
            // Glide.with can throw, for example for an Activity that is already destroyed. The
            // catch stops that from reaching the caller.
            Glide.with(context).load(imgUrl).apply(RequestOptions.bitmapTransform(new GlideCircleTransform())).into(imageview);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Prefixes relative paths with baseUrl, or with Constant.BASE_URL_DEBUG when baseUrl is null
     * or empty. No separator is inserted, so base "B/" with "a.png" gives "B/a.png", while base
     * "B" gives "Ba.png". The check is case-sensitive, so "HTTP:x" also gets a prefix. url must be
     * non-null.
     */
    private String getImgFullUrl(String baseUrl, String url) {
        String imgUrl = url;
        if (!imgUrl.startsWith(HTTP) && !imgUrl.startsWith(HTTPS)) {
            String baseurl = TextUtils.isEmpty(baseUrl) ? Constant.BASE_URL_DEBUG : baseUrl;
            imgUrl = baseurl + url;
        }
        return imgUrl;
    }

    public void loadCircleWithBorder(Context context, ImageView image, String baseUrl, String url, float w, int color, int radius) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        String imgUrl = getImgFullUrl(baseUrl, url);
        try {
            // w and color are handed to GlideCircleBorderTransform.
            Glide.with(context).load(imgUrl).apply(RequestOptions.bitmapTransform(new GlideCircleBorderTransform(w, color))).into(image);
        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }

    public void showImage(Context context, String baseUrl, String url, ImageView image) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        String imgUrl = getImgFullUrl(baseUrl, url);
        // AUTOMATIC lets Glide choose what to keep in its disk cache based on where the data came
        // from.
        Glide.with(context).load(imgUrl).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)).into(image);
    }

    public void showImage(Context context, String url, ImageView image) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // A null view also returns early, so no request is made.
        if (image == null){
            return;
        }
        // The empty base URL selects Constant.BASE_URL_DEBUG for relative paths.
        String imgUrl = getImgFullUrl("", url);
        Glide.with(context).load(imgUrl).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)).into(image);
    }

    public void showGif(Context context, String url, ImageView image) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        String imgUrl = getImgFullUrl("", url);
        // asGif makes Glide decode the source as an animated GIF. A source that is not a GIF fails
        // to load.
        Glide.with(context).asGif().load(imgUrl).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)).into(image);
    }

    public void showGif(Context context, int res, ImageView image) {
        // res is a resource ID loaded as a GIF, so no URL handling applies.
        Glide.with(context).asGif().load(res).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)).into(image);
    }

    /**
     * 显示圆角图片
     */
    public void showImageRadius(Context context, String baseUrl, String url, ImageView image, int radius) {

        // override(300, 300) makes Glide size the decoded image to 300 by 300 pixels rather than
        // to the view. RoundedCorners then rounds it by radius pixels.
        RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(radius)).override(300, 300);
        try {
            Glide.with(context).load(getImgFullUrl(baseUrl, url)).apply(options).into(image);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 显示圆角图片
     */
    public void showImageSuffixRadius(Context context, String baseUrl, String url, ImageView image, int radius) {

        // Same options and loading steps as showImageRadius.
        RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(radius)).override(300, 300);
        try {
            Glide.with(context).load(getImgFullUrl(baseUrl, url)).apply(options).into(image);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void showRoundImage(Context context, String baseUrl, String url, ImageView image) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        String imgUrl = getImgFullUrl(baseUrl, url);
        // GlideRoundTransform is built from the context alone, so no radius is passed from this
        // overload.
        RequestOptions options = new RequestOptions().transform(new GlideRoundTransform(context));
        Glide.with(context).load(imgUrl).apply(options).into(image);
    }

    public void showRoundImage(Context context, String url, ImageView image) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        RequestOptions options = new RequestOptions().transform(new GlideRoundTransform(context));
        // url goes to Glide as given, so a relative path gets no base URL prefix.
        Glide.with(context).load(url).apply(options).into(image);
    }

    /**
     * Draws bitmap at the origin and overlay at (x, y) on a new ARGB_8888 bitmap the size of
     * bitmap. Any part of overlay outside those bounds is clipped, and neither input is modified.
     */
    public Bitmap merge(Bitmap bitmap, Bitmap overlay, float x, float y) {
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(bitmap, 0, 0, null);
        canvas.drawBitmap(overlay, x, y, null);
        canvas.save();
        canvas.restore();
        return result;
    }

    public void showRoundImage(Context context, String baseUrl, String url, ImageView image, int radius) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        String imgUrl = getImgFullUrl(baseUrl, url);
        // Passes radius to GlideRoundTransform3 instead of using GlideRoundTransform.
        RequestOptions options = new RequestOptions().transform(new GlideRoundTransform3(context, radius));
        Glide.with(context).load(imgUrl).apply(options).into(image);
    }

    public void showRoundImage(Context context, String url, ImageView image, int radius) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
    }

    public void showRoundImage(Context context, String url, ImageView image, int radius, boolean leftTop, boolean rightTop, boolean leftBottom, boolean rightBottom) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        CornerTransform transformation = new CornerTransform(context, radius);
        //是否设置四角
        transformation.setCorner(leftTop, rightTop, leftBottom, rightBottom);
        // radius goes to CornerTransform and the four flags to setCorner before the transform is
        // placed in the options.
        RequestOptions options = new RequestOptions().transform(transformation);
        // url is loaded as given, with no base URL prefix.
        Glide.with(context).load(url).apply(options).into(image);
    }
}

/*
 * Wraps Glide to load images into ImageViews with disk caching, rounded-corner or circular
 * transforms, a crossfade, and placeholder images, and clears Glide's disk and memory caches. Each
 * load method does nothing unless it gets a non-null context and runs on the main thread.
 * loadImageView and loadAvatarRoundImageView swallow every exception. The rounded variants let
 * exceptions reach the caller. The avatar loader reads the saved reading-gender preference before
 * it builds its request.
 */
package com.torlaro.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.util.Util;
import com.torlaro.R;
import com.torlaro.config.QReaderPreKey;
import com.torlaro.config.QReaderPrefHelper;
import com.torlaro.utils.img.GlideRoundTransform3;

public class GlideUtils {
    public static void loadImageView(Context mContext, String img, ImageView iv) {
        try {
            RequestOptions options = new RequestOptions();
            // Keeps the memory cache, stores both the source and the transformed images on disk,
            // and asks Glide to schedule this load ahead of normal ones.
            options.skipMemoryCache(false);
            options.diskCacheStrategy(DiskCacheStrategy.ALL);
            options.priority(Priority.HIGH);
            // A null context or a background-thread call skips the load silently, and the view
            // keeps its current image.
            if (mContext != null && Util.isOnMainThread()) {
                Glide.with(mContext).load(img).apply(options).into(iv);
            }
        } catch (Exception e) {

        }
    }

    public static void loadRoundImageView(Context mContext, String img, ImageView iv) {
        if (mContext != null && Util.isOnMainThread()) {
            // No disk strategy is set here, so Glide's default disk caching applies, unlike the 4
            // and 2 variants.
            RequestOptions options = new RequestOptions()
                    .transform(new GlideRoundTransform3(mContext, 12));
            // There is no placeholder, so the view keeps its old content until the crossfade. The
            // book placeholder appears only when loading fails.
            Glide.with(mContext)
                    .load(img)
                    .transition(new DrawableTransitionOptions().crossFade())
                    .apply(options.error(R.mipmap.ic_book_placeholder))
                    .into(iv);
        }
    }

    /**
     * Same request as loadRoundImageView but passes 4 to GlideRoundTransform3 and caches all image
     * forms on disk.
     */
    public static void loadRoundImageView5(Context mContext, String img, ImageView iv) {
        if (mContext != null && Util.isOnMainThread()) {
            RequestOptions options = new RequestOptions()
                    .transform(new GlideRoundTransform3(mContext, 4));
            Glide.with(mContext)
                    .load(img)
                    .transition(new DrawableTransitionOptions().crossFade())
                    .apply(options.error(R.mipmap.ic_book_placeholder).diskCacheStrategy(DiskCacheStrategy.ALL))
                    .into(iv);
        }
    }

    /**
     * Same as loadRoundImageView5 except that it passes 2 to GlideRoundTransform3.
     */
    public static void loadRoundImageView2(Context mContext, String img, ImageView iv) {
        if (mContext != null && Util.isOnMainThread()) {
            RequestOptions options = new RequestOptions()
                    .transform(new GlideRoundTransform3(mContext, 2));
            Glide.with(mContext)
                    .load(img)
                    .transition(new DrawableTransitionOptions().crossFade())
                    .apply(options.error(R.mipmap.ic_book_placeholder).diskCacheStrategy(DiskCacheStrategy.ALL))
                    .into(iv);
        }
    }

    /**
     * Loads a drawable resource id instead of a URL string, with the same 4 transform and caching
     * as loadRoundImageView5.
     */
    public static void loadRounddrawImageView5(Context mContext, int id, ImageView iv) {
        if (mContext != null && Util.isOnMainThread()) {
            RequestOptions options = new RequestOptions()
                    .transform(new GlideRoundTransform3(mContext, 4));
            Glide.with(mContext)
                    .load(id)
                    .transition(new DrawableTransitionOptions().crossFade())
                    .apply(options.error(R.mipmap.ic_book_placeholder).diskCacheStrategy(DiskCacheStrategy.ALL))
                    .into(iv);

        }
    }

    public static void loadAvatarRoundImageView(Context mContext, String img, ImageView iv) {
        // A missing preference reads as the empty default, which is not "boy", so isGirl is then
        // true.
        boolean isGirl = !"boy".equals(QReaderPrefHelper.getString(QReaderPreKey.READ_FAVORITE_GENDER, ""));

        try {
            if (mContext != null && Util.isOnMainThread()) {
                //默认图片
                if (isGirl) {
                    // CircleCrop makes the image round, and the head image shows both while
                    // loading and after a failure.
                    Glide.with(mContext)
                            .load(img)
                            .apply(RequestOptions.bitmapTransform(new CircleCrop())
                                    .error(R.mipmap.img_male_head)
                                    .placeholder(R.mipmap.img_male_head)
                            )
                            .into(iv);
                } else {
                    Glide.with(mContext)
                            .load(img)
                            .apply(RequestOptions.bitmapTransform(new CircleCrop())
                                    .error(R.mipmap.img_male_head)
                                    .placeholder(R.mipmap.img_male_head)
                            )
                            .into(iv);
                }

            }
        } catch (Exception e) {

        }
    }



    /**
     * Glide requires this call to run off the main thread and throws if it is made on the main
     * thread.
     */
    public static void clearDiskCache(Context mContext){
        Glide.get(mContext).clearDiskCache();
    }

    /**
     * Glide requires this call to run on the main thread, the opposite of clearDiskCache.
     */
    public static void clearMemory(Context mContext){
        Glide.get(mContext).clearMemory();
    }
}

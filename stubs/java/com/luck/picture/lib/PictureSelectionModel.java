// Stand-in for PictureSelector 2.x (com.luck.picture.lib.PictureSelectionModel): the options of one
// pick; forResult() opens the system picker for the activity's result.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.provider.MediaStore;

import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.engine.ImageEngine;

/**
 * Opens the system content picker instead of PictureSelector's own gallery screen.
 */
public class PictureSelectionModel {
    private final Activity mActivity;
    private final int mMimeType;
    private int mMaxSelectNum = 9;

    PictureSelectionModel(Activity activity, int mimeType) {
        mActivity = activity;
        mMimeType = mimeType;
    }

    /** 最多可选几个 */
    public PictureSelectionModel maxSelectNum(int maxSelectNum) {
        mMaxSelectNum = maxSelectNum;
        return this;
    }

    /** 系统选择器自己显示缩略图，用不到图片加载引擎 */
    public PictureSelectionModel imageEngine(ImageEngine engine) {
        return this;
    }

    /**
     * 打开系统的选择器，结果回到 activity 的 onActivityResult(requestCode, ...)，
     * 用 PictureSelector.obtainMultipleResult(data) 取出
     */
    public void forResult(int requestCode) {
        String type = mMimeType == PictureMimeType.ofImage() ? "image/*" : "*/*";
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(type);
        // This only turns multi-select on, and the count is not capped at mMaxSelectNum as
        // PictureSelector does.
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, mMaxSelectNum > 1);
        try {
            mActivity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            // 没有文件选择器时退回到相册
            Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            pick.setType(type);
            mActivity.startActivityForResult(pick, requestCode);
        }
    }
}

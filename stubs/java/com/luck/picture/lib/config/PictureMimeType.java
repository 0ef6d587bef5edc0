// Stand-in for PictureSelector 2.x (com.luck.picture.lib.config.PictureMimeType): the media kinds a
// gallery can be opened for.
package com.luck.picture.lib.config;

public final class PictureMimeType {
    private static final int TYPE_IMAGE = 1;

    public static int ofImage() {
        return TYPE_IMAGE;
    }
}

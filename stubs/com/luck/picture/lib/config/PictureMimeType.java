/*
 * Stand-in for PictureSelector 2.2.x (not served): the kinds of media a pick offers.
 */
package com.luck.picture.lib.config;

public final class PictureMimeType {
    public static final int TYPE_IMAGE = 1;

    public static int ofImage() {
        return TYPE_IMAGE;
    }
}

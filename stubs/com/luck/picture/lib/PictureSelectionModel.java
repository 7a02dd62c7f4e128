/*
 * Stand-in for PictureSelector 2.2.x (not served): the options of a pick (images only); forResult opens PictureSelectorActivity for the
 * fragment's result.
 */
package com.luck.picture.lib;

import android.content.Intent;

public class PictureSelectionModel {
    static final String EXTRA_MAX_SELECT_NUM = "maxSelectNum";
    static final String EXTRA_CAMERA = "isCamera";
    static final String EXTRA_COMPRESS = "compress";
    static final String EXTRA_COMPRESS_QUALITY = "cropCompressQuality";

    private final PictureSelector selector;
    private int maxSelectNum = 9;
    private boolean camera = true;
    private boolean compress;
    private int compressQuality = 90;

    PictureSelectionModel(PictureSelector selector) {
        this.selector = selector;
    }

    public PictureSelectionModel maxSelectNum(int maxSelectNum) {
        this.maxSelectNum = maxSelectNum;
        return this;
    }

    public PictureSelectionModel isCamera(boolean camera) {
        this.camera = camera;
        return this;
    }

    public PictureSelectionModel compress(boolean compress) {
        this.compress = compress;
        return this;
    }

    /** JPEG quality (0-100) of compressed copies. */
    public PictureSelectionModel cropCompressQuality(int quality) {
        this.compressQuality = quality;
        return this;
    }

    /** Compression is done before the result is returned, whichever is asked for. */
    public PictureSelectionModel synOrAsy(boolean synOrAsy) {
        return this;
    }

    public void forResult(int requestCode) {
        Intent intent = new Intent(selector.fragment.getActivity(), PictureSelectorActivity.class)
                .putExtra(EXTRA_MAX_SELECT_NUM, maxSelectNum)
                .putExtra(EXTRA_CAMERA, camera)
                .putExtra(EXTRA_COMPRESS, compress)
                .putExtra(EXTRA_COMPRESS_QUALITY, compressQuality);
        selector.fragment.startActivityForResult(intent, requestCode);
    }
}

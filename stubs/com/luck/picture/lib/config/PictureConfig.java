/*
 * Stand-in for PictureSelector 2.2.x (not served): request codes and the extras of a pick.
 */
package com.luck.picture.lib.config;

public final class PictureConfig {
    public static final int CHOOSE_REQUEST = 188;
    public static final String EXTRA_RESULT_SELECTION = "extra_result_media";
}

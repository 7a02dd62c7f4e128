package com.welritor.images;

public final class R {
    public static final class attr {
        public static final int actualImageScaleType = 0x7f04002f;
        /**
         * 背景图
         */
        public static final int backgroundImage = 0x7f040043;
        public static final int fadeDuration = 0x7f040108;
        // 失败的图片
        public static final int failureImage = 0x7f04010a;
        public static final int failureImageScaleType = 0x7f04010b;
        /**
         * 复盖在图片上面的图
         */
        public static final int overlayImage = 0x7f04020a;
        /**
         * 占位图
         */
        public static final int placeholderImage = 0x7f040233;
        public static final int placeholderImageScaleType = 0x7f040234;
        public static final int pressedStateOverlayImage = 0x7f04023d;
        public static final int progressBarAutoRotateInterval = 0x7f040240;
        public static final int progressBarImage = 0x7f040241;
        public static final int progressBarImageScaleType = 0x7f040242;
        public static final int retryImage = 0x7f040251;
        public static final int retryImageScaleType = 0x7f040252;
        public static final int roundAsCircle = 0x7f04025a;
        public static final int roundBottomLeft = 0x7f04025b;
        public static final int roundBottomRight = 0x7f04025c;
        public static final int roundTopLeft = 0x7f04025d;
        public static final int roundTopRight = 0x7f04025e;
        public static final int roundWithOverlayColor = 0x7f04025f;
        public static final int roundedCornerRadius = 0x7f040260;
        public static final int roundingBorderColor = 0x7f040261;
        public static final int roundingBorderWidth = 0x7f040262;
        /**
         * 自定义的宽高比
         */
        public static final int viewAspectRatio = 0x7f04034f;

    }

    public static final class id {
        public static final int center = 0x7f0900e2;
        public static final int centerCrop = 0x7f0900e3;
        public static final int centerInside = 0x7f0900e4;
        public static final int fitCenter = 0x7f090172;
        public static final int fitEnd = 0x7f090173;
        public static final int fitStart = 0x7f090174;
        public static final int fitXY = 0x7f090175;
        public static final int focusCrop = 0x7f09017d;
        public static final int none = 0x7f0902e5;

    }

    public static final class styleable {
        public static final int[] GenericDraweeView = {
                0x7f04002f, 0x7f040043, 0x7f040108, 0x7f04010a,
                0x7f04010b, 0x7f04020a, 0x7f040233, 0x7f040234,
                0x7f04023d, 0x7f040240, 0x7f040241, 0x7f040242,
                0x7f040251, 0x7f040252, 0x7f04025a, 0x7f04025b,
                0x7f04025c, 0x7f04025d, 0x7f04025e, 0x7f04025f,
                0x7f040260, 0x7f040261, 0x7f040262, 0x7f04034f
        };
        public static final int GenericDraweeView_actualImageScaleType = 0;
        /**
         * 背景图
         */
        public static final int GenericDraweeView_backgroundImage = 1;
        public static final int GenericDraweeView_fadeDuration = 2;
        // 失败的图片
        public static final int GenericDraweeView_failureImage = 3;
        public static final int GenericDraweeView_failureImageScaleType = 4;
        /**
         * 复盖在图片上面的图
         */
        public static final int GenericDraweeView_overlayImage = 5;
        /**
         * 占位图
         */
        public static final int GenericDraweeView_placeholderImage = 6;
        public static final int GenericDraweeView_placeholderImageScaleType = 7;
        public static final int GenericDraweeView_pressedStateOverlayImage = 8;
        public static final int GenericDraweeView_progressBarAutoRotateInterval = 9;
        public static final int GenericDraweeView_progressBarImage = 10;
        public static final int GenericDraweeView_progressBarImageScaleType = 11;
        public static final int GenericDraweeView_retryImage = 12;
        public static final int GenericDraweeView_retryImageScaleType = 13;
        public static final int GenericDraweeView_roundAsCircle = 14;
        public static final int GenericDraweeView_roundBottomLeft = 15;
        public static final int GenericDraweeView_roundBottomRight = 16;
        public static final int GenericDraweeView_roundTopLeft = 17;
        public static final int GenericDraweeView_roundTopRight = 18;
        public static final int GenericDraweeView_roundWithOverlayColor = 19;
        public static final int GenericDraweeView_roundedCornerRadius = 20;
        public static final int GenericDraweeView_roundingBorderColor = 21;
        public static final int GenericDraweeView_roundingBorderWidth = 22;
        /**
         * 自定义的宽高比
         */
        public static final int GenericDraweeView_viewAspectRatio = 23;

    }

    public static final class dimen {
        public static final int welritor_images_progress_bar_padding = 0x7f07027e;
        public static final int welritor_images_progress_bar_width = 0x7f07027f;

    }
}

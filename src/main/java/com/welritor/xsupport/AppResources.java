/*
 * Re-exports resource ids of this library as int constants in nested classes by kind, so other
 * code names them through one class. Each value is copied from the matching R field, and the
 * values are ids to resolve through a Context or Resources, not the colors, flags or texts
 * themselves.
 */
package com.welritor.xsupport;

/**
 * Resource ids of this library, grouped by kind.
 */
public final class AppResources {

    public static final class Bools {
        /**
         * A bool resource id; its value comes from Resources.getBoolean and can differ by device
         * configuration.
         */
        public static final int large_layout = R.bool.large_layout;
    }

    public static final class Colors {
        /**
         * These are color resource ids, not ARGB values, so resolve them before passing them to
         * setTextColor or a Paint.
         */
        public static final int body_text_2 = R.color.body_text_2;
        public static final int body_text_3 = R.color.body_text_3;
        public static final int body_text_disabled = R.color.body_text_disabled;
        public static final int md_grey_300 = R.color.md_grey_300;
        public static final int md_grey_600 = R.color.md_grey_600;
        public static final int md_red_500 = R.color.md_red_500;
        public static final int text_primary = R.color.text_primary;
        public static final int theme_primary = R.color.theme_primary;
    }

    public static final class Drawables {
        /**
         * Drawable ids; load them through a Context or Resources before setting them on a view.
         */
        public static final int bar_selector = R.drawable.bar_selector;
        public static final int btn_primary = R.drawable.btn_primary;
        public static final int btn_primary_default_2dp = R.drawable.btn_primary_default_2dp;
        public static final int ic_check_white_24dp = R.drawable.ic_check_white_24dp;
        public static final int ic_chevron_left_black_24dp = R.drawable.ic_chevron_left_black_24dp;
        public static final int ic_chevron_right_black_24dp = R.drawable.ic_chevron_right_black_24dp;
        public static final int ic_chevron_right_grey600_24dp = R.drawable.ic_chevron_right_grey600_24dp;
        public static final int ic_chevron_right_white_24dp = R.drawable.ic_chevron_right_white_24dp;
        public static final int ic_edit_grey600_24dp = R.drawable.ic_edit_grey600_24dp;
        public static final int ic_keyboard_arrow_down_white_24dp = R.drawable.ic_keyboard_arrow_down_white_24dp;
        public static final int ic_keyboard_arrow_up_white_24dp = R.drawable.ic_keyboard_arrow_up_white_24dp;
        public static final int list_selector = R.drawable.list_selector;
        public static final int list_selector_white = R.drawable.list_selector_white;
        public static final int list_selector_white_radius = R.drawable.list_selector_white_radius;
        public static final int list_selector_white_radius_bottom = R.drawable.list_selector_white_radius_bottom;
        public static final int list_selector_white_radius_top = R.drawable.list_selector_white_radius_top;
        public static final int refresh_border = R.drawable.refresh_border;
        public static final int tag_shape = R.drawable.tag_shape;
        public static final int week_item_default = R.drawable.week_item_default;
        public static final int week_item_selected = R.drawable.week_item_selected;
    }

    /**
     * These also come from R.drawable, but they are kept apart from Drawables.
     */
    public static final class Icons {
        public static final int ic_bubble_more = R.drawable.ic_bubble_more;
        public static final int ic_main_push_label = R.drawable.ic_main_push_label;
    }

    public static final class Strings {
        /**
         * A string id; the text comes from getString.
         */
        public static final int all_areas = R.string.all_areas;
    }
}

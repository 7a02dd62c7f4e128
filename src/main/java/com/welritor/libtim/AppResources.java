/*
 * Gathers ids from com.welritor.audio's R class into nested holders grouped by kind, so code can
 * use AppResources.Kind.name instead of that R class. Each field copies one R constant and adds no
 * logic. Because a field only points at its resource, renaming a field here leaves the resource
 * untouched.
 */
package com.welritor.libtim;

import com.welritor.audio.R;

/**
 * The resources this library uses, by kind.
 */
public final class AppResources {

    /**
     * Every value is an R.drawable id, usable wherever a drawable resource id is taken, such as
     * setBackgroundResource.
     */
    public static final class DrawableIds {
        public static final int bg_inputbox = R.drawable.bg_inputbox;
        public static final int bg_voice_sending = R.drawable.bg_voice_sending;
        public static final int btn_send = R.drawable.btn_send;
        public static final int btn_voice_normal = R.drawable.btn_voice_normal;
        public static final int btn_voice_pressed = R.drawable.btn_voice_pressed;
        public static final int card_message_btn_normal_border = R.drawable.card_message_btn_normal_border;
        public static final int card_message_btn_primary_border = R.drawable.card_message_btn_primary_border;
        public static final int ic_chevron_right_grey600_18dp = R.drawable.ic_chevron_right_grey600_18dp;
        public static final int ic_confirm = R.drawable.ic_confirm;
        public static final int ic_face_input = R.drawable.ic_face_input;
        public static final int ic_system_head_photo = R.drawable.ic_system_head_photo;
        public static final int list_selector_white = R.drawable.list_selector_white;
    }

    /**
     * These are also R.drawable ids, not a separate resource type, so any drawable API accepts
     * them.
     */
    public static final class IconIds {
        public static final int ic_add_input_30dp = R.drawable.ic_add_input_30dp;
        public static final int ic_keyboard_input_30dp = R.drawable.ic_keyboard_input_30dp;
        public static final int ic_voice_input_30dp = R.drawable.ic_voice_input_30dp;
        /**
         * Field names repeat the resource names exactly as they stand, and each must match an
         * existing resource for the build to compile.
         */
        public static final int ic_voice_msg_cancle = R.drawable.ic_voice_msg_cancle;
        public static final int ic_voice_msg_send = R.drawable.ic_voice_msg_send;
    }

    /**
     * These are R.color ids, not ARGB values. Resolve them through the resources before using them
     * as a colour.
     */
    public static final class ColorRes {
        public static final int black = R.color.black;
        public static final int textNormal = R.color.textNormal;
        public static final int white = R.color.white;
    }

    /**
     * These are R.string ids. Resolve them with getString, or pass them to a setter that takes a
     * resource id.
     */
    public static final class StringRes {
        /**
         * Resource ids can change between builds, so keep the field rather than storing its number
         * anywhere.
         */
        public static final int chat_move_finger = R.string.chat_move_finger;
        public static final int chat_press_talk = R.string.chat_press_talk;
        public static final int chat_release_send = R.string.chat_release_send;
        public static final int chat_up_finger = R.string.chat_up_finger;
        public static final int save_exist = R.string.save_exist;
        public static final int summary_deleted = R.string.summary_deleted;
        public static final int summary_file = R.string.summary_file;
        public static final int summary_group_admin_change = R.string.summary_group_admin_change;
        public static final int summary_group_info_change = R.string.summary_group_info_change;
        public static final int summary_group_mem_add = R.string.summary_group_mem_add;
        public static final int summary_group_mem_kick = R.string.summary_group_mem_kick;
        public static final int summary_group_mem_modify = R.string.summary_group_mem_modify;
        public static final int summary_group_mem_quit = R.string.summary_group_mem_quit;
        public static final int summary_image = R.string.summary_image;
        public static final int summary_video = R.string.summary_video;
        public static final int summary_voice = R.string.summary_voice;
    }
}

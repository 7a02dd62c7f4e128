/*
 * Groups int constants into four nested classes, drawable, id, layout and string, each read as
 * Resources2.group.name. Every field is static final with a literal initializer, which makes it a
 * compile-time constant. The compiler copies each value into every class that reads it, so a
 * change here reaches other classes only when they are recompiled. Such fields can also serve as
 * switch case labels. In each group the names are in sorted order and the values rise with them,
 * with gaps where numbers are skipped.
 */
package com.welritor.libtrtc;

/**
 * Has no instance members, so everything is reached through the nested classes.
 */
public final class Resources2 {

    /**
     * Thirty-two constants in the range 2131558400 to 2131558449. The first eight are consecutive;
     * the sequence then jumps from 2131558407 to 2131558415 and from 2131558420 to 2131558430.
     */
    public static final class drawable {
        public static final int beauty = 2131558400;
        public static final int beauty2 = 2131558401;
        public static final int camera = 2131558402;
        public static final int camera2 = 2131558403;
        public static final int com_bg = 2131558404;
        public static final int fill_adjust = 2131558405;
        public static final int fill_scale = 2131558406;
        public static final int head_icon = 2131558407;
        public static final int ic_float = 2131558415;
        public static final int ic_gird = 2131558416;
        public static final int ic_launcher = 2131558419;
        public static final int ic_launcher_round = 2131558420;
        public static final int linkmic = 2131558430;
        public static final int linkmic2 = 2131558431;
        public static final int log = 2131558432;
        public static final int log2 = 2131558433;
        public static final int mic = 2131558434;
        public static final int mic2 = 2131558435;
        public static final int mic_disable = 2131558436;
        public static final int mic_enable = 2131558437;
        public static final int more = 2131558438;
        public static final int remote_audio_disable = 2131558439;
        public static final int remote_audio_enable = 2131558440;
        public static final int remote_video_disable = 2131558441;
        public static final int remote_video_enable = 2131558442;
        public static final int role = 2131558443;
        /**
         * signal1 to signal6 take consecutive values, so signalN equals signal1 + (N - 1). For
         * example, signal4 is 2131558444 + 3 = 2131558447.
         */
        public static final int signal1 = 2131558444;
        public static final int signal2 = 2131558445;
        public static final int signal3 = 2131558446;
        public static final int signal4 = 2131558447;
        public static final int signal5 = 2131558448;
        public static final int signal6 = 2131558449;
    }

    /**
     * 133 constants from 2131296295 to 2131297440. The sort is by character code, so listMode
     * comes before list_item because 'M' sorts before '_'.
     */
    public static final class id {
        public static final int action0 = 2131296295;
        public static final int action_bar = 2131296296;
        public static final int action_bar_activity_content = 2131296297;
        public static final int action_bar_container = 2131296298;
        public static final int action_bar_root = 2131296299;
        public static final int action_bar_spinner = 2131296300;
        public static final int action_bar_subtitle = 2131296301;
        public static final int action_bar_title = 2131296302;
        public static final int action_container = 2131296303;
        public static final int action_context_bar = 2131296305;
        public static final int action_divider = 2131296306;
        public static final int action_image = 2131296310;
        public static final int action_menu_divider = 2131296311;
        public static final int action_menu_presenter = 2131296312;
        public static final int action_mode_bar = 2131296313;
        public static final int action_mode_bar_stub = 2131296314;
        public static final int action_mode_close_button = 2131296315;
        public static final int action_text = 2131296316;
        public static final int actions = 2131296323;
        public static final int activity_chooser_view_content = 2131296325;
        public static final int add = 2131296326;
        public static final int alertTitle = 2131296338;
        public static final int always = 2131296340;
        public static final int async = 2131296349;
        public static final int audio_volume = 2131296350;
        public static final int beginning = 2131296357;
        public static final int blocking = 2131296429;
        public static final int bottom = 2131296438;
        public static final int btn_close_local = 2131296445;
        public static final int btn_fill_mode = 2131296447;
        public static final int btn_open_local = 2131296460;
        public static final int btn_remote_audio = 2131296462;
        public static final int btn_remote_video = 2131296463;
        public static final int btn_switch_camera = 2131296467;
        public static final int buttonPanel = 2131296468;
        public static final int cancel_action = 2131296475;
        public static final int checkbox = 2131296492;
        public static final int chronometer = 2131296498;
        public static final int collapseActionView = 2131296502;
        public static final int contentPanel = 2131296511;
        public static final int custom = 2131296524;
        public static final int customPanel = 2131296525;
        public static final int decor_content_parent = 2131296549;
        public static final int default_activity_button = 2131296550;
        public static final int disableHome = 2131296568;
        public static final int edit_query = 2131296590;
        public static final int end = 2131296601;
        public static final int end_padder = 2131296602;
        public static final int expand_activities_button = 2131296615;
        public static final int expanded_menu = 2131296616;
        public static final int forever = 2131296643;
        public static final int home = 2131296663;
        public static final int homeAsUp = 2131296664;
        public static final int icon = 2131296665;
        public static final int icon_group = 2131296666;
        public static final int ifRoom = 2131296671;
        public static final int image = 2131296672;
        public static final int info = 2131296697;
        public static final int italic = 2131296755;
        public static final int layout_no_video = 2131296804;
        public static final int layout_toolbar = 2131296828;
        public static final int left = 2131296831;
        public static final int line1 = 2131296859;
        public static final int line3 = 2131296860;
        public static final int listMode = 2131296861;
        public static final int list_item = 2131296863;
        public static final int ll_mainview = 2131296905;
        public static final int media_actions = 2131296940;
        public static final int message = 2131296963;
        public static final int middle = 2131296976;
        public static final int modefloat = 2131296978;
        public static final int modegrid = 2131296979;
        public static final int multiply = 2131296982;
        public static final int never = 2131296993;
        public static final int none = 2131296997;
        public static final int normal = 2131296998;
        public static final int notification_background = 2131297003;
        public static final int notification_main_column = 2131297004;
        public static final int notification_main_column_container = 2131297005;
        public static final int parentPanel = 2131297028;
        public static final int progress_circular = 2131297073;
        public static final int progress_horizontal = 2131297076;
        public static final int radio = 2131297091;
        public static final int right = 2131297129;
        public static final int right_icon = 2131297135;
        public static final int right_side = 2131297137;
        public static final int screen = 2131297169;
        public static final int scrollIndicatorDown = 2131297171;
        public static final int scrollIndicatorUp = 2131297172;
        public static final int scrollView = 2131297173;
        public static final int search_badge = 2131297177;
        public static final int search_bar = 2131297178;
        public static final int search_button = 2131297181;
        public static final int search_close_btn = 2131297182;
        public static final int search_edit_frame = 2131297183;
        public static final int search_go_btn = 2131297184;
        public static final int search_mag_icon = 2131297185;
        public static final int search_plate = 2131297186;
        public static final int search_src_text = 2131297188;
        public static final int search_voice_btn = 2131297189;
        public static final int select_dialog_listview = 2131297193;
        public static final int shortcut = 2131297212;
        public static final int showCustom = 2131297213;
        public static final int showHome = 2131297214;
        public static final int showTitle = 2131297215;
        public static final int spacer = 2131297234;
        public static final int split_action_bar = 2131297236;
        public static final int src_atop = 2131297239;
        public static final int src_in = 2131297240;
        public static final int src_over = 2131297241;
        public static final int start = 2131297251;
        public static final int status_bar_latest_event_content = 2131297255;
        public static final int submenuarrow = 2131297261;
        public static final int submit_area = 2131297262;
        public static final int tabMode = 2131297273;
        public static final int tag_transition_group = 2131297278;
        public static final int text = 2131297283;
        public static final int text2 = 2131297284;
        public static final int textSpacerNoButtons = 2131297286;
        public static final int textSpacerNoTitle = 2131297287;
        public static final int textview_userid = 2131297296;
        public static final int time = 2131297297;
        public static final int title = 2131297298;
        public static final int titleDividerNoCustom = 2131297299;
        public static final int title_template = 2131297303;
        public static final int toolbar_buttons = 2131297306;
        public static final int top = 2131297309;
        public static final int topPanel = 2131297310;
        public static final int trtc_video = 2131297317;
        /**
         * This is the widest step in the group: from trtc_video at 2131297317 to uniform at
         * 2131297405, a difference of 88.
         */
        public static final int uniform = 2131297405;
        public static final int up = 2131297407;
        public static final int useLogo = 2131297409;
        public static final int withText = 2131297438;
        public static final int wrap_content = 2131297440;
    }

    /**
     * Forty-nine constants from 2131427328 to 2131427778. The abc_ entries take 27 consecutive
     * values, from 2131427328 to 2131427354.
     */
    public static final class layout {
        public static final int abc_action_bar_title_item = 2131427328;
        public static final int abc_action_bar_up_container = 2131427329;
        public static final int abc_action_menu_item_layout = 2131427330;
        public static final int abc_action_menu_layout = 2131427331;
        public static final int abc_action_mode_bar = 2131427332;
        public static final int abc_action_mode_close_item_material = 2131427333;
        public static final int abc_activity_chooser_view = 2131427334;
        public static final int abc_activity_chooser_view_list_item = 2131427335;
        public static final int abc_alert_dialog_button_bar_material = 2131427336;
        public static final int abc_alert_dialog_material = 2131427337;
        public static final int abc_alert_dialog_title_material = 2131427338;
        public static final int abc_dialog_title_material = 2131427339;
        public static final int abc_expanded_menu_layout = 2131427340;
        public static final int abc_list_menu_item_checkbox = 2131427341;
        public static final int abc_list_menu_item_icon = 2131427342;
        public static final int abc_list_menu_item_layout = 2131427343;
        public static final int abc_list_menu_item_radio = 2131427344;
        public static final int abc_popup_menu_header_item_layout = 2131427345;
        public static final int abc_popup_menu_item_layout = 2131427346;
        public static final int abc_screen_content_include = 2131427347;
        public static final int abc_screen_simple = 2131427348;
        public static final int abc_screen_simple_overlay_action_mode = 2131427349;
        public static final int abc_screen_toolbar = 2131427350;
        public static final int abc_search_dropdown_item_icons_2line = 2131427351;
        public static final int abc_search_view = 2131427352;
        public static final int abc_select_dialog_material = 2131427353;
        public static final int abc_tooltip = 2131427354;
        public static final int fragment_test_libtrtc = 2131427537;
        public static final int layout_toolbar_libtrtc = 2131427618;
        /**
         * The fifteen notification_ entries run without a gap, from 2131427717 to 2131427731.
         */
        public static final int notification_action = 2131427717;
        public static final int notification_action_tombstone = 2131427718;
        public static final int notification_media_action = 2131427719;
        public static final int notification_media_cancel_action = 2131427720;
        public static final int notification_template_big_media = 2131427721;
        public static final int notification_template_big_media_custom = 2131427722;
        public static final int notification_template_big_media_narrow = 2131427723;
        public static final int notification_template_big_media_narrow_custom = 2131427724;
        public static final int notification_template_custom_big = 2131427725;
        public static final int notification_template_icon_group = 2131427726;
        public static final int notification_template_lines_media = 2131427727;
        public static final int notification_template_media = 2131427728;
        public static final int notification_template_media_custom = 2131427729;
        public static final int notification_template_part_chronometer = 2131427730;
        public static final int notification_template_part_time = 2131427731;
        public static final int room_show_view = 2131427768;
        public static final int select_dialog_item_material = 2131427769;
        public static final int select_dialog_multichoice_material = 2131427770;
        public static final int select_dialog_singlechoice_material = 2131427771;
        public static final int support_simple_spinner_dropdown_item = 2131427778;
    }

    /**
     * Thirty-three constants from 2131689472 to 2131690400. The abc_ entries take 29 consecutive
     * values, ending at 2131689500.
     */
    public static final class string {
        public static final int abc_action_bar_home_description = 2131689472;
        public static final int abc_action_bar_up_description = 2131689473;
        public static final int abc_action_menu_overflow_description = 2131689474;
        public static final int abc_action_mode_done = 2131689475;
        public static final int abc_activity_chooser_view_see_all = 2131689476;
        public static final int abc_activitychooserview_choose_application = 2131689477;
        public static final int abc_capital_off = 2131689478;
        public static final int abc_capital_on = 2131689479;
        public static final int abc_font_family_body_1_material = 2131689480;
        public static final int abc_font_family_body_2_material = 2131689481;
        public static final int abc_font_family_button_material = 2131689482;
        public static final int abc_font_family_caption_material = 2131689483;
        public static final int abc_font_family_display_1_material = 2131689484;
        public static final int abc_font_family_display_2_material = 2131689485;
        public static final int abc_font_family_display_3_material = 2131689486;
        public static final int abc_font_family_display_4_material = 2131689487;
        public static final int abc_font_family_headline_material = 2131689488;
        public static final int abc_font_family_menu_material = 2131689489;
        public static final int abc_font_family_subhead_material = 2131689490;
        public static final int abc_font_family_title_material = 2131689491;
        public static final int abc_search_hint = 2131689492;
        public static final int abc_searchview_description_clear = 2131689493;
        public static final int abc_searchview_description_query = 2131689494;
        public static final int abc_searchview_description_search = 2131689495;
        public static final int abc_searchview_description_submit = 2131689496;
        public static final int abc_searchview_description_voice = 2131689497;
        public static final int abc_shareactionprovider_share_with = 2131689498;
        public static final int abc_shareactionprovider_share_with_application = 2131689499;
        public static final int abc_toolbar_collapse_description = 2131689500;
        public static final int app_name = 2131689559;
        /**
         * Jumps to 2131690321, which is 762 above app_name's 2131689559.
         */
        public static final int search_menu_title = 2131690321;
        public static final int status_bar_notification_info_overflow = 2131690375;
        /**
         * This is the largest value in the class and sits well below Integer.MAX_VALUE
         * (2147483647). The four groups' ranges do not overlap, so a value from this class
         * identifies its group.
         */
        public static final int str_tag_pos = 2131690400;
    }
}

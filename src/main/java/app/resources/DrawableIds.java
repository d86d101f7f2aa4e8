/*
 * Gives int identifiers for drawable entries as public static final fields that other code refers
 * to by name. Values rise strictly with declaration order, from 2131230754 to 2131231439, but with
 * gaps, so the distance between two values says nothing about how many fields lie between them.
 * Most fields are constant variables whose values are fixed into readers when those compile.
 * Eleven are blank finals that get their values from the static initializer at the end, and only
 * those are fetched from the field when read.
 */
package app.resources;

/**
 * Final, so no subclass can add to it, and with no declared constructor the default public one
 * exists, though an instance carries nothing beyond these static values.
 */
public final class DrawableIds {
    /**
     * A literal initializer makes this a constant expression: it is usable as a switch case label
     * and resolved into each reading class when that class compiles, so a changed value only
     * reaches readers after they are recompiled.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131230754;
    public static final int abc_action_bar_item_background_material = 2131230755;
    public static final int abc_btn_borderless_material = 2131230756;
    public static final int abc_btn_check_material = 2131230757;
    public static final int abc_btn_check_material_anim = 2131230758;
    public static final int abc_btn_check_to_on_mtrl_000 = 2131230759;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131230760;
    public static final int abc_btn_colored_material = 2131230761;
    public static final int abc_btn_default_mtrl_shape = 2131230762;
    public static final int abc_btn_radio_material = 2131230763;
    public static final int abc_btn_radio_material_anim = 2131230764;
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131230765;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131230766;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230767;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230768;
    public static final int abc_cab_background_internal_bg = 2131230769;
    public static final int abc_cab_background_top_material = 2131230770;
    public static final int abc_cab_background_top_mtrl_alpha = 2131230771;
    public static final int abc_control_background_material = 2131230772;
    public static final int abc_dialog_material_background = 2131230773;
    public static final int abc_edit_text_material = 2131230774;
    public static final int abc_ic_ab_back_material = 2131230775;
    public static final int abc_ic_arrow_drop_right_black_24dp = 2131230776;
    public static final int abc_ic_clear_material = 2131230777;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230778;
    public static final int abc_ic_go_search_api_material = 2131230779;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230780;
    public static final int abc_ic_menu_cut_mtrl_alpha = 2131230781;
    public static final int abc_ic_menu_overflow_material = 2131230782;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230783;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230784;
    public static final int abc_ic_menu_share_mtrl_alpha = 2131230785;
    public static final int abc_ic_search_api_material = 2131230786;
    public static final int abc_ic_voice_search_api_material = 2131230787;
    public static final int abc_item_background_holo_dark = 2131230788;
    public static final int abc_item_background_holo_light = 2131230789;
    public static final int abc_list_divider_material = 2131230790;
    public static final int abc_list_divider_mtrl_alpha = 2131230791;
    public static final int abc_list_focused_holo = 2131230792;
    public static final int abc_list_longpressed_holo = 2131230793;
    public static final int abc_list_pressed_holo_dark = 2131230794;
    public static final int abc_list_pressed_holo_light = 2131230795;
    public static final int abc_list_selector_background_transition_holo_dark = 2131230796;
    public static final int abc_list_selector_background_transition_holo_light = 2131230797;
    public static final int abc_list_selector_disabled_holo_dark = 2131230798;
    public static final int abc_list_selector_disabled_holo_light = 2131230799;
    public static final int abc_list_selector_holo_dark = 2131230800;
    public static final int abc_list_selector_holo_light = 2131230801;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230802;
    public static final int abc_popup_background_mtrl_mult = 2131230803;
    public static final int abc_ratingbar_indicator_material = 2131230804;
    public static final int abc_ratingbar_material = 2131230805;
    public static final int abc_ratingbar_small_material = 2131230806;
    public static final int abc_scrubber_control_off_mtrl_alpha = 2131230807;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230808;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230809;
    public static final int abc_scrubber_primary_mtrl_alpha = 2131230810;
    public static final int abc_scrubber_track_mtrl_alpha = 2131230811;
    public static final int abc_seekbar_thumb_material = 2131230812;
    public static final int abc_seekbar_tick_mark_material = 2131230813;
    public static final int abc_seekbar_track_material = 2131230814;
    public static final int abc_spinner_mtrl_am_alpha = 2131230815;
    public static final int abc_spinner_textfield_background_material = 2131230816;
    public static final int abc_star_black_48dp = 2131230817;
    public static final int abc_star_half_black_48dp = 2131230818;
    public static final int abc_switch_thumb_material = 2131230819;
    public static final int abc_switch_track_mtrl_alpha = 2131230820;
    public static final int abc_tab_indicator_material = 2131230821;
    public static final int abc_tab_indicator_mtrl_alpha = 2131230822;
    public static final int abc_text_cursor_material = 2131230823;
    public static final int abc_text_select_handle_left_mtrl = 2131230824;
    public static final int abc_text_select_handle_middle_mtrl = 2131230825;
    public static final int abc_text_select_handle_right_mtrl = 2131230826;
    public static final int abc_textfield_activated_mtrl_alpha = 2131230827;
    public static final int abc_textfield_default_mtrl_alpha = 2131230828;
    public static final int abc_textfield_search_activated_mtrl_alpha = 2131230829;
    public static final int abc_textfield_search_default_mtrl_alpha = 2131230830;
    public static final int abc_textfield_search_material = 2131230831;
    public static final int abc_vector_test = 2131230832;
    /**
     * Numbering skips here: abc_vector_test is 2131230832 and this is 2131230835, so 2131230833
     * and 2131230834 have no field in this class.
     */
    public static final int avd_hide_password = 2131230835;
    public static final int avd_show_password = 2131230836;
    public static final int btn_checkbox_checked_mtrl = 2131230837;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131230838;
    public static final int btn_checkbox_unchecked_mtrl = 2131230839;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131230840;
    public static final int btn_radio_off_mtrl = 2131230841;
    public static final int btn_radio_off_to_on_mtrl_animation = 2131230842;
    public static final int btn_radio_on_mtrl = 2131230843;
    public static final int btn_radio_on_to_off_mtrl_animation = 2131230844;
    /**
     * A larger jump, from 2131230844 on the line above to 2131230884 here, leaving 39 values with
     * no field.
     */
    public static final int design_fab_background = 2131230884;
    public static final int design_ic_visibility = 2131230885;
    public static final int design_ic_visibility_off = 2131230886;
    /**
     * Blank final set to 2131230887 in the static block. It still sits between
     * design_ic_visibility_off (2131230886) and design_snackbar_background (2131230888) in value
     * order, but as a non-constant it cannot be a case label and is read at run time.
     */
    public static final int design_password_eye;
    public static final int design_snackbar_background = 2131230888;
    /**
     * 2131231000 here and 2131231263 on the next line stand alone with wide gaps around them, so
     * adding or subtracting one from either gives no other field of this class.
     */
    public static final int ic_clock_black_24dp = 2131231000;
    public static final int ic_keyboard_black_24dp = 2131231263;
    /**
     * 2131231281 to 2131231283 form a run of three, followed by a gap of four values before
     * ic_mtrl_checked_circle at 2131231288.
     */
    public static final int ic_m3_chip_check = 2131231281;
    public static final int ic_m3_chip_checked_circle = 2131231282;
    public static final int ic_m3_chip_close = 2131231283;
    public static final int ic_mtrl_checked_circle = 2131231288;
    public static final int ic_mtrl_chip_checked_black = 2131231289;
    public static final int ic_mtrl_chip_checked_circle = 2131231290;
    public static final int ic_mtrl_chip_close_circle = 2131231291;
    /**
     * From here the values are dense. Apart from 2131231386, which is missing before
     * mtrl_bottomsheet_drag_handle, every value from 2131231368 through 2131231439 belongs to
     * exactly one field, with the blank finals filling their slots from the static block.
     */
    public static final int m3_appbar_background = 2131231368;
    public static final int m3_popupmenu_background_overlay = 2131231369;
    public static final int m3_radiobutton_ripple = 2131231370;
    public static final int m3_selection_control_ripple = 2131231371;
    public static final int m3_tabs_background = 2131231372;
    public static final int m3_tabs_line_indicator = 2131231373;
    public static final int m3_tabs_rounded_line_indicator = 2131231374;
    public static final int m3_tabs_transparent_background = 2131231375;
    public static final int material_cursor_drawable = 2131231376;
    /**
     * Blank final given 2131231377 in the static block, the slot between material_cursor_drawable
     * (2131231376) and material_ic_clear_black_24dp (2131231378).
     */
    public static final int material_ic_calendar_black_24dp;
    public static final int material_ic_clear_black_24dp = 2131231378;
    public static final int material_ic_edit_black_24dp;
    public static final int material_ic_keyboard_arrow_left_black_24dp = 2131231380;
    public static final int material_ic_keyboard_arrow_next_black_24dp = 2131231381;
    public static final int material_ic_keyboard_arrow_previous_black_24dp = 2131231382;
    public static final int material_ic_keyboard_arrow_right_black_24dp = 2131231383;
    public static final int material_ic_menu_arrow_down_black_24dp = 2131231384;
    public static final int material_ic_menu_arrow_up_black_24dp = 2131231385;
    public static final int mtrl_bottomsheet_drag_handle = 2131231387;
    /**
     * Three consecutive blank finals, 2131231388 to 2131231390, assigned in the static block in
     * this same order. The constant run resumes at 2131231391 on
     * mtrl_checkbox_button_icon_checked_indeterminate.
     */
    public static final int mtrl_checkbox_button;
    public static final int mtrl_checkbox_button_checked_unchecked;
    public static final int mtrl_checkbox_button_icon;
    public static final int mtrl_checkbox_button_icon_checked_indeterminate = 2131231391;
    public static final int mtrl_checkbox_button_icon_checked_unchecked = 2131231392;
    public static final int mtrl_checkbox_button_icon_indeterminate_checked = 2131231393;
    public static final int mtrl_checkbox_button_icon_indeterminate_unchecked = 2131231394;
    public static final int mtrl_checkbox_button_icon_unchecked_checked = 2131231395;
    public static final int mtrl_checkbox_button_icon_unchecked_indeterminate = 2131231396;
    public static final int mtrl_checkbox_button_unchecked_checked = 2131231397;
    public static final int mtrl_dialog_background = 2131231398;
    /**
     * mtrl_dropdown_arrow and mtrl_ic_arrow_drop_down are blank finals (2131231399 and
     * 2131231400), while mtrl_ic_arrow_drop_up right after them is a constant, so only the first
     * two are read through the field at run time.
     */
    public static final int mtrl_dropdown_arrow;
    public static final int mtrl_ic_arrow_drop_down;
    public static final int mtrl_ic_arrow_drop_up = 2131231401;
    /**
     * Blank final 2131231402, between the constants 2131231401 and 2131231403.
     */
    public static final int mtrl_ic_cancel;
    public static final int mtrl_ic_check_mark = 2131231403;
    public static final int mtrl_ic_checkbox_checked = 2131231404;
    public static final int mtrl_ic_checkbox_unchecked = 2131231405;
    public static final int mtrl_ic_error = 2131231406;
    public static final int mtrl_ic_indeterminate = 2131231407;
    /**
     * Blank final 2131231408; a switch over these ids could use its neighbours 2131231407 and
     * 2131231409 as case labels but not this one.
     */
    public static final int mtrl_navigation_bar_item_background;
    public static final int mtrl_popupmenu_background = 2131231409;
    public static final int mtrl_popupmenu_background_overlay = 2131231410;
    /**
     * mtrl_switch_thumb through mtrl_switch_track_decoration hold twelve unbroken constants,
     * 2131231411 to 2131231422.
     */
    public static final int mtrl_switch_thumb = 2131231411;
    public static final int mtrl_switch_thumb_checked = 2131231412;
    public static final int mtrl_switch_thumb_checked_pressed = 2131231413;
    public static final int mtrl_switch_thumb_checked_unchecked = 2131231414;
    public static final int mtrl_switch_thumb_pressed = 2131231415;
    public static final int mtrl_switch_thumb_pressed_checked = 2131231416;
    public static final int mtrl_switch_thumb_pressed_unchecked = 2131231417;
    public static final int mtrl_switch_thumb_unchecked = 2131231418;
    public static final int mtrl_switch_thumb_unchecked_checked = 2131231419;
    public static final int mtrl_switch_thumb_unchecked_pressed = 2131231420;
    public static final int mtrl_switch_track = 2131231421;
    public static final int mtrl_switch_track_decoration = 2131231422;
    public static final int mtrl_tabs_default_indicator = 2131231423;
    /**
     * Blank final 2131231424, the last slot before the constant run that starts at 2131231425.
     */
    public static final int navigation_empty_icon;
    /**
     * notification_action_background through notify_panel_notification_icon_bg take 2131231425 to
     * 2131231436 in order, and the three fields after them end the class at 2131231439.
     */
    public static final int notification_action_background = 2131231425;
    public static final int notification_bg = 2131231426;
    public static final int notification_bg_low = 2131231427;
    public static final int notification_bg_low_normal = 2131231428;
    public static final int notification_bg_low_pressed = 2131231429;
    public static final int notification_bg_normal = 2131231430;
    public static final int notification_bg_normal_pressed = 2131231431;
    public static final int notification_icon_background = 2131231432;
    public static final int notification_template_icon_bg = 2131231433;
    public static final int notification_template_icon_low_bg = 2131231434;
    public static final int notification_tile_bg = 2131231435;
    public static final int notify_panel_notification_icon_bg = 2131231436;
    public static final int test_level_drawable = 2131231437;
    public static final int tooltip_frame_dark = 2131231438;
    public static final int tooltip_frame_light = 2131231439;

    // Assigned at class initialization, so these are not compile-time constants.
    static {
        // Each of the eleven blank finals declared above gets its one assignment here, and
        // dropping or repeating a line is a compile error under Java's definite-assignment rules.
        // The first read of any of these eleven from another class triggers class initialization,
        // which runs this block. Reading a constant field does not trigger it, because that value
        // is already resolved in the reader.
        design_password_eye = 2131230887;
        material_ic_calendar_black_24dp = 2131231377;
        material_ic_edit_black_24dp = 2131231379;
        mtrl_checkbox_button = 2131231388;
        mtrl_checkbox_button_checked_unchecked = 2131231389;
        mtrl_checkbox_button_icon = 2131231390;
        mtrl_dropdown_arrow = 2131231399;
        mtrl_ic_arrow_drop_down = 2131231400;
        mtrl_ic_cancel = 2131231402;
        mtrl_navigation_bar_item_background = 2131231408;
        navigation_empty_icon = 2131231424;
    }
}

/*
 * Holds named int identifiers for animation entries as public static final fields, for other code
 * to refer to an animation by number. Most fields take a literal and are constant expressions,
 * while four are blank finals filled in by the static initializer. Across declaration order the
 * values only rise, except that 2130771979 is followed by 2130771991.
 */
package app.resources;

/**
 * Final, so nothing can subclass it, but with no declared constructor it keeps the default public
 * one, though an instance holds no state of its own.
 */
public final class AnimIds {
    /**
     * A literal initializer makes this a constant variable, so other classes resolve its value
     * when they are compiled, and a changed value reaches them only after they are recompiled.
     */
    public static final int abc_fade_in = 2130771968;
    public static final int abc_fade_out = 2130771969;
    public static final int abc_grow_fade_in_from_bottom = 2130771970;
    public static final int abc_popup_enter = 2130771971;
    public static final int abc_popup_exit = 2130771972;
    public static final int abc_shrink_fade_out_from_bottom = 2130771973;
    public static final int abc_slide_in_bottom = 2130771974;
    public static final int abc_slide_in_top = 2130771975;
    public static final int abc_slide_out_bottom = 2130771976;
    public static final int abc_slide_out_top = 2130771977;
    public static final int abc_tooltip_enter = 2130771978;
    public static final int abc_tooltip_exit = 2130771979;
    public static final int btn_checkbox_to_checked_box_inner_merged_animation = 2130771991;
    public static final int btn_checkbox_to_checked_box_outer_merged_animation = 2130771992;
    public static final int btn_checkbox_to_checked_icon_null_animation = 2130771993;
    public static final int btn_checkbox_to_unchecked_box_inner_merged_animation = 2130771994;
    public static final int btn_checkbox_to_unchecked_check_path_merged_animation = 2130771995;
    public static final int btn_checkbox_to_unchecked_icon_null_animation = 2130771996;
    public static final int btn_radio_to_off_mtrl_dot_group_animation = 2130771997;
    public static final int btn_radio_to_off_mtrl_ring_outer_animation = 2130771998;
    public static final int btn_radio_to_off_mtrl_ring_outer_path_animation = 2130771999;
    public static final int btn_radio_to_on_mtrl_dot_group_animation = 2130772000;
    public static final int btn_radio_to_on_mtrl_ring_outer_animation = 2130772001;
    public static final int btn_radio_to_on_mtrl_ring_outer_path_animation = 2130772002;
    public static final int design_bottom_sheet_slide_in = 2130772003;
    public static final int design_bottom_sheet_slide_out = 2130772004;
    public static final int design_snackbar_in = 2130772005;
    public static final int design_snackbar_out = 2130772006;
    public static final int fragment_fast_out_extra_slow_in = 2130772007;
    /**
     * Blank final: the static block must assign it exactly once or compilation fails, and it
     * cannot serve as a switch case label.
     */
    public static final int linear_indeterminate_line1_head_interpolator;
    public static final int linear_indeterminate_line1_tail_interpolator;
    public static final int linear_indeterminate_line2_head_interpolator;
    public static final int linear_indeterminate_line2_tail_interpolator;
    public static final int mtrl_bottom_sheet_slide_in = 2130772012;
    public static final int mtrl_bottom_sheet_slide_out = 2130772013;
    public static final int mtrl_card_lowers_interpolator = 2130772014;

    // Assigned at class initialization, so these are not compile-time constants.
    static {
        // 2130772008 to 2130772011 fill the gap between fragment_fast_out_extra_slow_in
        // (2130772007) and mtrl_bottom_sheet_slide_in (2130772012). Another class reading one of
        // these goes through the field at run time and first triggers this initializer.
        linear_indeterminate_line1_head_interpolator = 2130772008;
        linear_indeterminate_line1_tail_interpolator = 2130772009;
        linear_indeterminate_line2_head_interpolator = 2130772010;
        linear_indeterminate_line2_tail_interpolator = 2130772011;
    }
}

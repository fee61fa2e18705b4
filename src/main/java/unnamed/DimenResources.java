/*
 * Holds a flat table of named int constants, one per dimension name, with no methods and no
 * instance state. Callers read the fields directly; nothing here computes, checks or changes a
 * value. The 147 values are all distinct and together fill the consecutive range 2131230720 to
 * 2131230866, but the fields are declared in alphabetical order rather than in value order. All
 * but three fields are compile-time constants that javac copies into any class reading them. The
 * other three, fab_size_mini, fab_size_normal and labels_text_size, are set in the static
 * initializer, so they are read from this class at run time, after it is initialised.
 */
package unnamed;

/**
 * The class is final, so it cannot be subclassed. It declares no constructor, so Java supplies a
 * default one, and an instance would carry no state because every field is static.
 */
public final class DimenResources {
    /**
     * This initializer is a constant expression, so changing the number here does not update
     * classes already compiled against it; they keep the inlined old value until they are
     * recompiled too. For example, the next field holds 2131230777, one above this value, but
     * abc_action_bar_default_height_material two lines down jumps back to 2131230765.
     */
    public static final int abc_action_bar_content_inset_material = 2131230776;
    public static final int abc_action_bar_content_inset_with_nav = 2131230777;
    public static final int abc_action_bar_default_height_material = 2131230765;
    public static final int abc_action_bar_default_padding_end_material = 2131230778;
    public static final int abc_action_bar_default_padding_start_material = 2131230779;
    public static final int abc_action_bar_elevation_material = 2131230785;
    public static final int abc_action_bar_icon_vertical_padding_material = 2131230786;
    public static final int abc_action_bar_overflow_padding_end_material = 2131230787;
    public static final int abc_action_bar_overflow_padding_start_material = 2131230788;
    public static final int abc_action_bar_progress_bar_size = 2131230766;
    public static final int abc_action_bar_stacked_max_height = 2131230789;
    public static final int abc_action_bar_stacked_tab_max_width = 2131230790;
    public static final int abc_action_bar_subtitle_bottom_margin_material = 2131230791;
    public static final int abc_action_bar_subtitle_top_margin_material = 2131230792;
    public static final int abc_action_button_min_height_material = 2131230793;
    public static final int abc_action_button_min_width_material = 2131230794;
    public static final int abc_action_button_min_width_overflow_material = 2131230795;
    /**
     * Values in this block are not sorted by number. This field holds 2131230764, the lowest value
     * among the abc_ names, yet it is listed after seventeen abc_ fields with higher numbers.
     */
    public static final int abc_alert_dialog_button_bar_height = 2131230764;
    public static final int abc_button_inset_horizontal_material = 2131230796;
    public static final int abc_button_inset_vertical_material = 2131230797;
    public static final int abc_button_padding_horizontal_material = 2131230798;
    public static final int abc_button_padding_vertical_material = 2131230799;
    public static final int abc_cascading_menus_min_smallest_width = 2131230800;
    public static final int abc_config_prefDialogWidth = 2131230769;
    public static final int abc_control_corner_material = 2131230801;
    public static final int abc_control_inset_material = 2131230802;
    public static final int abc_control_padding_material = 2131230803;
    public static final int abc_dialog_fixed_height_major = 2131230770;
    public static final int abc_dialog_fixed_height_minor = 2131230771;
    public static final int abc_dialog_fixed_width_major = 2131230772;
    public static final int abc_dialog_fixed_width_minor = 2131230773;
    public static final int abc_dialog_list_padding_bottom_no_buttons = 2131230804;
    public static final int abc_dialog_list_padding_top_no_title = 2131230805;
    public static final int abc_dialog_min_width_major = 2131230774;
    public static final int abc_dialog_min_width_minor = 2131230775;
    public static final int abc_dialog_padding_material = 2131230806;
    public static final int abc_dialog_padding_top_material = 2131230807;
    public static final int abc_dialog_title_divider_material = 2131230808;
    public static final int abc_disabled_alpha_material_dark = 2131230809;
    public static final int abc_disabled_alpha_material_light = 2131230810;
    public static final int abc_dropdownitem_icon_width = 2131230811;
    public static final int abc_dropdownitem_text_padding_left = 2131230812;
    public static final int abc_dropdownitem_text_padding_right = 2131230813;
    public static final int abc_edit_text_inset_bottom_material = 2131230814;
    public static final int abc_edit_text_inset_horizontal_material = 2131230815;
    public static final int abc_edit_text_inset_top_material = 2131230816;
    public static final int abc_floating_window_z = 2131230817;
    public static final int abc_list_item_padding_horizontal_material = 2131230818;
    public static final int abc_panel_menu_list_width = 2131230819;
    public static final int abc_progress_bar_height_material = 2131230820;
    public static final int abc_search_view_preferred_height = 2131230821;
    public static final int abc_search_view_preferred_width = 2131230822;
    public static final int abc_seekbar_track_background_height_material = 2131230823;
    public static final int abc_seekbar_track_progress_height_material = 2131230824;
    public static final int abc_select_dialog_padding_start_material = 2131230825;
    public static final int abc_switch_padding = 2131230781;
    public static final int abc_text_size_body_1_material = 2131230826;
    public static final int abc_text_size_body_2_material = 2131230827;
    public static final int abc_text_size_button_material = 2131230828;
    public static final int abc_text_size_caption_material = 2131230829;
    public static final int abc_text_size_display_1_material = 2131230830;
    public static final int abc_text_size_display_2_material = 2131230831;
    public static final int abc_text_size_display_3_material = 2131230832;
    public static final int abc_text_size_display_4_material = 2131230833;
    public static final int abc_text_size_headline_material = 2131230834;
    public static final int abc_text_size_large_material = 2131230835;
    public static final int abc_text_size_medium_material = 2131230836;
    public static final int abc_text_size_menu_header_material = 2131230837;
    public static final int abc_text_size_menu_material = 2131230838;
    public static final int abc_text_size_small_material = 2131230839;
    public static final int abc_text_size_subhead_material = 2131230840;
    public static final int abc_text_size_subtitle_material_toolbar = 2131230767;
    public static final int abc_text_size_title_material = 2131230841;
    public static final int abc_text_size_title_material_toolbar = 2131230768;
    /**
     * The five compat_ fields hold 2131230862 to 2131230866, the top of the whole range. A new
     * field given a fresh number would therefore need a value above 2131230866 to stay distinct
     * from every existing one.
     */
    public static final int compat_button_inset_horizontal_material = 2131230862;
    public static final int compat_button_inset_vertical_material = 2131230863;
    public static final int compat_button_padding_horizontal_material = 2131230864;
    public static final int compat_button_padding_vertical_material = 2131230865;
    public static final int compat_control_corner_material = 2131230866;
    /**
     * The design_ fields fill 2131230726 through 2131230763 with no gaps and no other field's
     * value in between. Alphabetical order still scrambles them: design_navigation_max_width holds
     * 2131230726, the lowest of the group, although it appears partway down the list.
     */
    public static final int design_appbar_elevation = 2131230734;
    public static final int design_bottom_navigation_active_item_max_width = 2131230735;
    public static final int design_bottom_navigation_active_text_size = 2131230736;
    public static final int design_bottom_navigation_elevation = 2131230737;
    public static final int design_bottom_navigation_height = 2131230738;
    public static final int design_bottom_navigation_item_max_width = 2131230739;
    public static final int design_bottom_navigation_item_min_width = 2131230740;
    public static final int design_bottom_navigation_margin = 2131230741;
    public static final int design_bottom_navigation_shadow_height = 2131230742;
    public static final int design_bottom_navigation_text_size = 2131230743;
    public static final int design_bottom_sheet_modal_elevation = 2131230744;
    public static final int design_bottom_sheet_peek_height_min = 2131230745;
    public static final int design_fab_border_width = 2131230746;
    public static final int design_fab_elevation = 2131230747;
    public static final int design_fab_image_size = 2131230748;
    public static final int design_fab_size_mini = 2131230749;
    public static final int design_fab_size_normal = 2131230750;
    public static final int design_fab_translation_z_pressed = 2131230751;
    public static final int design_navigation_elevation = 2131230752;
    public static final int design_navigation_icon_padding = 2131230753;
    public static final int design_navigation_icon_size = 2131230754;
    public static final int design_navigation_max_width = 2131230726;
    public static final int design_navigation_padding_bottom = 2131230755;
    public static final int design_navigation_separator_vertical_padding = 2131230756;
    public static final int design_snackbar_action_inline_max_width = 2131230727;
    public static final int design_snackbar_background_corner_radius = 2131230728;
    public static final int design_snackbar_elevation = 2131230757;
    public static final int design_snackbar_extra_spacing_horizontal = 2131230729;
    public static final int design_snackbar_max_width = 2131230730;
    public static final int design_snackbar_min_width = 2131230731;
    public static final int design_snackbar_padding_horizontal = 2131230758;
    public static final int design_snackbar_padding_vertical = 2131230759;
    public static final int design_snackbar_padding_vertical_2lines = 2131230732;
    public static final int design_snackbar_text_size = 2131230760;
    public static final int design_tab_max_width = 2131230761;
    public static final int design_tab_scrollable_min_width = 2131230733;
    public static final int design_tab_text_size = 2131230762;
    public static final int design_tab_text_size_2line = 2131230763;
    public static final int disabled_alpha_material_dark = 2131230842;
    public static final int disabled_alpha_material_light = 2131230843;
    /**
     * This field is a blank final, so the compiler requires exactly one assignment before class
     * initialisation completes, which the static block below supplies. Because it has no constant
     * initializer, other classes do not inline its value; they read it from this class.
     */
    public static final int fab_size_mini;
    public static final int fab_size_normal;
    public static final int highlight_alpha_material_colored = 2131230844;
    public static final int highlight_alpha_material_dark = 2131230845;
    public static final int highlight_alpha_material_light = 2131230846;
    public static final int hint_alpha_material_dark = 2131230847;
    public static final int hint_alpha_material_light = 2131230848;
    public static final int hint_pressed_alpha_material_dark = 2131230849;
    public static final int hint_pressed_alpha_material_light = 2131230850;
    /**
     * These three hold 2131230723 to 2131230725, directly above the three fields set in the static
     * block, which hold 2131230720 to 2131230722.
     */
    public static final int item_touch_helper_max_drag_scroll_per_frame = 2131230723;
    public static final int item_touch_helper_swipe_escape_max_velocity = 2131230724;
    public static final int item_touch_helper_swipe_escape_velocity = 2131230725;
    /**
     * Like the two fab_size fields, this field gets its value only when the class initialises.
     * Code that reads it before the static block has run, as can happen during circular class
     * initialisation, sees the int default 0.
     */
    public static final int labels_text_size;
    /**
     * The notification_ fields form two runs of values. Four sit in the low run, at 2131230780 and
     * at 2131230782 to 2131230784, and the other eleven hold 2131230851 to 2131230861.
     */
    public static final int notification_action_icon_size = 2131230851;
    public static final int notification_action_text_size = 2131230852;
    public static final int notification_big_circle_margin = 2131230853;
    public static final int notification_content_margin_start = 2131230782;
    public static final int notification_large_icon_height = 2131230854;
    public static final int notification_large_icon_width = 2131230855;
    public static final int notification_main_column_padding_top = 2131230783;
    public static final int notification_media_narrow_margin = 2131230784;
    public static final int notification_right_icon_size = 2131230856;
    public static final int notification_right_side_padding_top = 2131230780;
    public static final int notification_small_icon_background_padding = 2131230857;
    public static final int notification_small_icon_size_as_large = 2131230858;
    public static final int notification_subtext_size = 2131230859;
    public static final int notification_top_pad = 2131230860;
    public static final int notification_top_pad_large_text = 2131230861;

    static {
        // The JVM runs these assignments once, in textual order, when it initialises the class.
        // Another class reading one of the constant-initialised fields does not trigger that
        // initialisation, because the value was already inlined at compile time. Reading any of
        // these three fields does trigger it.
        fab_size_mini = 2131230720;
        fab_size_normal = 2131230721;
        // With this value the static block fills the three lowest numbers of the whole range,
        // 2131230720 to 2131230722, in the same order as the fields are assigned.
        labels_text_size = 2131230722;
    }
}

/*
 * Holds 117 public static final int constants in a final class, with no methods, no instance state
 * and no logic beyond field initialization. Each value is a compile-time constant, so the compiler
 * copies the literal into every class that reads it, and an edited value reaches those callers
 * only after they are recompiled. Values rise strictly in declaration order in six runs of
 * consecutive integers separated by gaps, so no two fields share a number. Callers use a field
 * name as a stable handle for its number, including in switch case labels.
 */
package app.resources;

/**
 * Being final, the class cannot be subclassed, but with no declared constructor it still gets the
 * implicit public one; every field is static, so an instance adds nothing.
 */
public final class DimenIds {

    /**
     * First of 78 consecutive values, 2131099651 through 2131099728 (2131099728 - 2131099651 + 1 =
     * 78), covering every abc_ field down to abc_text_size_title_material_toolbar; since the range
     * is fully occupied, any new value inside it would duplicate an existing field.
     */
    public final static int abc_action_bar_content_inset_material = 2131099651;

    public final static int abc_action_bar_content_inset_with_nav = 2131099652;

    public final static int abc_action_bar_default_height_material = 2131099653;

    public final static int abc_action_bar_default_padding_end_material = 2131099654;

    public final static int abc_action_bar_default_padding_start_material = 2131099655;

    public final static int abc_action_bar_elevation_material = 2131099656;

    public final static int abc_action_bar_icon_vertical_padding_material = 2131099657;

    public final static int abc_action_bar_overflow_padding_end_material = 2131099658;

    public final static int abc_action_bar_overflow_padding_start_material = 2131099659;

    public final static int abc_action_bar_stacked_max_height = 2131099660;

    public final static int abc_action_bar_stacked_tab_max_width = 2131099661;

    public final static int abc_action_bar_subtitle_bottom_margin_material = 2131099662;

    public final static int abc_action_bar_subtitle_top_margin_material = 2131099663;

    public final static int abc_action_button_min_height_material = 2131099664;

    public final static int abc_action_button_min_width_material = 2131099665;

    public final static int abc_action_button_min_width_overflow_material = 2131099666;

    public final static int abc_alert_dialog_button_bar_height = 2131099667;

    public final static int abc_alert_dialog_button_dimen = 2131099668;

    /**
     * abc_button_inset_horizontal_material is 2131099669 while
     * compat_button_inset_horizontal_material is 2131099761; the abc_ and compat_ button inset,
     * padding and corner fields have similar names but never equal values, so swapping the prefix
     * changes the number a caller gets.
     */
    public final static int abc_button_inset_horizontal_material = 2131099669;

    public final static int abc_button_inset_vertical_material = 2131099670;

    public final static int abc_button_padding_horizontal_material = 2131099671;

    public final static int abc_button_padding_vertical_material = 2131099672;

    public final static int abc_cascading_menus_min_smallest_width = 2131099673;

    public final static int abc_config_prefDialogWidth = 2131099674;

    public final static int abc_control_corner_material = 2131099675;

    public final static int abc_control_inset_material = 2131099676;

    public final static int abc_control_padding_material = 2131099677;

    public final static int abc_dialog_corner_radius_material = 2131099678;

    public final static int abc_dialog_fixed_height_major = 2131099679;

    public final static int abc_dialog_fixed_height_minor = 2131099680;

    public final static int abc_dialog_fixed_width_major = 2131099681;

    public final static int abc_dialog_fixed_width_minor = 2131099682;

    public final static int abc_dialog_list_padding_bottom_no_buttons = 2131099683;

    public final static int abc_dialog_list_padding_top_no_title = 2131099684;

    public final static int abc_dialog_min_width_major = 2131099685;

    public final static int abc_dialog_min_width_minor = 2131099686;

    public final static int abc_dialog_padding_material = 2131099687;

    public final static int abc_dialog_padding_top_material = 2131099688;

    public final static int abc_dialog_title_divider_material = 2131099689;

    /**
     * abc_disabled_alpha_material_dark (2131099690) and the unprefixed
     * disabled_alpha_material_dark further down (2131099816) are different constants, as are the
     * two _light fields, so the prefix matters when choosing between them.
     */
    public final static int abc_disabled_alpha_material_dark = 2131099690;

    public final static int abc_disabled_alpha_material_light = 2131099691;

    public final static int abc_dropdownitem_icon_width = 2131099692;

    public final static int abc_dropdownitem_text_padding_left = 2131099693;

    public final static int abc_dropdownitem_text_padding_right = 2131099694;

    public final static int abc_edit_text_inset_bottom_material = 2131099695;

    public final static int abc_edit_text_inset_horizontal_material = 2131099696;

    public final static int abc_edit_text_inset_top_material = 2131099697;

    public final static int abc_floating_window_z = 2131099698;

    public final static int abc_list_item_height_large_material = 2131099699;

    public final static int abc_list_item_height_material = 2131099700;

    public final static int abc_list_item_height_small_material = 2131099701;

    public final static int abc_list_item_padding_horizontal_material = 2131099702;

    public final static int abc_panel_menu_list_width = 2131099703;

    public final static int abc_progress_bar_height_material = 2131099704;

    public final static int abc_search_view_preferred_height = 2131099705;

    public final static int abc_search_view_preferred_width = 2131099706;

    public final static int abc_seekbar_track_background_height_material = 2131099707;

    public final static int abc_seekbar_track_progress_height_material = 2131099708;

    public final static int abc_select_dialog_padding_start_material = 2131099709;

    public final static int abc_switch_padding = 2131099710;

    /**
     * The abc_text_size_ fields run without a break from 2131099711 to 2131099728, eighteen values
     * that close the first run.
     */
    public final static int abc_text_size_body_1_material = 2131099711;

    public final static int abc_text_size_body_2_material = 2131099712;

    public final static int abc_text_size_button_material = 2131099713;

    public final static int abc_text_size_caption_material = 2131099714;

    public final static int abc_text_size_display_1_material = 2131099715;

    public final static int abc_text_size_display_2_material = 2131099716;

    public final static int abc_text_size_display_3_material = 2131099717;

    public final static int abc_text_size_display_4_material = 2131099718;

    public final static int abc_text_size_headline_material = 2131099719;

    public final static int abc_text_size_large_material = 2131099720;

    public final static int abc_text_size_medium_material = 2131099721;

    public final static int abc_text_size_menu_header_material = 2131099722;

    public final static int abc_text_size_menu_material = 2131099723;

    public final static int abc_text_size_small_material = 2131099724;

    public final static int abc_text_size_subhead_material = 2131099725;

    public final static int abc_text_size_subtitle_material_toolbar = 2131099726;

    public final static int abc_text_size_title_material = 2131099727;

    public final static int abc_text_size_title_material_toolbar = 2131099728;

    /**
     * Second run: seven values, 2131099761 to 2131099767. The step from the previous field is
     * 2131099761 - 2131099728 = 33, so 32 integers between the two runs belong to no field in this
     * class.
     */
    public final static int compat_button_inset_horizontal_material = 2131099761;

    public final static int compat_button_inset_vertical_material = 2131099762;

    public final static int compat_button_padding_horizontal_material = 2131099763;

    public final static int compat_button_padding_vertical_material = 2131099764;

    public final static int compat_control_corner_material = 2131099765;

    public final static int compat_notification_large_icon_max_height = 2131099766;

    public final static int compat_notification_large_icon_max_width = 2131099767;

    /**
     * Two values, 2131099816 and 2131099817, after a gap of 49 from 2131099767.
     */
    public final static int disabled_alpha_material_dark = 2131099816;

    public final static int disabled_alpha_material_light = 2131099817;

    /**
     * Seven consecutive values, 2131099841 to 2131099847, starting 24 above
     * disabled_alpha_material_light.
     */
    public final static int highlight_alpha_material_colored = 2131099841;

    public final static int highlight_alpha_material_dark = 2131099842;

    public final static int highlight_alpha_material_light = 2131099843;

    public final static int hint_alpha_material_dark = 2131099844;

    public final static int hint_alpha_material_light = 2131099845;

    public final static int hint_pressed_alpha_material_dark = 2131099846;

    public final static int hint_pressed_alpha_material_light = 2131099847;

    /**
     * Fifteen consecutive values, 2131100034 to 2131100048 (48 - 34 + 1 = 15), after the widest
     * gap in this class: 2131100034 - 2131099847 = 187.
     */
    public final static int notification_action_icon_size = 2131100034;

    public final static int notification_action_text_size = 2131100035;

    public final static int notification_big_circle_margin = 2131100036;

    public final static int notification_content_margin_start = 2131100037;

    public final static int notification_large_icon_height = 2131100038;

    public final static int notification_large_icon_width = 2131100039;

    public final static int notification_main_column_padding_top = 2131100040;

    public final static int notification_media_narrow_margin = 2131100041;

    public final static int notification_right_icon_size = 2131100042;

    public final static int notification_right_side_padding_top = 2131100043;

    public final static int notification_small_icon_background_padding = 2131100044;

    public final static int notification_small_icon_size_as_large = 2131100045;

    public final static int notification_subtext_size = 2131100046;

    public final static int notification_top_pad = 2131100047;

    public final static int notification_top_pad_large_text = 2131100048;

    /**
     * Last run: eight values, 2131100080 to 2131100087, starting 32 above
     * notification_top_pad_large_text.
     */
    public final static int tooltip_corner_radius = 2131100080;

    public final static int tooltip_horizontal_padding = 2131100081;

    public final static int tooltip_margin = 2131100082;

    public final static int tooltip_precise_anchor_extra_offset = 2131100083;

    public final static int tooltip_precise_anchor_threshold = 2131100084;

    public final static int tooltip_vertical_padding = 2131100085;

    public final static int tooltip_y_offset_non_touch = 2131100086;

    /**
     * 2131100087 is the largest value in this class; DrawableIds starts at 2131165191, so no
     * number appears in both classes.
     */
    public final static int tooltip_y_offset_touch = 2131100087;
}

/*
 * Holds named int constants for dimension values, one per public static final field, so other code
 * refers to a dimension by name instead of a raw number. Because the fields are compile-time
 * constants, Java copies their values into each class that reads them, so a changed value takes
 * effect there only after those classes are recompiled.
 */
package unnamed;

public final class DimenResources {
    /**
     * The seven compat_ values are consecutive integers, rising by one in field order.
     */
    public static final int compat_button_inset_horizontal_material = 2131165289;
    public static final int compat_button_inset_vertical_material = 2131165290;
    public static final int compat_button_padding_horizontal_material = 2131165291;
    public static final int compat_button_padding_vertical_material = 2131165292;
    public static final int compat_control_corner_material = 2131165293;
    public static final int compat_notification_large_icon_max_height = 2131165294;
    public static final int compat_notification_large_icon_max_width = 2131165295;
    /**
     * The notification_ values are likewise consecutive, from here to the end.
     */
    public static final int notification_action_icon_size = 2131165421;
    public static final int notification_action_text_size = 2131165422;
    public static final int notification_big_circle_margin = 2131165423;
    public static final int notification_content_margin_start = 2131165424;
    public static final int notification_large_icon_height = 2131165425;
    public static final int notification_large_icon_width = 2131165426;
    public static final int notification_main_column_padding_top = 2131165427;
    public static final int notification_media_narrow_margin = 2131165428;
    public static final int notification_right_icon_size = 2131165429;
    public static final int notification_right_side_padding_top = 2131165430;
    public static final int notification_small_icon_background_padding = 2131165431;
    public static final int notification_small_icon_size_as_large = 2131165432;
    public static final int notification_subtext_size = 2131165433;
    public static final int notification_top_pad = 2131165434;
    public static final int notification_top_pad_large_text = 2131165435;
}

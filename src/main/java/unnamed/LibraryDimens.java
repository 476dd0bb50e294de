/*
 * Holds int constants named after button, notification, fast-scroll and item-touch-helper
 * measurements, grouped by name prefix. Every field is a static final int with a constant
 * initializer, so the compiler inlines each value into the classes that reference it; changing a
 * value here does not reach those classes until they are recompiled.
 */
package unnamed;

/**
 * Declared final, so it cannot be subclassed; with no explicit constructor, the default public one
 * still allows instances.
 */
public final class LibraryDimens {
	public static final int compat_button_inset_horizontal_material=0x7f070069;

	public static final int compat_button_inset_vertical_material=0x7f07006a;

	public static final int compat_button_padding_horizontal_material=0x7f07006b;

	public static final int compat_button_padding_vertical_material=0x7f07006c;

	public static final int compat_control_corner_material=0x7f07006d;

	public static final int compat_notification_large_icon_max_height=0x7f07006e;

	public static final int compat_notification_large_icon_max_width=0x7f07006f;

	public static final int fastscroll_default_thickness=0x7f0700a8;

	public static final int fastscroll_margin=0x7f0700a9;

	public static final int fastscroll_minimum_range=0x7f0700aa;

	public static final int item_touch_helper_max_drag_scroll_per_frame=0x7f0700b3;

	public static final int item_touch_helper_swipe_escape_max_velocity=0x7f0700b4;

	public static final int item_touch_helper_swipe_escape_velocity=0x7f0700b5;

	/**
	 * The notification_ constants form one consecutive run, each exactly one greater than the one
	 * before.
	 */
	public static final int notification_action_icon_size=0x7f0700ed;

	public static final int notification_action_text_size=0x7f0700ee;

	public static final int notification_big_circle_margin=0x7f0700ef;

	public static final int notification_content_margin_start=0x7f0700f0;

	public static final int notification_large_icon_height=0x7f0700f1;

	public static final int notification_large_icon_width=0x7f0700f2;

	public static final int notification_main_column_padding_top=0x7f0700f3;

	public static final int notification_media_narrow_margin=0x7f0700f4;

	public static final int notification_right_icon_size=0x7f0700f5;

	public static final int notification_right_side_padding_top=0x7f0700f6;

	public static final int notification_small_icon_background_padding=0x7f0700f7;

	public static final int notification_small_icon_size_as_large=0x7f0700f8;

	public static final int notification_subtext_size=0x7f0700f9;

	public static final int notification_top_pad=0x7f0700fa;

	public static final int notification_top_pad_large_text=0x7f0700fb;
}

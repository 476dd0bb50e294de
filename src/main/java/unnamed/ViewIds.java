/*
 * Defines named int view identifiers as public static final fields for other code to read by name.
 * Most of the fields get their value inline, and three are assigned in a static initializer
 * instead. The class holds no other state and no methods.
 */
package unnamed;

public final class ViewIds {

	/**
	 * This field is initialized inline with a literal, so it is a compile-time constant that the
	 * compiler copies into each class that uses it, and those classes must be recompiled for a
	 * change to reach them.
	 */
	public static final int action_container = 2131296882;
	public static final int action_divider = 2131296884;
	public static final int action_image = 2131296885;
	public static final int action_text = 2131296891;
	public static final int actions = 2131296892;
	public static final int async = 2131296900;
	public static final int blocking = 2131296904;
	public static final int chronometer = 2131296930;
	public static final int forever = 2131296982;
	public static final int ghost_view = 2131296984;
	public static final int icon = 2131296994;
	public static final int icon_group = 2131296995;
	public static final int info = 2131297003;
	public static final int italic = 2131297007;
	public static final int line1 = 2131297025;
	public static final int line3 = 2131297026;
	public static final int normal = 2131297102;
	public static final int notification_background = 2131297103;
	public static final int notification_main_column = 2131297104;
	public static final int notification_main_column_container = 2131297105;
	public static final int parent_matrix = 2131297123;
	public static final int right_icon = 2131297136;
	public static final int right_side = 2131297137;
	public static final int save_image_matrix = 2131297149;
	/**
	 * This final is left blank here and set in the static block, so it is not a compile-time
	 * constant: readers load it at run time, and it cannot serve as a switch case label.
	 */
	public static final int save_non_transition_alpha;
	public static final int save_scale_type = 2131297151;
	public static final int tag_transition_group = 2131297208;
	public static final int tag_unhandled_key_event_manager = 2131297209;
	public static final int tag_unhandled_key_listeners = 2131297210;
	public static final int text = 2131297211;
	public static final int text2 = 2131297212;
	public static final int time = 2131297223;
	public static final int title = 2131297230;
	public static final int transition_current_scene;
	public static final int transition_layout_save;
	public static final int transition_position = 2131297238;
	public static final int transition_scene_layoutid_cache = 2131297239;
	public static final int transition_transform = 2131297240;

	static {
		save_non_transition_alpha = 2131297150;
		transition_current_scene = 2131297236;
		transition_layout_save = 2131297237;
	}
}

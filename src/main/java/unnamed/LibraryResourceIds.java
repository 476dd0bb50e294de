/*
 * Holds public static final int constants under abc_, mr_ and two other names, with no methods.
 * Most are assigned in their declarations. mr_controller_collapse_group and
 * mr_controller_expand_group are blank finals, assigned once in the static initializer, which runs
 * when the class is initialized.
 */
package unnamed;

public final class LibraryResourceIds {

    /**
     * The abc_ values run consecutively from 2131623936 to 2131623962, one per declaration, in
     * declaration order.
     */
    public static final int abc_action_bar_home_description = 2131623936;

    public static final int abc_action_bar_up_description = 2131623937;

    public static final int abc_action_menu_overflow_description = 2131623938;

    public static final int abc_action_mode_done = 2131623939;

    public static final int abc_activity_chooser_view_see_all = 2131623940;

    public static final int abc_activitychooserview_choose_application = 2131623941;

    public static final int abc_capital_off = 2131623942;

    public static final int abc_capital_on = 2131623943;

    public static final int abc_menu_alt_shortcut_label = 2131623944;

    public static final int abc_menu_ctrl_shortcut_label = 2131623945;

    public static final int abc_menu_delete_shortcut_label = 2131623946;

    public static final int abc_menu_enter_shortcut_label = 2131623947;

    public static final int abc_menu_function_shortcut_label = 2131623948;

    public static final int abc_menu_meta_shortcut_label = 2131623949;

    public static final int abc_menu_shift_shortcut_label = 2131623950;

    public static final int abc_menu_space_shortcut_label = 2131623951;

    public static final int abc_menu_sym_shortcut_label = 2131623952;

    public static final int abc_prepend_shortcut_label = 2131623953;

    public static final int abc_search_hint = 2131623954;

    public static final int abc_searchview_description_clear = 2131623955;

    public static final int abc_searchview_description_query = 2131623956;

    public static final int abc_searchview_description_search = 2131623957;

    public static final int abc_searchview_description_submit = 2131623958;

    public static final int abc_searchview_description_voice = 2131623959;

    public static final int abc_shareactionprovider_share_with = 2131623960;

    public static final int abc_shareactionprovider_share_with_application = 2131623961;

    public static final int abc_toolbar_collapse_description = 2131623962;

    /**
     * The mr_ values run consecutively from 2131624257 to 2131624280; the static initializer fills
     * the two gaps at 2131624267 and 2131624269.
     */
    public static final int mr_button_content_description = 2131624257;

    public static final int mr_cast_button_connected = 2131624258;

    public static final int mr_cast_button_connecting = 2131624259;

    public static final int mr_cast_button_disconnected = 2131624260;

    public static final int mr_cast_dialog_title_view_placeholder = 2131624261;

    public static final int mr_chooser_searching = 2131624262;

    public static final int mr_chooser_title = 2131624263;

    public static final int mr_controller_album_art = 2131624264;

    public static final int mr_controller_casting_screen = 2131624265;

    public static final int mr_controller_close_description = 2131624266;

    /**
     * Without an initializer this is not a compile-time constant. Reading code therefore fetches
     * it from the class at run time instead of inlining the number, and it cannot serve as a
     * switch case label.
     */
    public static final int mr_controller_collapse_group;

    public static final int mr_controller_disconnect = 2131624268;

    /**
     * Also assigned in the static initializer, with the same consequences as
     * mr_controller_collapse_group.
     */
    public static final int mr_controller_expand_group;

    public static final int mr_controller_no_info_available = 2131624270;

    public static final int mr_controller_no_media_selected = 2131624271;

    public static final int mr_controller_pause = 2131624272;

    public static final int mr_controller_play = 2131624273;

    public static final int mr_controller_stop = 2131624274;

    public static final int mr_controller_stop_casting = 2131624275;

    public static final int mr_controller_volume_slider = 2131624276;

    public static final int mr_dialog_device_header = 2131624277;

    public static final int mr_dialog_route_header = 2131624278;

    public static final int mr_system_route_name = 2131624279;

    public static final int mr_user_route_category_name = 2131624280;

    /**
     * These two stand apart from both runs, above the last mr_ value.
     */
    public static final int search_menu_title = 2131624475;

    public static final int status_bar_notification_info_overflow = 2131624507;

    static {
        // Each blank final must be assigned exactly once here, or the class does not compile.
        mr_controller_collapse_group = 2131624267;
        mr_controller_expand_group = 2131624269;
    }

}

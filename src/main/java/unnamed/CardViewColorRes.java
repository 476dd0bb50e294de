/*
 * Holds four integer resource ids for card view background and shadow colors as compile-time
 * constants.
 */
package unnamed;

public final class CardViewColorRes  {
	public CardViewColorRes() {
	}
	
	public static final int cardview_dark_background = 2131099698;
	public static final int cardview_light_background = 2131099699;
	public static final int cardview_shadow_end_color = 2131099700;
	public static final int cardview_shadow_start_color = 2131099701;
}

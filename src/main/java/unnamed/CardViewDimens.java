/*
 * Holds three fixed integer constants under card-view names; one is assigned in a static block,
 * the others inline.
 */
package unnamed;

public final class CardViewDimens {
    public final static int cardview_compat_inset_shadow;
    public final static int cardview_default_elevation = 2131165271;
    public final static int cardview_default_radius = 2131165272;

    static {
        cardview_compat_inset_shadow = 2131165270;
    }
}

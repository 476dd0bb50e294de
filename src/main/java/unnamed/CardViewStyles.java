/*
 * Holds four fixed int constants under CardView style names for other code to reference; nothing
 * is computed here.
 */
package unnamed;

public final class CardViewStyles {
  public static final int Base_CardView = 2131689484;
  public static final int CardView = 2131689668;
  public static final int CardView_Dark = 2131689669;
  public static final int CardView_Light = 2131689670;
}

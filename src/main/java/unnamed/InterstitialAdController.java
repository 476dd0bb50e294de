/*
 * Declares the operations of an interstitial ad handler: loading with a default or a given ad unit
 * id, showing, showing for an activity, and destroying.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

/**
 * Loads, shows and destroys interstitial ads.
 */

public interface InterstitialAdController {

    void load (Context activity);

    void loadWithId (Context activity, String adUnitID);

    void show ();

    void destroy(Context activity);

    void showAd(Activity activity, boolean displayOnReady);
}

/*
 * Declares DeepLinkData and its nested DeepLinkItem, whose constructors take a deep-link URI, item
 * list and redirect URI, or a package, class, URI and title; neither class declares fields.
 */
package unnamed;

import android.net.Uri;

import java.util.Collections;
import java.util.List;

public class DeepLinkData {

    public static class DeepLinkItem {

        public DeepLinkItem(
                String packageName,
                String className,
                Uri intentUri,
                String title) {
        }
    }

    public DeepLinkData(
            Uri deepLinkIntentUri,
            List<DeepLinkItem> deepLinkItems,
            Uri finalRedirectUri) {
      if (deepLinkItems == null) {
        deepLinkItems = Collections.emptyList();
      }
    }


}

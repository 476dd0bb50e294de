/*
 * Adapts the platform MediaBrowserService to a compat callback that receives child results wrapped
 * in ResultWrapper. createCompat builds a BrowserServiceImpl whose onLoadChildren prepares the
 * options bundle's class loader and passes the parent id, wrapped result and options to the
 * ServiceCallback. The wrapper sends items that arrive as Parcels, turning each into a MediaItem,
 * after writing the given flags into the result's private mFlags field through reflection.
 */
package unnamed;

import android.content.Context;
import android.media.browse.MediaBrowser;
import android.os.Bundle;
import android.os.Parcel;
import android.service.media.MediaBrowserService;
import android.support.v4.media.session.MediaSessionCompat;
import android.util.Log;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class MediaBrowserServiceCompat {

    public interface ServiceCallback extends MediaBrowserServiceCompatBase.ServiceProxy {
        void loadChildren(String parentId, ResultWrapper result,
                          Bundle options);
    }

    /**
     * Looked up once at class load and made accessible; left null when the platform Result class
     * has no such field.
     */
    public static Field mFlagsField;

    static {
        try {
            mFlagsField = MediaBrowserService.Result.class.getDeclaredField("mFlags");
            mFlagsField.setAccessible(true);
        } catch (NoSuchFieldException e) {
            Log.w("MBSCompatApi26", e);
        }
    }

    public static Object createCompat(Context context, ServiceCallback compatCallback) {
        return new BrowserServiceImpl(context, compatCallback);
    }

    public static class BrowserServiceImpl extends MediaBrowserServiceCompatBase.ServiceAdapter {
        public BrowserServiceImpl(Context context, ServiceCallback callback) {
            super(context, callback);
        }

        @Override
        public void onLoadChildren(String parentId, MediaBrowserService.Result<List<MediaBrowser.MediaItem>> result,
                                   Bundle options) {
            // The bundle's class loader is set before the callback reads the options.
            MediaSessionCompat.ensureClassLoader(options);
            ((ServiceCallback) serviceProxy).loadChildren(parentId, new ResultWrapper(result), options);
        }
    }

    public static class ResultWrapper {
        public MediaBrowserService.Result result;

        public ResultWrapper(MediaBrowserService.Result result) {
            this.result = result;
        }

        public void sendResultWithFlags(List<Parcel> parcels, int flags) {
            try {
                mFlagsField.setInt(result, flags);
            } catch (IllegalAccessException e) {
                Log.w("MBSCompatApi26", e);
            }
            result.sendResult(toMediaItems(parcels));
        }

        public List<MediaBrowser.MediaItem> toMediaItems(List<Parcel> parcels) {
            // A null list is sent on as a null result.
            if (parcels == null) {
                return null;
            }

            List<MediaBrowser.MediaItem> out = new ArrayList<>();
            for (Parcel parcel : parcels) {
                // Each parcel is rewound to position 0 before reading and recycled afterwards, so
                // the caller's parcels cannot be used again.
                parcel.setDataPosition(0);
                out.add(MediaBrowser.MediaItem.CREATOR.createFromParcel(parcel));
                parcel.recycle();
            }
            return out;
        }
    }
}

/*
 * Builds a sorted list of the storage's group objects on a background thread and caches the last
 * result so it can be delivered again. onStartLoading redelivers the cached list and forces a new
 * load when content has changed or nothing is cached. deliverResult stores each result and
 * forwards it while the loader is started. The cancel and reset paths hand lists to releaseData,
 * which is empty here.
 */
package unnamed;

import android.content.AsyncTaskLoader;
import android.content.Context;

import com.talrivia.skt_lmc.storage.Storage;
import com.talrivia.skt_lmc.storage.object.GroupObject;

import java.util.ArrayList;
import java.util.Collections;

public class GroupObjectLoader extends AsyncTaskLoader<ArrayList<GroupObject>> {
    /**
     * Last delivered list; it is null until the first result arrives and again after onReset.
     */
    public ArrayList<GroupObject> loadedData;

    public GroupObjectLoader(Context context) {
        super(context);
    }

    @Override
    public void deliverResult(ArrayList<GroupObject> data) {
        // A result that arrives after a reset is released here, yet it is still stored in
        // loadedData below.
        if (isReset() && data != null) {
            releaseData(data);
        }
        this.loadedData = data;
        if (isStarted()) {
            super.deliverResult(data);
        }
        // Every non-null result is also passed to releaseData after delivery, including the cached
        // list redelivered by onStartLoading.
        if (data != null) {
            releaseData(data);
        }
    }

    @Override
    public void onCanceled(ArrayList<GroupObject> data) {
        super.onCanceled(data);
        Logger.debug(this, "jdoe onCanceled()", new Object[0]);
        releaseData(data);
    }

    @Override
    public void onReset() {
        super.onReset();
        onStopLoading();
        if (this.loadedData != null) {
            releaseData(this.loadedData);
            this.loadedData = null;
        }
    }

    @Override
    public void onStartLoading() {
        Logger.debug(this, "jdoe onStartLoading()", new Object[0]);
        if (this.loadedData != null) {
            deliverResult(this.loadedData);
        }
        // Forces a fresh load when content has changed since the last start, or when nothing is
        // cached yet.
        if (takeContentChanged() || this.loadedData == null) {
            forceLoad();
        }
    }

    @Override
    public void onStopLoading() {
        Logger.debug(this, "jdoe onStopLoading()", new Object[0]);
        cancelLoad();
    }

    @Override
    public ArrayList<GroupObject> loadInBackground() {
        Logger.debug(this, "jdoe loadInBackground()", new Object[0]);
        return loadGroupObjects();
    }

    public final ArrayList<GroupObject> loadGroupObjects() {
        BgmObjectContainer objects = Storage.getInstance().getGroupObjectContainer();
        ArrayList<GroupObject> listData = new ArrayList();
        int countOfList = objects.count();
        // Null entries are skipped, so the list can hold fewer than count() items.
        for (int i = 0; i < countOfList; i++) {
            GroupObject groupObject = (GroupObject) objects.get(i);
            if (groupObject != null) {
                listData.add(groupObject);
            }
        }
        if (countOfList > 0) {
            // Ordered by GroupObjectComparator; the sort is skipped when the container is empty.
            Collections.sort(listData, new GroupObjectComparator());
        }
        Logger.debug(this, "getListData() listData size=[%d]", Integer.valueOf(listData.size()));
        return listData;
    }

    public void releaseData(ArrayList<GroupObject> arrayList) {
    }
}

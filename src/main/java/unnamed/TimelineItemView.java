/*
 * Abstract View base that keeps its Context; subclasses bind a TimelineItem at a given width and
 * expose the item, its Code.TimelineCode type, a label setter and the view to display.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.talrivia.skt_lmc.storage.object.Code;

public abstract class TimelineItemView extends View {

    public Context context;


    public abstract void setLabel(String label, int type);

    public abstract View getmView();

    public abstract void bindItem(int viewWidth, TimelineItem timelineItem);

    public abstract Code.TimelineCode getType();

    public abstract TimelineItem getItem();

    public TimelineItemView(Context context) {
        super(context);
        this.context = context;
    }
}

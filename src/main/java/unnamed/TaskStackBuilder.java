/*
 * Builds an ordered list of intents, root first and top last, and launches them together as one
 * back stack. addFromActivity finds an activity's parent intent, adds that parent's ancestors
 * through addParentStack, then adds the parent itself. startActivities launches the whole list
 * with a flagged copy of the first intent.
 */
package unnamed;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NavUtils;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Iterator;

public final class TaskStackBuilder implements Iterable<Intent> {

    public interface ActivityIntentProvider {
        Intent getParentIntent();
    }

    public static TaskStackBuilder create(Context context) {
        return new TaskStackBuilder(context);
    }

    public TaskStackBuilder(Context context) {
        this.context = context;
    }


    public final Context context;
    public final ArrayList<Intent> intents = new ArrayList<>();

    public TaskStackBuilder addIntent(Intent nextIntent) {
        this.intents.add(nextIntent);
        return this;
    }

    public TaskStackBuilder addFromActivity(Activity sourceActivity) {
        Intent intent = null;
        // An activity that implements ActivityIntentProvider takes precedence; NavUtils parent
        // metadata is only the fallback.
        if (sourceActivity instanceof ActivityIntentProvider) {
            intent = ((ActivityIntentProvider) sourceActivity).getParentIntent();
        }
        if (intent == null) {
            intent = NavUtils.getParentActivityIntent(sourceActivity);
        }
        if (intent != null) {
            ComponentName target = intent.getComponent();
            if (target == null) {
                // A parent intent without an explicit component is resolved through the package
                // manager so its own ancestors can be looked up.
                target = intent.resolveActivity(this.context.getPackageManager());
            }
            addParentStack(target);
            addIntent(intent);
        }
        return this;
    }

    public TaskStackBuilder addParentStack(ComponentName sourceActivityName) {
        // Each ancestor is inserted at this same index, which pushes nearer ones later: for C with
        // parent B and grandparent A, B goes in first and then A before it, giving A, B.
        int insertAt = this.intents.size();
        try {
            Intent parent = NavUtils.getParentActivityIntent(this.context, sourceActivityName);
            while (parent != null) {
                this.intents.add(insertAt, parent);
                parent = NavUtils.getParentActivityIntent(this.context, parent.getComponent());
            }
            return this;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("TaskStackBuilder", "Bad ComponentName while traversing activity parent metadata");
            // A component name that cannot be found surfaces as IllegalArgumentException, and any
            // ancestors already inserted stay in the list.
            throw new IllegalArgumentException(e);
        }
    }

    public void startActivities() {
        startActivities(null);
    }

    public void startActivities(Bundle options) {
        if (this.intents.isEmpty()) {
            throw new IllegalStateException("No intents added to TaskStackBuilder; cannot startActivities");
        }
        // The first entry is replaced by a flagged copy, so the stored intent stays unflagged for
        // later calls.
        Intent[] intents = this.intents.toArray(new Intent[this.intents.size()]);
        intents[0] = new Intent(intents[0]).addFlags(268484608);
        // If ContextCompat.startActivities returns false, only a flagged copy of the top
        // intent is started.
        if (!ContextCompat.startActivities(this.context, intents, options)) {
            Intent topTaskIntent = new Intent(intents[intents.length - 1]);
            topTaskIntent.addFlags(268435456);
            this.context.startActivity(topTaskIntent);
        }
    }

    @Override // java.lang.Iterable
    @Deprecated
    public Iterator<Intent> iterator() {
        return this.intents.iterator();
    }
}

package unnamed;

import android.content.Context;
import android.content.Intent;

import com.talrivia.skt_lmc.ui.activity.BugReportActivity;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Crash monitor that activities and services create in onCreate. It becomes the process's
 * default uncaught-exception handler: an uncaught exception opens BugReportActivity with the stack
 * trace ("crash.trace") and the class of the component that installed it ("crash.class"), and the
 * process then ends.
 */
public class ServiceMonitor implements Thread.UncaughtExceptionHandler {
    public final Context context;
    public final Object owner;

    public ServiceMonitor(Context context) {
        this(context, context);
    }

    public ServiceMonitor(Context context, Object owner) {
        // Application context, so the handler does not keep an activity alive, and startActivity
        // below runs from it.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.owner = owner;
        // Each new monitor replaces the previous handler. The class reported is that of the last
        // component created.
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        StringWriter trace = new StringWriter();
        throwable.printStackTrace(new PrintWriter(trace));
        Logger.error(this, "uncaught exception in [%s]: %s", thread.getName(), trace.toString());

        try {
            Intent intent = new Intent(context, BugReportActivity.class);
            intent.putExtra("crash.trace", trace.toString());
            intent.putExtra("crash.class", owner.getClass().getName());
            // NEW_TASK is required when starting from a non-activity context. CLEAR_TASK drops the
            // crashed task's stack.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Ends the process whether or not the report screen could be started.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}

/*
 * After calling service.zzu(), either hands itself to service.zzq().zza when zzw.zza() is true, or
 * runs the task directly.
 */
package unnamed;

import com.google.android.gms.measurement.internal.zzw;

public final class DeferredRunnable implements Runnable {
  public final ScheduledTask task;
  public final MeasurementService service;

  public DeferredRunnable(ScheduledTask task, MeasurementService service) {
    this.task = task;
    this.service = service;
  }

  @Override
  public final void run() {
    this.service.zzu();
    if (zzw.zza()) {
      service.zzq().zza(this);
    } else {
      // Pending state is read before the scheduled time is cleared to 0, and only a pending task
      // executes.
      boolean hasMessages = task.isPending();
      ScheduledTask.setScheduledTime(task, 0L);
      if(hasMessages){
        task.execute();
      }
    }
  }

}

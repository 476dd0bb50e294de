/*
 * Task whose a() passes a stored session timeout to setSessionTimeoutDuration on an object
 * obtained from its owner.
 */
package unnamed;

import android.os.RemoteException;

import com.google.android.gms.internal.measurement.zzx;

public final class SessionTimeoutTask
  extends zzx.a
{
  public final zzx owner;
  public final long sessionTimeout;

  public SessionTimeoutTask(zzx paramzzx, long paramLong)
  {
    // The superclass is an inner class, so it needs an enclosing instance, which this qualified
    // super call supplies.
    paramzzx.super();
    this.owner = paramzzx;
    this.sessionTimeout = paramLong;
  }

  @Override
  public final void a()
    throws RemoteException
  {
    zzx.zzc(this.owner).setSessionTimeoutDuration(this.sessionTimeout);
  }
}

/*
 * Callback contract: offerEvent answers each event with its long value through a boolean, and
 * onBundle receives whole bundles.
 */
package unnamed;

import com.google.android.gms.internal.measurement.zzbr;

public interface BundleListener {

	boolean offerEvent(long value, zzbr.zzc event);

	void onBundle(zzbr.zzg bundle);

}

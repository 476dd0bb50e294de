/*
 * Orders two zzdu sequences element by element, comparing each pair after mapping it through the
 * static zzdu.zza. If one sequence runs out first with no difference found, the two instance zza
 * values decide.
 */
package unnamed;

import com.google.android.gms.internal.measurement.zzdu;
import com.google.android.gms.internal.measurement.zzed;

import java.util.Comparator;

public final class IntSequenceComparator implements Comparator {

    @Override
    public final int compare(Object o1, Object o2)
    {
        zzdu zzdu1 = (zzdu) o1;
        zzdu zzdu2 = (zzdu) o2;
        zzed it1 = (zzed) zzdu1.iterator();
        zzed it2 = (zzed) zzdu2.iterator();
        while (it1.hasNext() && it2.hasNext()) {
            int compare = Integer.compare(zzdu.zza(it1.zza()), zzdu.zza(it2.zza()));
            if (compare != 0) {
                return compare;
            }
        }
        return Integer.compare(zzdu1.zza(), zzdu2.zza());
    }

}

/*
 * Declares an empty abstract subclass of zzdu that adds no members of its own.
 */
package unnamed;

import com.google.android.gms.internal.measurement.zzdu;

public abstract class AbstractMeasurementModel extends zzdu{

}

/*
 * Reports readings from the device's default proximity sensor as onNear or onFar calls to a
 * listener. The sensor manager and sensor are looked up in the constructor through the context
 * held by TiConnectionBase. startListening stores the listener and registers the shared
 * SensorEventListener at normal rate, and stopListening unregisters that same listener object.
 */
package unnamed;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class ProximitySensor extends TiConnectionBase {
    public ProximityListener callback = null;
    public SensorManager sensorManager = null;
    public Sensor proximitySensor = null;

    public ProximitySensor(Context context) {
        super(context);
        sensorManager = getSensorManager();
        if (sensorManager != null) {
            proximitySensor = getProximitySensor(sensorManager);
        }
    }

    public void stopListening() {
        sensorManager.unregisterListener(listener);
    }

    public final SensorManager getSensorManager() {
        return (SensorManager) getCtx().getSystemService(Context.SENSOR_SERVICE);
    }

    public Sensor getProximitySensor(SensorManager sensorManager) {
        return sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
    }

    public void startListening(ProximityListener callback) {
        this.callback = callback;
        sensorManager.registerListener(listener, proximitySensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    /**
     * A single listener instance is used for both registering and unregistering, so the unregister
     * call matches the earlier registration.
     */
    public final SensorEventListener listener = new SensorEventListener() {

        @Override
        public void onSensorChanged(SensorEvent event) {
            // The first value is turned into text and parsed back as a float before it is
            // compared. A parse failure is caught and printed.
            String invalue = "" + event.values[0];

            // Readings that arrive while no callback is set are dropped.
            if (callback != null) {
                try {
                    double dli = Float.parseFloat(invalue);
                    // Any reading above 0 counts as far and 0 or below as near. For example, 5.0
                    // calls onFar and 0.0 calls onNear.
                    if (dli > 0.0f) {
                        callback.onFar();
                    } else {
                        callback.onNear();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    public interface ProximityListener {
        void onFar();
        void onNear();
    }
}

/*
 * Converts an array of RemoteInputConverter entries into framework RemoteInput objects, one index
 * at a time through toRemoteInput. A null array yields null, and an empty one yields an empty
 * array.
 */
package unnamed;

import android.app.RemoteInput;

public final class RemoteInputConverter {
    public static RemoteInput[] toRemoteInputs(RemoteInputConverter[] remoteInputs) {
        if (remoteInputs == null) {
            return null;
        }
        RemoteInput[] fwkInputs = new RemoteInput[remoteInputs.length];
        for (int i = 0; i < remoteInputs.length; i++) {
            fwkInputs[i] = toRemoteInput(remoteInputs[i]);
        }
        return fwkInputs;
    }

    // Always fails with a NullPointerException.
    public static RemoteInput toRemoteInput(RemoteInputConverter remoteInput) {
        remoteInput.getResultKey();
        throw null;
    }

    // Always fails with a NullPointerException.
    public String getResultKey() {
        throw null;
    }
}

/*
 * Wraps a MediaSessionManager.RemoteUserInfo as a RemoteUserIdentity, either building one from a
 * package name, pid and uid or taking an existing one.
 */
package unnamed;

import android.media.session.MediaSessionManager;

public final class RemoteUserKey implements RemoteUserIdentity {
    public final MediaSessionManager.RemoteUserInfo remoteUserInfo;

    public RemoteUserKey(String packageName, int pid, int uid) {
        this.remoteUserInfo = new MediaSessionManager.RemoteUserInfo(packageName, pid, uid);
    }

    public RemoteUserKey(MediaSessionManager.RemoteUserInfo remoteUserInfo) {
        this.remoteUserInfo = remoteUserInfo;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof RemoteUserKey)) {
            return false;
        }
        // Equality and hashCode both go through the wrapped info, so two keys match when their
        // infos are equal.
        return this.remoteUserInfo.equals(((RemoteUserKey) obj).remoteUserInfo);
    }

    @Override
    public int hashCode() {
        return HashUtils.hash(this.remoteUserInfo);
    }
}

/*
 * Binder interface for a custom-tabs service, with a server-side stub that turns incoming
 * transactions into calls on the interface methods and writes their results back. Each transaction
 * code from 2 to 9 maps to one of the eight methods. The stub checks the interface token, reads
 * the arguments in a fixed order and calls the method. It then writes a no-exception marker
 * followed by the result. Implementations subclass the stub and supply the methods.
 */
package unnamed;

import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.support.customtabs.ICustomTabsCallback;

import java.util.List;

public interface ICustomTabsService extends IInterface {
    /**
     * Returns an int status rather than a boolean, and the stub writes it back unchanged.
     */
    int postMessage(ICustomTabsCallback callback, String message, Bundle extras);

    boolean warmup(long flags);

    boolean newSession(ICustomTabsCallback callback);

    boolean validateRelationship(ICustomTabsCallback callback, int relation, Uri origin, Bundle extras);

    boolean setPreviewUri(ICustomTabsCallback callback, Uri uri);

    boolean mayLaunchUrl(ICustomTabsCallback callback, Uri url, Bundle extras, List<Bundle> otherLikelyBundles);

    boolean updateVisuals(ICustomTabsCallback callback, Bundle bundle);

    Bundle extraCommand(String commandName, Bundle args);

     abstract class ICustomTabsServiceStub extends Binder implements ICustomTabsService {
        public ICustomTabsServiceStub() {
            // Registers this object under the descriptor string, so a caller in the same process
            // that resolves the binder gets this object back directly.
            this.attachInterface(this, "android.support.customtabs.ICustomTabsService");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // 1598968902 is the interface descriptor query
            if(code != 1598968902) {
                boolean result;
                ICustomTabsCallback callback;
                Uri uri;
                Bundle bundle;
                // A nullable object travels as an int flag, followed by the object only when the
                // flag is non-zero. The reads below must match the caller's write order exactly,
                // or later fields are misread.
                switch(code) {
                    case 2:
                        // enforceInterface throws if the parcel's leading token is not this
                        // descriptor.
                        data.enforceInterface("android.support.customtabs.ICustomTabsService");
                        result = this.warmup(data.readLong());
                        reply.writeNoException();
                        // Booleans travel as ints: 1 for true, 0 for false.
                        reply.writeInt(result?1:0);
                        return true;
                    case 3:
                        data.enforceInterface("android.support.customtabs.ICustomTabsService");
                        result = this.newSession(ICustomTabsCallback.Stub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        reply.writeInt(result?1:0);
                        return true;
                    case 4:
                        data.enforceInterface("android.support.customtabs.ICustomTabsService");
                        callback = ICustomTabsCallback.Stub.asInterface(data.readStrongBinder());
                        uri = data.readInt() != 0 ? Uri.CREATOR.createFromParcel(data) : null;
                        bundle = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                        // The list of other likely bundles is read last, after the nullable uri
                        // and extras.
                        result = this.mayLaunchUrl(callback, uri, bundle, data.createTypedArrayList(Bundle.CREATOR));
                        reply.writeNoException();
                        reply.writeInt(result?1:0);
                        return true;
                    case 5:
                        data.enforceInterface("android.support.customtabs.ICustomTabsService");
                        String commandName = data.readString();
                        bundle = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                        Bundle commandResult = this.extraCommand(commandName, bundle);
                        reply.writeNoException();
                        // The result is written as a presence flag followed by the bundle,
                        // mirroring how nullable arguments are read.
                        if(commandResult != null) {
                            reply.writeInt(1);
                            commandResult.writeToParcel(reply, 1);
                        } else {
                            reply.writeInt(0);
                        }

                        return true;
                    case 6:
                        data.enforceInterface("android.support.customtabs.ICustomTabsService");
                        callback = ICustomTabsCallback.Stub.asInterface(data.readStrongBinder());
                        bundle = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                        result = this.updateVisuals(callback, bundle);
                        reply.writeNoException();
                        reply.writeInt(result?1:0);
                        return true;
                    case 7:
                        data.enforceInterface("android.support.customtabs.ICustomTabsService");
                        callback = ICustomTabsCallback.Stub.asInterface(data.readStrongBinder());
                        uri = data.readInt() != 0 ? Uri.CREATOR.createFromParcel(data) : null;
                        result = this.setPreviewUri(callback, uri);
                        reply.writeNoException();
                        reply.writeInt(result?1:0);
                        return true;
                    case 8:
                        data.enforceInterface("android.support.customtabs.ICustomTabsService");
                        callback = ICustomTabsCallback.Stub.asInterface(data.readStrongBinder());
                        String message = data.readString();
                        bundle = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                        int postResult = this.postMessage(callback, message, bundle);
                        reply.writeNoException();
                        reply.writeInt(postResult);
                        return true;
                    case 9:
                        data.enforceInterface("android.support.customtabs.ICustomTabsService");
                        callback = ICustomTabsCallback.Stub.asInterface(data.readStrongBinder());
                        // relation is a plain int, read before the nullable uri and extras.
                        int relation = data.readInt();
                        uri = data.readInt() != 0 ? Uri.CREATOR.createFromParcel(data) : null;
                        bundle = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                        result = this.validateRelationship(callback, relation, uri, bundle);
                        reply.writeNoException();
                        reply.writeInt(result?1:0);
                        return true;
                    default:
                        // Unknown codes fall back to Binder's own handling.
                        return super.onTransact(code, data, reply, flags);
                }
            }

            // Reached only for the descriptor query code, which is answered with the descriptor
            // string.
            reply.writeString("android.support.customtabs.ICustomTabsService");
            return true;
        }
    }
}

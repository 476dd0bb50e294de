/*
 * Allocates a byte array of the requested size and passes it to zzen.zza. build calls zzb on that
 * output, then wraps the same array in a ByteMessage.
 */
package unnamed;

import com.google.android.gms.internal.measurement.zzdu;
import com.google.android.gms.internal.measurement.zzen;

public final class ByteBufferHolder {
    public final byte[] buffer;
    public final zzen output;

    public ByteBufferHolder(int bufferSize) {
        this.buffer = new byte[bufferSize];
        this.output = zzen.zza(this.buffer);
    }

    public final zzdu build() {
        this.output.zzb();
        return new ByteMessage(this.buffer);
    }

    public final zzen getOutput() {
        return this.output;
    }

    /**
     * The ConstructorTag argument is ignored, and this delegates to the size-only constructor.
     */
    public ByteBufferHolder(int bufferSize, ConstructorTag constructorTag) {
        this(bufferSize);
    }
}

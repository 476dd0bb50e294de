/*
 * Wraps a default instance, an info string and an object array, and decodes a flags integer from
 * the leading chars of the info string, which must not be empty. zza and zzb answer from bits 0
 * and 1 of those flags.
 */
package unnamed;

import com.google.android.gms.internal.measurement.zzfd;
import com.google.android.gms.internal.measurement.zzgo;

public final class MessageInfo implements MessageSchemaInfo
{
    public final zzgo defaultInstance;
    public final String info;
    public final Object[] objects;
    public final int flags;

    public MessageInfo(zzgo defaultInstance, String info, Object[] objects)
    {
        this.defaultInstance = defaultInstance;
        this.info = info;
        this.objects = objects;
        // flags are stored as a run of chars; chars at or above 0xD800 carry 13 more bits each
        char first = info.charAt(0);
        if (first < 55296) {
            this.flags = first;
            return;
        }
        // With a first char of 0xD801 and a second of 0x0002, result starts at 1, the loop stops
        // at the second char, and flags = 1 | (2 << 13) = 16385.
        int result = first & 8191;
        int shift = 13;
        int index = 1;
        char ch;

        while (true) {
            int i = index + 1;
            ch = info.charAt(index);
            if (ch < 55296) {
                break;
            }
            result |= (ch & 8191) << shift;
            shift += 13;
            index = i;
        }
        this.flags = result | (ch << shift);
    }

    public final String getInfo()
    {
        return info;
    }

    public final Object[] getObjects()
    {
        return objects;
    }

    @Override
    public final int zza()
    {
        return ((flags & 0x1) == 0x1) ? zzfd.zze.zzh : zzfd.zze.zzi;
    }

    @Override
    public final boolean zzb()
    {
        return (flags & 0x2) == 0x2;
    }

    @Override
    public final zzgo zzc()
    {
        return defaultInstance;
    }
}

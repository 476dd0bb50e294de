/*
 * Holds a schema, an info string and an object table. The constructor decodes an integer from the
 * start of info into flags. Bit 0 of flags selects between two zzrc.zze constants, and bit 1 marks
 * the message-set wire format.
 */
package unnamed;

import com.google.android.gms.internal.gtm.zzrc;
import com.google.android.gms.internal.gtm.zzsk;

public final class RawMessageInfo implements MessageInfo2 {

    public final zzsk schema;
    public final int flags;
    public final String info;
    public final Object[] objects;

    public RawMessageInfo(zzsk schema, String info, Object[] objects) {
        this.schema = schema;
        this.info = info;
        this.objects = objects;

        int position = 0;
        // A char below 0xD800 ends the number. Each char at or above it adds its low 13 bits,
        // least significant group first. For example, chars 0xE001 then 0x0002 give 1 | (2 << 13)
        // = 16385. An empty info throws from charAt.
        int next = info.charAt(position++);
        if (next < 0xD800) {
            flags = next;
        } else {
            int result = next & 0x1FFF;
            int shift = 13;
            while ((next = info.charAt(position++)) >= 0xD800) {
                result |= (next & 0x1FFF) << shift;
                shift += 13;
            }
            flags = result | (next << shift);
        }
    }

    @Override
    public zzsk getSchema() {
        return schema;
    }

    @Override
    public int getDefaultInstance() {
        return (flags & 1) == 1 ? zzrc.zze.zzbaz : zzrc.zze.zzbba;
    }

    @Override
    public boolean isMessageSetWireFormat() {
        return (flags & 2) == 2;
    }

    public String getInfo() {
        return info;
    }

    public Object[] getObjects() {
        return objects;
    }
}

/*
 * Schema for messages in MessageSet form, whose content is only unknown fields plus extensions,
 * with each extension stored as a group item keyed by a type ID. Equality, hashing, merging,
 * immutability and size go to the unknown-field schema and, when the message type has extensions,
 * to the extension schema. mergeFrom reads items from a Reader into the message's unknown-field
 * builder and its mutable extension set. writeTo emits extensions first, then unknown fields, both
 * as MessageSet items.
 */
package unnamed;

import com.google.android.gms.internal.gtm.zzps;
import com.google.android.gms.internal.gtm.zzqp;
import com.google.android.gms.internal.gtm.zzqv;
import com.google.android.gms.internal.gtm.zzrk;
import com.google.android.gms.internal.gtm.zzsk;
import com.google.android.gms.internal.gtm.zzul;

import java.util.Iterator;
import java.util.Map;

public final class MessageSchema3<T> implements MessageSchema<T>
{
    public final zzsk messageInfo;
    public final UnknownFieldSchemaBase<?, ?> unknownFieldSchema;
    public final boolean hasExtensions;
    public final ExtensionSchema<?> extensionSchema;
    
    public MessageSchema3(final UnknownFieldSchemaBase<?, ?> unknownFieldSchema, final ExtensionSchema<?> extensionSchema, final zzsk messageInfo) {
        this.unknownFieldSchema = unknownFieldSchema;
        // Computed once here; equals2, hashCode2, merge and getSerializedSize skip the extension
        // schema when it is false.
        this.hasExtensions = extensionSchema.hasExtensions(messageInfo);
        this.extensionSchema = extensionSchema;
        this.messageInfo = messageInfo;
    }
    
    public static <T> MessageSchema3<T> create(final UnknownFieldSchemaBase<?, ?> unknownFieldSchemaBase, final ExtensionSchema<?> extensionSchema, final zzsk zzsk) {
        return new MessageSchema3<T>(unknownFieldSchemaBase, extensionSchema, zzsk);
    }

    @Override
    public final boolean equals2(final T t, final T t2) {
        if (!this.unknownFieldSchema.getFromMessage(t).equals(this.unknownFieldSchema.getFromMessage(t2))) {
            return false;
        }
        if (this.hasExtensions) {
            return this.extensionSchema.getExtensions(t).equals(this.extensionSchema.getExtensions(t2));
        }
        return true;
    }
    
    @Override
    public final boolean isInitialized(final T t) {
        return this.extensionSchema.getExtensions((Object)t).isInitialized();
    }
    
    @Override
    public final int hashCode2(final T t) {
        final int hashCode = this.unknownFieldSchema.getFromMessage(t).hashCode();
        if (this.hasExtensions) {
            // Combines the hashes as unknown-field hash times 53 plus extension hash; for example,
            // hashes 2 and 5 give 111.
            return hashCode * 53 + this.extensionSchema.getExtensions(t).hashCode();
        }
        return hashCode;
    }
    
    @Override
    public final T newInstance() {
        return (T) this.messageInfo.zzph().zzpl();
    }
    
    @Override
    public final void merge(final T t, final T t2) {
        // Unknown fields are merged on every call; extensions are merged only when hasExtensions
        // is true.
        SchemaUtil.mergeUnknownFields(this.unknownFieldSchema, t, t2);
        if (this.hasExtensions) {
            SchemaUtil.mergeExtensions(this.extensionSchema, t, t2);
        }
    }
    
    @Override
    public final void writeTo(final T t, final ProtoWriter protoWriter) {
        // Extensions are written in the order the extension set iterates them; unknown fields
        // follow after the loop, in MessageSet form.
        final Iterator iterator = this.extensionSchema.getExtensions(t).iterator();
        while (iterator.hasNext()) {
            final Map.Entry entry = (Map.Entry)iterator.next();
            final zzqv zzqv = (zzqv)entry.getKey();
            // Each extension must be a single message: a key whose zzoy() is not MESSAGE, or whose
            // zzoz() or zzpa() is true, aborts the write with IllegalStateException, and items
            // already written stay in the writer.
            if (zzqv.zzoy() != zzul.MESSAGE || zzqv.zzoz() || zzqv.zzpa()) {
                throw new IllegalStateException("Found invalid MessageSet item.");
            }
            if (entry instanceof LazyEntry) {
                protoWriter.writeMessageSetItem(zzqv.zzc(), (Object)((LazyEntry)entry).getField().zzmv());
            }
            else {
                protoWriter.writeMessageSetItem(zzqv.zzc(), entry.getValue());
            }
        }
        ((UnknownFieldSchemaBase)this.unknownFieldSchema).writeAsMessageSetTo(this.unknownFieldSchema.getFromMessage(t), protoWriter);
    }
    
    @Override
    public final void makeImmutable(final T t) {
        this.unknownFieldSchema.makeImmutable(t);
        this.extensionSchema.makeImmutable(t);
    }
    
    @Override
    public final void mergeFrom(final T t, final Reader reader, final zzqp zzqp) {
        try {
            final UnknownFieldSchemaBase<?, ?> unknownFieldSchema = this.unknownFieldSchema;
            final ExtensionSchema<?> extensionSchema = this.extensionSchema;
            // Unknown fields go into a builder taken from the message, and extensions go into its
            // mutable set; the builder is written back to t on every exit path, including when
            // reading throws.
            final Object unknownFields = unknownFieldSchema.getBuilderFromMessage(t);
            final FieldSet<?> extensions = extensionSchema.getMutableExtensions(t);
            endOfInput: {
                extensionParsed: {
                    try {
                        boolean keepReading;
                        do {
                            // A field number of Integer.MAX_VALUE from the reader marks end of
                            // input and ends the loop.
                            if (reader.getFieldNumber() == Integer.MAX_VALUE) {
                                break endOfInput;
                            }
                            final int tag = reader.getTag();
                            // Tag 11 is field 1 with wire type 3 (1<<3|3), the start of a
                            // MessageSet item group; other tags are handled as plain fields.
                            if (tag != 11) {
                                // A length-delimited tag (wire type 2) is tried as an extension on
                                // field number tag>>>3, so tag 42 gives field 5; with no matching
                                // extension it is kept as an unknown field, and other wire types
                                // are skipped.
                                if ((tag & 0x7) == 0x2) {
                                    final Object extension = extensionSchema.findExtensionByNumber(zzqp, this.messageInfo, tag >>> 3);
                                    if (extension == null) {
                                        keepReading = ((UnknownFieldSchemaBase)unknownFieldSchema).mergeOneFieldFrom(unknownFields, reader);
                                    }
                                    else {
                                        extensionSchema.parseMessageSetItem(reader, extension, zzqp, extensions);
                                        keepReading = true;
                                    }
                                }
                                else {
                                    keepReading = reader.skipField();
                                }
                            }
                            else {
                                int typeId = 0;
                                Object extension = null;
                                zzps rawBytes = null;
                                // Reads the fields inside one item group until the reader reports
                                // end of input or a skipped field returns false.
                                while (reader.getFieldNumber() != Integer.MAX_VALUE) {
                                    final int itemTag = reader.getTag();
                                    // Tag 16 is field 2 as a varint (2<<3|0): the item's type ID,
                                    // which also selects the extension.
                                    if (itemTag == 16) {
                                        typeId = reader.readUInt32();
                                        extension = extensionSchema.findExtensionByNumber(zzqp, this.messageInfo, typeId);
                                    }
                                    else if (itemTag == 26) {
                                        // Tag 26 is field 3, length-delimited (3<<3|2). If the
                                        // type ID was already read and matched, the payload is
                                        // parsed straight into the extension set; otherwise its
                                        // bytes are held until the group ends, since the type ID
                                        // may come after them.
                                        if (extension != null) {
                                            extensionSchema.parseMessageSetItem(reader, extension, zzqp, extensions);
                                            continue;
                                        }
                                        rawBytes = reader.readBytes();
                                    }
                                    else {
                                        if (reader.skipField()) {
                                            continue;
                                        }
                                        break;
                                    }
                                }
                                // The group must close with tag 12, the end-group tag for field 1
                                // (1<<3|4); any other tag throws the exception that zzrk.zzps()
                                // returns.
                                if (reader.getTag() != 12) {
                                    throw zzrk.zzps();
                                }
                                // Held bytes become an extension if a type ID read after them
                                // matched; otherwise they become an unknown length-delimited field
                                // numbered by typeId, which stays 0 if no type ID was read.
                                if (rawBytes != null) {
                                    if (extension != null) {
                                        extensionSchema.parseLengthPrefixedMessageSetItem(rawBytes, extension, zzqp, extensions);
                                    }
                                    else {
                                        ((UnknownFieldSchemaBase)unknownFieldSchema).addLengthDelimited(unknownFields, typeId, rawBytes);
                                    }
                                }
                                keepReading = true;
                            }
                        } while (keepReading);
                    }
                    catch (Throwable e) {
                        ((UnknownFieldSchemaBase)unknownFieldSchema).setBuilderToMessage((Object)t, unknownFields);
                        throw e;
                    }
                    ((UnknownFieldSchemaBase)unknownFieldSchema).setBuilderToMessage((Object)t, unknownFields);
                    return;
                }
            }
            ((UnknownFieldSchemaBase)unknownFieldSchema).setBuilderToMessage((Object)t, unknownFields);
        }
        catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }
    
    @Override
    public final int getSerializedSize(final T t) {
        final UnknownFieldSchemaBase<?, ?> unknownFieldSchema = this.unknownFieldSchema;
        // Unknown fields are sized in MessageSet form, matching how writeTo emits them, and the
        // extension size is added only when hasExtensions is true.
        final int n = 0 + ((UnknownFieldSchemaBase)unknownFieldSchema).getSerializedSizeAsMessageSet(unknownFieldSchema.getFromMessage(t));
        if (this.hasExtensions) {
            return n + this.extensionSchema.getExtensions(t).getMessageSetSerializedSize();
        }
        return n;
    }

    // rethrows checked exceptions from the reader without declaring them
    private static <E extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws E {
        throw (E) thrown;
    }
}

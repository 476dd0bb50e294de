package unnamed;

import com.google.android.gms.internal.measurement.zzdu;
import com.google.android.gms.internal.measurement.zzfo;

/**
 * Operations on unknown-field sets ({@code T}) and their builders ({@code B}), including the merge
 * of a single field read from a {@link ProtoReader} into a builder.
 */
public abstract class SchemaMerger<T, B> {
	/**
	 * Checks the reader's state before a field is merged from it.
	 */
	public abstract boolean isValid(ProtoReader input);

	public abstract int getSerializedSize(T unknowns);

	public abstract int getSerializedSizeAsMessageSet(T unknowns);

	public abstract T toImmutable(Object unknowns);

	public abstract void setBuilder(Object message, B value);

	public abstract void setMessage(Object message, T value);

	public abstract void makeImmutable(Object unknowns);

	public abstract T mergeFrom(T dest, T src);

	public abstract void writeTo(T unknowns, UnknownFieldSet writer);

	public abstract void writeWithoutTags(T unknowns, UnknownFieldSet writer);

	public abstract B toBuilder(Object value);

	public abstract B newBuilder();

	public abstract void addVarint32(B unknowns, int fieldNumber, int value);

	public abstract void addFixed64(B unknowns, int fieldNumber, long value);

	public abstract void addBytes(B unknowns, int fieldNumber, zzdu value);

	public abstract void addMessage(B unknowns, int fieldNumber, T value);

	public abstract void addVarint64(B unknowns, int fieldNumber, long value);

	public abstract T build(B builder);

	/** Merges to {@code unknowns} from {@code input} for a single field. */
	public final boolean mergeFrom(B unknowns, ProtoReader input) {
		try {
			final int tag = input.getLastTag();
			// The unsigned shift drops the three wire-type bits, so tag 26 gives field 3 with wire
			// type 2.
			final int fieldNumber = tag >>> 3;
			// the low three bits of the tag hold the wire type
			switch (tag & 7) {
				case 0: // varint
					addVarint64(unknowns, fieldNumber, input.readUInt64());
					return true;
				case 1: // fixed64
					addFixed64(unknowns, fieldNumber, input.readFixed64());
					return true;
				case 2: // length delimited
					addBytes(unknowns, fieldNumber, input.readBytes());
					return true;
				case 3: // start group
					final B subBuilder = newBuilder();
					// The end-group tag is the field number with wire type 4, so field 5 expects
					// 44.
					final int endGroupTag = 4 | fieldNumber << 3;
					// Stops when readTag returns Integer.MAX_VALUE, or when a nested call returns
					// false on an end-group tag.
					while (input.readTag() != Integer.MAX_VALUE) {
						if (!mergeFrom(subBuilder, input)) {
							break;
						}
					}
					// The group must close with its own end tag; an end of input or a foreign end
					// tag throws.
					if (endGroupTag != input.getLastTag()) {
						throw zzfo.zze();
					}
					addMessage(unknowns, fieldNumber, build(subBuilder));
					return true;
				case 4: // end group
					// Returning false tells an enclosing group loop to stop; the caller checks the
					// tag.
					return false;
				case 5: // fixed32
					addVarint32(unknowns, fieldNumber, input.readFixed32());
					return true;
				default:
					// Wire types 6 and 7 are rejected.
					throw zzfo.zzf();
			}
		} catch (Throwable thrown) {
			// checked exceptions of the reader pass through undeclared
			throw sneakyThrow(thrown);
		}
	}

	@SuppressWarnings("unchecked")
	private static <E extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws E {
		// The cast is erased, so the original throwable is rethrown unchanged; this never returns
		// normally.
		throw (E) thrown;
	}
}

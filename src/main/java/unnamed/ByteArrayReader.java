/*
 * Reads tagged fields from a slice of a byte array. Numbers come either from base-128 varints
 * (seven data bits per byte, with the high bit set while more bytes follow) or from little-endian
 * fixed-width values. Length-prefixed fields become strings or zzdu values. All reads stay inside
 * the window [pos, limit). zza() reads the next tag and records it in lastTag, zzb(tag) skips the
 * field that tag starts, and zza(int) checks an expected end tag against lastTag. zzc narrows the
 * window to a nested length and returns the previous limit, which the caller later passes to zzd
 * to restore it.
 */
package unnamed;

import com.google.android.gms.internal.measurement.zzdu;
import com.google.android.gms.internal.measurement.zzeg;
import com.google.android.gms.internal.measurement.zzff;
import com.google.android.gms.internal.measurement.zzfo;

import java.util.Arrays;

public final class ByteArrayReader extends zzeg {
    /**
     * Backing array; indices in it are absolute, so offset-based slices need no copying.
     */
    public final byte[] buffer;
    /**
     * Bytes between the window's end and the slice's true end that are hidden while currentLimit
     * is shorter than the slice; adding them back to limit gives the true end.
     */
    public int bufferSizeAfterLimit;
    /**
     * Exclusive end index of the bytes that may be read now, in buffer coordinates.
     */
    public int limit;
    /**
     * Index of the next byte to read.
     */
    public int pos;
    /**
     * Index where the slice began; zzu() measures consumed bytes from here, and currentLimit is
     * relative to it.
     */
    public int startPos;
    /**
     * Last tag returned by zza(), or 0 at end of input; zza(int) compares against it.
     */
    public int lastTag;
    /**
     * Nested length limit measured from startPos; Integer.MAX_VALUE means no limit is set.
     */
    public int currentLimit = Integer.MAX_VALUE;

    public ByteArrayReader(byte[] buffer, int offset, int length, boolean immutable) {
        super(null);
        this.buffer = buffer;
        this.limit = length + offset;
        this.pos = offset;
        this.startPos = this.pos;
    }

    /**
     * Single-byte read used by the slow varint paths; it throws instead of reading past limit.
     */
    public final byte readRawByte() throws zzfo {
        int position = this.pos;
        if (position == this.limit) {
            throw zzfo.zza();
        }
        byte[] bytes = this.buffer;
        this.pos = position + 1;
        return bytes[position];
    }

    /**
     * A negative length and a length running past limit throw different zzfo values, and pos is
     * left unchanged in both cases.
     */
    public final void skipRawBytes(int length) throws zzfo {
        if (length < 0 || length > this.limit - this.pos) {
            if (length >= 0) {
                throw zzfo.zza();
            }
            throw zzfo.zzb();
        }
        this.pos += length;
    }

    /**
     * On the fast path each byte is sign-extended and XORed into x. The sign of x then shows
     * whether the latest byte had its continuation bit set, and the constant XORed afterwards
     * clears the continuation bits and the sign extension. Example: bytes AC 02 give x = -84, then
     * -84 ^ (2 << 7) is negative, and XOR with 0xffffff80 gives 300.
     */
    public final int readRawVarint32() throws zzfo {
        int tempPos = this.pos;
        int limit = this.limit;
        if (limit != tempPos) {
            byte[] bytes = this.buffer;
            // A non-negative first byte has no continuation bit, so it is the whole value.
            int x = bytes[tempPos++];
            if (x >= 0) {
                this.pos = tempPos;
                return x;
            }
            // fast path only when the longest varint fits in the remaining bytes
            if (limit - tempPos >= 9) {
                x ^= bytes[tempPos++] << 7;
                if (x < 0) {
                    x ^= 0xffffff80;
                } else {
                    x ^= bytes[tempPos++] << 14;
                    if (x >= 0) {
                        x ^= 0x3f80;
                    } else {
                        x ^= bytes[tempPos++] << 21;
                        if (x < 0) {
                            x ^= 0xffe03f80;
                        } else {
                            // From the fifth byte only the low four bits fit in 32 bits; the rest
                            // of a longer varint is only checked for continuation bits.
                            int y = bytes[tempPos++];
                            x ^= y << 28;
                            x ^= 0xfe03f80;
                            // the upper bytes of a negative value are read and discarded
                            if (y < 0
                                    && bytes[tempPos++] < 0
                                    && bytes[tempPos++] < 0
                                    && bytes[tempPos++] < 0
                                    && bytes[tempPos++] < 0
                                    && bytes[tempPos++] < 0) {
                                // pos has not been advanced yet, so zzs() re-reads the whole
                                // varint from the start.
                                return (int) zzs();
                            }
                        }
                    }
                }
                this.pos = tempPos;
                return x;
            }
        }
        // Reached at end of input or when fewer than ten bytes remain; zzs() reads byte by byte,
        // and readRawByte throws at the limit.
        return (int) zzs();
    }

    /**
     * Same XOR-and-cancel scheme as readRawVarint32, but the value is widened to long from the
     * fifth byte on, so all ten possible bytes contribute. Each constant removes the continuation
     * bits accumulated up to that byte.
     */
    public final long readRawVarint64() throws zzfo {
        int tempPos = this.pos;
        int limit = this.limit;
        if (limit != tempPos) {
            byte[] bytes = this.buffer;
            int y = bytes[tempPos++];
            if (y >= 0) {
                this.pos = tempPos;
                return y;
            }
            // fast path only when the longest varint fits in the remaining bytes
            if (limit - tempPos >= 9) {
                long x;
                y ^= bytes[tempPos++] << 7;
                if (y < 0) {
                    x = y ^ 0xffffff80;
                } else {
                    y ^= bytes[tempPos++] << 14;
                    if (y >= 0) {
                        x = y ^ 0x3f80;
                    } else {
                        y ^= bytes[tempPos++] << 21;
                        if (y < 0) {
                            x = y ^ 0xffe03f80;
                        } else {
                            x = y ^ (long) bytes[tempPos++] << 28;
                            if (x >= 0L) {
                                x ^= 266354560L;
                            } else {
                                x ^= (long) bytes[tempPos++] << 35;
                                if (x < 0L) {
                                    x ^= -34093383808L;
                                } else {
                                    x ^= (long) bytes[tempPos++] << 42;
                                    if (x >= 0L) {
                                        x ^= 4363953127296L;
                                    } else {
                                        x ^= (long) bytes[tempPos++] << 49;
                                        if (x < 0L) {
                                            x ^= -558586000294016L;
                                        } else {
                                            x ^= (long) bytes[tempPos++] << 56;
                                            x ^= 0xfe03f80fe03f80L;
                                            // A tenth byte that still has its continuation bit set
                                            // makes the encoding too long; zzs() then re-reads
                                            // from the unchanged pos.
                                            if (x < 0L && bytes[tempPos++] < 0L) {
                                                return zzs();
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                this.pos = tempPos;
                return x;
            }
        }
        return zzs();
    }

    public final int readRawLittleEndian32() throws zzfo {
        int position = this.pos;
        if (this.limit - position < 4) {
            throw zzfo.zza();
        }
        byte[] bytes = this.buffer;
        this.pos = position + 4;
        // Bytes 01 02 03 04 give 0x04030201; the & 255 masks stop sign extension from corrupting
        // the higher bytes.
        return (bytes[position] & 255) | ((bytes[position + 1] & 255) << 8) | ((bytes[position + 2] & 255) << 16) | ((bytes[position + 3] & 255) << 24);
    }

    public final long readRawLittleEndian64() throws zzfo {
        int position = this.pos;
        if (this.limit - position < 8) {
            throw zzfo.zza();
        }
        byte[] bytes = this.buffer;
        this.pos = position + 8;
        return (bytes[position] & 255L) | ((bytes[position + 1] & 255L) << 8) | ((bytes[position + 2] & 255L) << 16) | ((bytes[position + 3] & 255L) << 24) | ((bytes[position + 4] & 255L) << 32) | ((bytes[position + 5] & 255L) << 40) | ((bytes[position + 6] & 255L) << 48) | ((bytes[position + 7] & 255L) << 56);
    }

    /**
     * First restores limit to the slice's true end, then cuts it back to startPos + currentLimit
     * if that is shorter. Example: startPos 0, true end 100, currentLimit 40 gives bytesRead 100,
     * so 60 bytes are hidden and limit becomes 40.
     */
    public final void recomputeBufferSizeAfterLimit() {
        this.limit += this.bufferSizeAfterLimit;
        int newLimit = this.limit;
        int bytesRead = newLimit - this.startPos;
        int limitValue = this.currentLimit;
        if (bytesRead > limitValue) {
            this.bufferSizeAfterLimit = bytesRead - limitValue;
            this.limit = newLimit - this.bufferSizeAfterLimit;
            return;
        }
        this.bufferSizeAfterLimit = 0;
    }

    @Override
    public final int zza() throws zzfo {
        // Returning 0 at the end of the window lets callers stop their field loops without an
        // exception.
        if (zzt()) {
            this.lastTag = 0;
            return 0;
        }
        this.lastTag = readRawVarint32();
        int tag = this.lastTag;
        // The top bits of a tag hold the field number, and field number 0 is rejected.
        if (tag >>> 3 == 0) {
            throw zzfo.zzd();
        }
        return tag;
    }

    @Override
    public final boolean zzb(int i) throws zzfo {
        int tag;
        // The low three bits of the tag pick how the field is skipped: 0 varint, 1 eight bytes, 2
        // length-prefixed, 3 nested group up to its end tag, 4 end of group (returns false), 5
        // four bytes, and anything else throws.
        int wireType = i & 7;
        int count = 0;
        if (wireType == 0) {
            // With at least ten bytes left, the loop can index the array directly without a bounds
            // check per byte; otherwise readRawByte does the checking.
            if (this.limit - this.pos >= 10) {
                while (count < 10) {
                    byte[] bytes = this.buffer;
                    int position = this.pos;
                    this.pos = position + 1;
                    if (bytes[position] >= 0) {
                        return true;
                    }
                    count++;
                }
                throw zzfo.zzc();
            }
            while (count < 10) {
                if (readRawByte() >= 0) {
                    return true;
                }
                count++;
            }
            throw zzfo.zzc();
        } else if (wireType == 1) {
            skipRawBytes(8);
            return true;
        } else if (wireType == 2) {
            skipRawBytes(readRawVarint32());
            return true;
        } else if (wireType != 3) {
            if (wireType == 4) {
                return false;
            }
            if (wireType == 5) {
                skipRawBytes(4);
                return true;
            }
            throw zzfo.zzf();
        } else {
            // Skips nested fields until end of input or until a field reports an end-of-group tag.
            // Example: i = (5 << 3) | 3 = 43, so the closing tag must be 44.
            do {
                tag = zza();
                if (tag == 0) {
                    break;
                }
            } while (zzb(tag));
            zza(((i >>> 3) << 3) | 4);
            return true;
        }
    }

    @Override
    public final double zzb() throws zzfo {
        return Double.longBitsToDouble(zzp());
    }

    @Override
    public final float zzc() throws zzfo {
        return Float.intBitsToFloat(zzo());
    }

    @Override
    public final long zzd() throws zzfo {
        return readRawVarint64();
    }

    @Override
    public final long zze() throws zzfo {
        return readRawVarint64();
    }

    @Override
    public final int zzf() throws zzfo {
        return readRawVarint32();
    }

    @Override
    public final long zzg() throws zzfo {
        return zzp();
    }

    @Override
    public final int zzh() throws zzfo {
        return zzo();
    }

    @Override
    public final boolean zzi() throws zzfo {
        return readRawVarint64() != 0;
    }

    @Override
    public final String zzj() throws zzfo {
        int size = readRawVarint32();
        int limit = this.limit;
        int position = this.pos;
        // A positive size that fits is decoded in place. Size 0 gives the empty string. A size
        // larger than the remaining bytes and a negative size throw different zzfo values.
        if (size <= limit - position && size > 0) {
            String str = new String(this.buffer, position, size, zzff.zza);
            this.pos += size;
            return str;
        } else if (size == 0) {
            return "";
        } else {
            if (size > 0) {
                throw zzfo.zza();
            }
            throw zzfo.zzb();
        }
    }

    @Override
    public final String zzk() throws zzfo {
        int size = readRawVarint32();
        int limit = this.limit;
        int position = this.pos;
        if (size <= limit - position && size > 0) {
            // Same size rules as zzj, but the bytes go through Utf8Util.decodeUtf8 instead of the
            // String constructor with the zzff.zza charset.
            String str = Utf8Util.decodeUtf8(this.buffer, position, size);
            this.pos += size;
            return str;
        } else if (size == 0) {
            return "";
        } else {
            if (size > 0) {
                throw zzfo.zza();
            }
            throw zzfo.zzb();
        }
    }

    @Override
    public final zzdu zzl() throws zzfo {
        byte[] bytes;
        int size = readRawVarint32();
        int limit = this.limit;
        int position = this.pos;
        if (size <= limit - position && size > 0) {
            zzdu result = zzdu.zza(this.buffer, position, size);
            this.pos += size;
            return result;
        } else if (size == 0) {
            // An empty field returns the shared zzdu.zza value instead of building a new one.
            return zzdu.zza;
        } else {
            if (size > 0 && size <= this.limit - this.pos) {
                int start = this.pos;
                this.pos = start + size;
                bytes = Arrays.copyOfRange(this.buffer, start, start + size);
            } else if (size > 0) {
                throw zzfo.zza();
            } else {
                if (size != 0) {
                    throw zzfo.zzb();
                }
                bytes = zzff.zzb;
            }
            return zzdu.zza(bytes);
        }
    }

    @Override
    public final int zzm() throws zzfo {
        return readRawVarint32();
    }

    @Override
    public final int zzn() throws zzfo {
        return readRawVarint32();
    }

    @Override
    public final int zzo() throws zzfo {
        return readRawLittleEndian32();
    }

    @Override
    public final long zzp() throws zzfo {
        return readRawLittleEndian64();
    }

    @Override
    public final int zzq() throws zzfo {
        return zze(readRawVarint32());
    }

    @Override
    public final long zzr() throws zzfo {
        return zza(readRawVarint64());
    }

    /**
     * Slow varint reader: it ORs seven bits per byte at shifts 0, 7, ..., 63 and stops at the
     * first byte without the 0x80 bit. Example: AC 02 gives 44 | (2 << 7) = 300. After ten
     * continuation bytes it throws.
     */
    @Override
    public final long zzs() throws zzfo {
        long result = 0L;
        for (int shift = 0; shift < 64; shift += 7) {
            byte b = readRawByte();
            result |= (long) (b & 0x7f) << shift;
            if ((b & 0x80) == 0) {
                return result;
            }
        }
        throw zzfo.zzc();
    }

    @Override
    public final void zza(int i) throws zzfo {
        // Used after a group to confirm that the last tag read was the expected end tag.
        if (this.lastTag != i) {
            throw zzfo.zze();
        }
    }

    @Override
    public final boolean zzt() {
        return this.pos == this.limit;
    }

    @Override
    public final int zzu() {
        return this.pos - this.startPos;
    }

    @Override
    public final int zzc(int i) throws zzfo {
        if (i >= 0) {
            // The new limit is the consumed byte count plus i, and it may only shrink the current
            // limit. Example: 10 bytes consumed and i = 5 give a limit of 15, and the returned old
            // limit is Integer.MAX_VALUE for a later zzd call.
            int newLimit = i + zzu();
            int oldLimit = this.currentLimit;
            if (newLimit <= oldLimit) {
                this.currentLimit = newLimit;
                recomputeBufferSizeAfterLimit();
                return oldLimit;
            }
            throw zzfo.zza();
        }
        throw zzfo.zzb();
    }

    @Override
    public final void zzd(int i) {
        // Restores a limit returned earlier by zzc and re-exposes the bytes hidden after it.
        this.currentLimit = i;
        recomputeBufferSizeAfterLimit();
    }

    public ByteArrayReader(byte[] buffer, int offset, int length, boolean immutable, ParserHelper parserHelper) {
        this(buffer, offset, length, immutable);
    }
}

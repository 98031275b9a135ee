/*
 * Encodes and decodes little-endian binary records. Builder appends one- to four-byte integers,
 * longs, floats, doubles, raw bytes and strings to a byte array that grows in 16-byte steps.
 * Reader walks such an array with a cursor and returns a caller default when too few bytes remain.
 * Strings travel as a two-byte length followed by that many UTF-8 bytes, so text from
 * append(String) is read back by readString or passed over by skipString.
 */
package com.soltetra.peerlink;

import java.io.UnsupportedEncodingException;

public class PackData {
    private static final String ENCODING = "UTF-8";

    PackData() {
    }

    public static class Builder {
        private byte[] mBuffer;
        private int mLength;

        /**
         * A size of zero or less leaves no array, and the first append then allocates one.
         */
        public Builder(int initSize) {
            this(initSize > 0 ? new byte[initSize] : null, 0);
        }

        /**
         * Adopts the given array. The length is clamped to the array's size and is zero for a null
         * array, so appends continue right after the valid bytes.
         */
        public Builder(byte[] buffer, int length) {
            if (buffer == null) {
                length = 0;
            } else if (buffer.length < length) {
                length = buffer.length;
            }
            mBuffer = buffer;
            mLength = length;
        }

        /**
         * The array can be longer than getLength and is replaced whenever an append grows it, so
         * fetch it after the last append.
         */
        public final byte[] getData() {
            return mBuffer;
        }

        public final int getLength() {
            return mLength;
        }

        /**
         * Grows only when needed, to the required size rounded up to a multiple of 16, copying
         * only the valid bytes. For example, length 10 plus 8 with a 16-byte buffer gives (18 +
         * 15) >> 4 << 4 = 32.
         */
        private void ensureSize(int add) {
            if (mBuffer == null || mLength + add > mBuffer.length) {
                byte[] bytes = new byte[(mLength + add + 15) >> 4 << 4];
                if (mBuffer != null && mBuffer.length > 0) {
                    System.arraycopy(mBuffer, 0, bytes, 0, mLength);
                }
                mBuffer = bytes;
            }
        }

        /**
         * Writes the low byte first, at most four bytes. For example, value 0x1234 with length 2
         * appends 0x34 then 0x12, and the higher bytes are dropped.
         */
        public Builder append(int value, int length) {
            ensureSize(length);
            for (int i = 0; i < length && i < 4; i++) {
                mBuffer[mLength++] = (byte) (value & 0x00ff);
                value >>= 8;
            }
            return this;
        }

        public Builder append(byte value) {
            ensureSize(1);
            mBuffer[mLength++] = value;
            return this;
        }

        public Builder append(byte[] buffer, int offset, int length) {
            ensureSize(length);
            System.arraycopy(buffer, offset, mBuffer, mLength, length);
            mLength += length;
            return this;
        }

        public Builder appendLong(long value) {
            ensureSize(8);
            for (int i = 0; i < 8; i++) {
                mBuffer[mLength++] = (byte) (value & 0x00ff);
                value >>= 8;
            }
            return this;
        }

        public Builder appendFloat(float value) {
            ensureSize(4);
            int bits = Float.floatToIntBits(value);
            for (int i = 0; i < 4; i++) {
                mBuffer[mLength++] = (byte) (bits & 0x00ff);
                bits >>= 8;
            }
            return this;
        }

        public Builder appendDouble(double value) {
            ensureSize(8);
            long bits = Double.doubleToLongBits(value);
            for (int i = 0; i < 8; i++) {
                mBuffer[mLength++] = (byte) (bits & 0x00ff);
                bits >>= 8;
            }
            return this;
        }

        /**
         * Null or empty text, and a charset failure, write only a zero length. Longer text is cut
         * to its first 65535 encoded bytes so the count fits the two-byte prefix.
         */
        public Builder append(String str) {
            if (str == null || str.length() == 0) {
                ensureSize(2);
                return append(0, 2);
            }
            byte[] buffer;
            try {
                buffer = str.getBytes(ENCODING);
            } catch (UnsupportedEncodingException e) {
                ensureSize(2);
                return append(0, 2);
            }
            int count = buffer.length > 0xffff ? 0xffff : buffer.length;
            ensureSize(count + 2);
            append(count, 2);
            return append(buffer, 0, count);
        }

        /**
         * Reads up to size bytes straight into the buffer. A -1 from an exhausted reader adds
         * nothing, though the space stays reserved.
         */
        public Builder append(Reader reader, int size) {
            ensureSize(size);
            int actual = reader.read(mBuffer, mLength, size);
            mLength += Math.max(actual, 0);
            return this;
        }
    }

    /**
     * mPos and mLength are absolute indexes into mData, and the constructor's offset is only the
     * starting cursor, so reset goes to 0 rather than back to it.
     */
    public static class Reader {
        private final byte[] mData;
        private final int mLength;
        private int mPos;

        protected Reader(byte[] data, int length, int offset) {
            mData = data;
            mLength = length;
            mPos = offset;
        }

        protected final byte[] data() {
            return mData;
        }

        protected final int length() {
            return mLength;
        }

        public void reset() {
            mPos = 0;
        }

        public final int position() {
            return mPos;
        }

        public final int available() {
            return mLength - mPos;
        }

        public final int skip(int offset) {
            if (mPos + offset > mLength) {
                offset = mLength - mPos;
            }
            mPos += offset;
            return offset;
        }

        public final int read(int length) {
            return read(length, 0);
        }

        /**
         * Length is capped at 4. On a short tail the cursor jumps to the end, so later reads also
         * give their defaults. Bytes combine low first, so 0x34, 0x12 gives 0x1234; four bytes can
         * set the sign bit.
         */
        public int read(int length, int def) {
            if (length == 0) {
                return def;
            }
            if (length > 4) {
                length = 4;
            }
            if (mPos + length > mLength) {
                mPos = mLength;
                return def;
            }
            int target = 0;
            for (int i = 0; i < length; i++) {
                target |= ((mData[mPos++] & 0x00ff) << (i << 3));
            }
            return target;
        }

        public long readLong(long def) {
            if (mPos + 8 > mLength) {
                mPos = mLength;
                return def;
            }
            long l = 0;
            for (int i = 0; i < 8; i++) {
                int v = mData[mPos++] & 0x00ff;
                l |= ((long) v << (i << 3));
            }
            return l;
        }

        public float readFloat(float def) {
            if (mPos + 4 > mLength) {
                mPos = mLength;
                return def;
            }
            int bits = 0;
            for (int i = 0; i < 4; i++) {
                bits |= ((mData[mPos++] & 0x00ff) << (i << 3));
            }
            return Float.intBitsToFloat(bits);
        }

        public double readDouble(double def) {
            if (mPos + 8 > mLength) {
                mPos = mLength;
                return def;
            }
            long l = 0;
            for (int i = 0; i < 8; i++) {
                int v = mData[mPos++] & 0x00ff;
                l |= ((long) v << (i << 3));
            }
            return Double.longBitsToDouble(l);
        }

        /**
         * Returns -1 only when nothing is left. Otherwise it copies the smaller of count and the
         * remaining bytes and advances past them.
         */
        public int read(byte[] buffer, int offset, int count) {
            if (mPos >= mLength) {
                return -1;
            }
            if (mPos + count > mLength) {
                count = mLength - mPos;
            }
            System.arraycopy(mData, mPos, buffer, offset, count);
            mPos += count;
            return count;
        }

        /**
         * Unlike the numeric reads, a missing or overrunning string leaves the cursor unmoved and
         * returns 0. Otherwise it returns the bytes consumed including the prefix, e.g. 7 for a
         * five-byte string.
         */
        public int skipString() {
            if (mPos + 2 > mLength) {
                return 0;
            }
            int size = mData[mPos] & 0x00ff;
            size |= (mData[mPos + 1] & 0x00ff) << 8;
            if (mPos + 2 + size > mLength) {
                return 0;
            }
            mPos += 2;
            if (size == 0) {
                return 2;
            }
            mPos += size;
            return 2 + size;
        }

        public final String readString() {
            return readString(null);
        }

        /**
         * A short prefix or an overrunning length gives def with the cursor unmoved, and length
         * zero gives an empty string rather than def. If decoding fails, def is returned after the
         * cursor has already moved past the bytes.
         */
        public String readString(String def) {
            if (mPos + 2 > mLength) {
                return def;
            }
            int size = mData[mPos] & 0x00ff;
            size |= (mData[mPos + 1] & 0x00ff) << 8;
            if (mPos + 2 + size > mLength) {
                return def;
            }
            mPos += 2;
            if (size == 0) {
                return "";
            }
            int start = mPos;
            mPos += size;
            String str = def;
            try {
                str = new String(mData, start, size, ENCODING);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            return str;
        }
    }
}

/*
 * Describes a window [start, end) over a byte array without copying the array; copy() produces an
 * independent, compacted slice.
 */
package app.bravevel;

public class ByteSlice {

    public byte[] data;

    public int start;
    public int end;

    @Override
    public Object clone() throws CloneNotSupportedException {
        return this.copy();
    }

    public ByteSlice() {
        data = null;
        start = 0;
        end = 0;
    }

    /**
     * end is computed as start + length, and no bounds are checked. For example, start 2 and
     * length 3 on a ten-byte array gives end 5.
     */
    public ByteSlice(byte[] data, int start, int length) {
        this.data = data;
        this.start = start;
        end = this.start + length;
    }

    /**
     * Returns null when data is null. Otherwise it returns a new array holding only the window, so
     * the bytes at 2..4 in the example above become indexes 0..2, with start 0 and end 3.
     */
    public ByteSlice copy() {
        ByteSlice target;
        if (data != null) {
            int length = length();
            target = new ByteSlice();
            target.data = new byte[length];
            target.start = 0;
            target.end = length;

            for (int i = 0; i < length; i++) {
                target.data[i] = data[start + i];
            }
        } else {
            target = null;
        }
        return target;
    }

    public int length() {
        return end - start;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("start pos:" + this.start + "  endPos:" + this.end + "  [");
        for (int i = this.start; i < this.end; i++) {
            // Bytes are widened to int, so values above 127 print as negative numbers.
            builder.append(((int)this.data[i] + ","));
        }
        builder.append("]");
        return builder.toString();
    }
}

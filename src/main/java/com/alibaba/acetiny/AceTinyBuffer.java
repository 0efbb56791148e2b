/*
 * Wraps a native buffer handle so callers can stream typed values into an event owned by an
 * AceTiny context. The constructor asks native code for a handle only when the context value is
 * positive. Each write, begin and end call then hands that handle to a native function. The Java
 * side tracks no state beyond the handle and enforces no order between begin, the writes and end.
 * When $ipChange is set, every method passes its signature string and arguments to it and skips
 * its own body.
 */
package com.alibaba.acetiny;

import com.android.alibaba.ip.runtime.IpChange;

public class AceTinyBuffer {

    public static transient volatile IpChange $ipChange;

    /**
     * Native handle; it stays 0 when the owning context is not positive, and nothing here checks
     * it before a native call.
     */
    public long ptr = 0;
    public AceTiny mAceTiny = null;

    private native long nativeCreate(long c);

    private native void nativeWriteInt(long ptr, int value);

    private native void nativeWriteLong(long ptr, long value);

    private native void nativeWriteFloat(long ptr, float value);

    private native void nativeWriteDouble(long ptr, double value);

    private native void nativeWriteBuffer(long ptr, byte[] value, int size);

    private native void nativeBegin(long ptr, String eventName);

    private native int nativeEnd(long ptr);

    /**
     * Requires a non-null AceTiny, since getAceTinyContext is called on it unconditionally.
     */
    public AceTinyBuffer(AceTiny a) {
        mAceTiny = a;

        // A context of 0 or below skips nativeCreate, so ptr keeps its default of 0.
        if (mAceTiny.getAceTinyContext() > 0) {
            ptr = nativeCreate(mAceTiny.getAceTinyContext());
        }
    }

    public void writeInt(int value) {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("writeInt.(I)V", new Object[]{this, new Integer(value)});
            return;
        }

        nativeWriteInt(ptr, value);
    }

    public void writeLong(long value) {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("writeLong.(J)V", new Object[]{this, new Long(value)});
            return;
        }

        nativeWriteLong(ptr, value);
    }

    public void writeFloat(float value) {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("writeFloat.(F)V", new Object[]{this, new Float(value)});
            return;
        }

        nativeWriteFloat(ptr, value);
    }

    public void writeDouble(double value) {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("writeDouble.(D)V", new Object[]{this, new Double(value)});
            return;
        }

        nativeWriteDouble(ptr, value);
    }

    /**
     * Passes value.length as the size, so the whole array is sent; a null array throws before the
     * native call.
     */
    public void writeBuffer(byte value[]) {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("writeBuffer.([B)V", new Object[]{this, value});
            return;
        }

        nativeWriteBuffer(ptr, value, value.length);
    }


    public void begin(String eventName) {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("begin.(Ljava/lang/String;)V", new Object[]{this, eventName});
            return;
        }

        nativeBegin(ptr, eventName);
    }

    /**
     * Returns the native result unchanged; under $ipChange the returned Number is narrowed with
     * intValue.
     */
    public int end() {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            return ((Number) $ipChange.ipc$dispatch("end.()I", new Object[]{this})).intValue();
        }

        return nativeEnd(ptr);
    }
}

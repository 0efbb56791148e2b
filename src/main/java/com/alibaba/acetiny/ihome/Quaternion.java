package com.alibaba.acetiny.ihome;

/**
 * Rotation as a unit quaternion (x, y, z, w): the camera rotation of an AceTinyPanoView.
 */
public class Quaternion {
    public float x, y, z, w = 1;

    public Quaternion() {
    }

    public Quaternion(float x, float y, float z, float w) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.w = w;
    }

    /** Rotation of degrees about axis (normalized here). */
    public static Quaternion fromAxisAngle(Vector3 axis, double degrees) {
        Vector3 a = new Vector3(axis.x(), axis.y(), axis.z());
        a.normalize();
        double half = Math.toRadians(degrees) / 2;
        float s = (float) Math.sin(half);
        return new Quaternion(a.x() * s, a.y() * s, a.z() * s, (float) Math.cos(half));
    }

    /** this * o: the rotation o followed by this one. */
    public Quaternion multiply(Quaternion o) {
        return new Quaternion(
                w * o.x + x * o.w + y * o.z - z * o.y,
                w * o.y - x * o.z + y * o.w + z * o.x,
                w * o.z + x * o.y - y * o.x + z * o.w,
                w * o.w - x * o.x - y * o.y - z * o.z);
    }
}

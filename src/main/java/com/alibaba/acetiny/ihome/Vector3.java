/*
 * Mutable three-component float vector held in m: sub, add and cross return new vectors, while
 * normalize rescales this one in place using dot.
 */
package com.alibaba.acetiny.ihome;

public class Vector3
{
    public float m[] = new float[3];

    public Vector3(){}
    public Vector3(float x,float y,float z){
        m[0] = x;
        m[1] = y;
        m[2] = z;
    }
    public Vector3 sub(Vector3 oth){
        Vector3 vec = new Vector3();
        vec.m[0] = this.m[0] - oth.m[0];
        vec.m[1] = this.m[1] - oth.m[1];
        vec.m[2] = this.m[2] - oth.m[2];
        return vec;
    }
    public Vector3 add(Vector3 oth){
        Vector3 vec = new Vector3();
        vec.m[0] = this.m[0] + oth.m[0];
        vec.m[1] = this.m[1] + oth.m[1];
        vec.m[2] = this.m[2] + oth.m[2];
        return vec;
    }
    /**
     * Multiplies by the inverse length, e.g. (3,4,0) has dot 25, factor 0.2, giving (0.6,0.8,0); a
     * zero vector gives NaN components, since zero times infinity is NaN.
     */
    public void normalize(){
        double invertSqrt = 1.0 / Math.sqrt(dot(this));
        m[0] = (float) (m[0]*invertSqrt);
        m[1] = (float) (m[1]*invertSqrt);
        m[2] = (float) (m[2]*invertSqrt);
    }
    public float dot(Vector3 oth){
        return m[0]*oth.m[0] + m[1]*oth.m[1] + m[2]*oth.m[2];
    }
    public float x(){return m[0];}
    public float y(){return m[1];}
    public float z(){return m[2];}
    /**
     * Right-handed order: the x axis crossed with the y axis gives (0,0,1).
     */
    public Vector3 cross(final Vector3 oth){
        return new Vector3(
                this.y()*oth.z() - oth.y()*this.z(),
                this.z()*oth.x() - oth.z()*this.x(),
                this.x()*oth.y() - oth.x()*this.y()
        );
    }
}

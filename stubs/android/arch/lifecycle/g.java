/*
 * Stand-in for the obfuscated name of the lifecycle library's MutableLiveData (the served
 * android.arch.lifecycle.MutableLiveData does the work): a() reads the value, a(T) posts a value
 * from any thread, b(T) sets it on the main thread.
 */
package android.arch.lifecycle;

public class g<T> extends MutableLiveData<T> {

    public T a() {
        return getValue();
    }

    public void a(T value) {
        postValue(value);
    }

    public void b(T value) {
        setValue(value);
    }
}

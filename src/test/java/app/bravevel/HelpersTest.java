/*
 * Unit-checks small helpers under Robolectric: ByteSlice copying, ServiceLocator registration
 * keyed by interface or superclass, SharedPreferences access by file name, and TimeHelper marks.
 */
package app.bravevel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    public interface Greeter {
    }

    public static class EnglishGreeter implements Greeter {
    }

    public static class Base {
    }

    public static class Derived extends Base {
    }

    @Test
    public void byteSliceCopiesItsOwnRange() throws Exception {
        // Start 2 and length 3 cover bytes 2, 3 and 4. The clone holds just those bytes, rebased
        // to start 0 and end 3. A slice with no data copies to null.
        ByteSlice slice = new ByteSlice(new byte[]{0, 1, 2, 3, 4, 5}, 2, 3);
        ByteSlice copy = (ByteSlice) slice.clone();
        assertArrayEquals(new byte[]{2, 3, 4}, copy.data);
        assertEquals(0, copy.start);
        assertEquals(3, copy.end);
        assertNull(new ByteSlice().copy());
    }

    @Test
    public void serviceLocatorKeysByInterfaceElseSuperclassAndKeepsOneInstance() {
        // EnglishGreeter is keyed by its interface Greeter. Derived has no interface, so it is
        // keyed by its superclass Base. Each key keeps one instance, and an unregistered type such
        // as Runnable gives null.
        ServiceLocator.register(EnglishGreeter.class, Derived.class);
        Greeter greeter = ServiceLocator.get(Greeter.class);
        assertEquals(EnglishGreeter.class, greeter.getClass());
        assertSame(greeter, ServiceLocator.get(Greeter.class));
        assertEquals(Derived.class, ServiceLocator.get(Base.class).getClass());
        assertNull(ServiceLocator.get(Runnable.class));
    }

    @Test
    public void sharedPreferencesHelperStoresByName() {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferencesHelper.putString(context, "ihome_share", "self_share_cache", "token");
        assertEquals("token", SharedPreferencesHelper.getString(context, "ihome_share", "self_share_cache", null));
        // The same key in a different preferences file is absent, so the supplied default comes
        // back.
        assertEquals("none", SharedPreferencesHelper.getString(context, "other", "self_share_cache", "none"));
    }

    @Test
    public void timeHelperMeasuresAMarkOnce() throws Exception {
        TimeHelper.mark("request");
        Thread.sleep(5);
        long spent = TimeHelper.stop("request");
        assertEquals(true, spent >= 5);
        // stop consumes the mark, so a second stop returns 0. An unknown or empty name also
        // returns 0.
        assertEquals(0L, TimeHelper.stop("request"));
        assertEquals(0L, TimeHelper.stop(""));
    }
}

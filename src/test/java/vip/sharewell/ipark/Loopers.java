package vip.sharewell.ipark;

import static org.junit.Assert.assertTrue;

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

/**
 * Test helper: idles the main looper until work that other threads (OkHttp, the stand-in servers on
 * 127.0.0.1) hand to it is done. The bound is generous so that a slow machine does not fail a test.
 */
public class Loopers {

    public static void idleUntil(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!done.call() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue("timed out", done.call());
    }

    /** Until box[0] is set. */
    public static void idleUntilSet(final Object[] box) throws Exception {
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return box[0] != null;
            }
        });
    }
}

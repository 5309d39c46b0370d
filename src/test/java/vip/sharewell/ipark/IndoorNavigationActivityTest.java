/*
 * Starts IndoorNavigationActivity with Bluetooth on and feeds it simulated beacons through
 * Beacons.send. It then reads the JavaScript call last loaded into the activity's WebView to check
 * which beacons the page receives and in what order. It also checks that a beacon not heard again
 * drops out.
 */
package vip.sharewell.ipark;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.webkit.WebView;

import com.zalvania.locationengine.ble.Beacons;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class IndoorNavigationActivityTest {

    @Test
    public void passesTwoNearestSharewellBeaconsToPage() throws Exception {
        // Enabled before the activity is built and set up.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Intent intent = new Intent(Intent.ACTION_VIEW).setClassName("vip.sharewell.ipark",
                IndoorNavigationActivity.class.getName())
                .putExtra("indoorNavigationUrl", "http://localhost/nav").putExtra("mac", "phone-1");
        ActivityController<IndoorNavigationActivity> c =
                Robolectric.buildActivity(IndoorNavigationActivity.class, intent).setup();
        Beacons.send("00:11:22:33:44:01", "sharewell-A", 1, 1, -70);
        // This beacon is loudest at -40, but named other it never reaches the page. Of the rest,
        // only the two strongest, -55 and -70, are passed, strongest first.
        Beacons.send("00:11:22:33:44:02", "other", 1, 2, -40);
        Beacons.send("00:11:22:33:44:03", "shw-B", 1, 3, -55);
        Beacons.send("00:11:22:33:44:04", "sharewell-C", 1, 4, -80);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);

        WebView web = c.get().findViewById(R.id.wb_indoor_navigation);
        String js = shadowOf(web).getLastLoadedUrl();
        assertEquals("phone-1", page(js).getString("phone"));
        JSONArray m = measurements(js);
        assertEquals(2, m.length());
        assertEquals("shw-B", m.getJSONObject(0).getString("NAME"));
        assertEquals(-55, m.getJSONObject(0).getInt("RSSI"));
        assertEquals("00:11:22:33:44:03", m.getJSONObject(0).getString("MAC"));
        assertEquals(Beacons.UUID, m.getJSONObject(0).getString("UUID"));
        assertEquals("sharewell-A", m.getJSONObject(1).getString("NAME"));

        // 5 秒未再收到的信标离场，不再交给页面
        ShadowLooper.idleMainLooper(4000, TimeUnit.MILLISECONDS);
        // Only A is heard again; by the next check B was last heard about 5.1 s earlier (100 +
        // 4000 + 1000 ms), so it leaves.
        Beacons.send("00:11:22:33:44:01", "sharewell-A", 1, 1, -72);
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        m = measurements(shadowOf(web).getLastLoadedUrl());
        assertEquals(1, m.length());
        assertEquals(-72, m.getJSONObject(0).getInt("RSSI"));
        c.pause().stop().destroy();
    }

    private static JSONObject page(String js) throws Exception {
        String prefix = "javascript:bloothDevicesInfoFromApp(";
        assertEquals(prefix, js.substring(0, prefix.length()));
        // The argument is a quoted JSON string. After the trailing ) is cut, nextValue unquotes it
        // and the text is parsed again as an object.
        return new JSONObject((String) new JSONTokener(js.substring(prefix.length(), js.length() - 1)).nextValue());
    }

    private static JSONArray measurements(String js) throws Exception {
        return page(js).getJSONArray("measurements");
    }
}

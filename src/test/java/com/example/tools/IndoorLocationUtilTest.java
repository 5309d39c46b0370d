/*
 * Checks IndoorLocationUtil's Wi-Fi location query against a local PortalServer that knows one
 * position for one MAC address. Before each test, Constants.LOCATION_URL is pointed at the
 * server's /loc path, and after each test the old URL is put back. locate() registers a listener
 * that writes one result slot, builds the location URL for each given MAC in turn on a single
 * util, then calls getLocation and idles the loopers until the slot is set. The tests check a
 * known MAC's coordinates, an unknown MAC's failure text, and that the last MAC built on a reused
 * util decides the answer.
 */
package com.example.tools;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import vip.sharewell.ipark.Loopers;
import wifiportal.PortalServer;

/**
 * IndoorLocationUtil.getLocation: the Wi-Fi location query, against the portal/location stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class IndoorLocationUtilTest {
    private PortalServer portal;
    private String locationUrl;
    /**
     * One slot shared by the listener and Loopers.idleUntilSet; JUnit makes a fresh test instance
     * per test, so each test starts with it null.
     */
    private final String[] answer = new String[1];

    @Before
    public void setUp() throws Exception {
        portal = new PortalServer("YOUR_3DES_KEY", "YOUR_MD5_KEY", "YOUR_LOCATION_3DES_KEY", "YOUR_LOCATION_MD5_KEY").start();
        // The position is registered under the twelve-digit form without colons, and the tests'
        // 02:00:00:00:00:00 is expected to reach it.
        portal.setPosition("020000000000", 12.5, 30.25);
        // The old value is kept because LOCATION_URL is static; without the restore in tearDown,
        // later code would keep calling this server after it stops.
        locationUrl = Constants.LOCATION_URL;
        Constants.LOCATION_URL = portal.getUrl() + "/loc";
    }

    @After
    public void tearDown() {
        Constants.LOCATION_URL = locationUrl;
        portal.stop();
    }

    /** The location URL is built for each mac in turn on one util, then queried. */
    private String locate(String... macs) throws Exception {
        IndoorLocationUtil util = new IndoorLocationUtil();
        util.setOnLocationListener(new IndoorLocationUtil.OnLocationListener() {
            @Override
            public void onLocationSuccess(double x, double y, String allMessage) {
                // Doubles print through string concatenation, so 12.5 and 30.25 give exactly
                // "12.5,30.25".
                answer[0] = x + "," + y;
            }

            @Override
            public void onLocationFailure(String message) {
                answer[0] = "failure " + message;
            }
        });
        for (String mac : macs) {
            util.getLocationUrlByEncryptionDES(mac);
        }
        util.getLocation();
        // The answer is delivered asynchronously, so the looper must run until the listener has
        // written the slot.
        Loopers.idleUntilSet(answer);
        return answer[0];
    }

    @Test
    public void knownMacGetsItsPosition() throws Exception {
        assertEquals("12.5,30.25", locate("02:00:00:00:00:00"));
    }

    @Test
    public void unknownMacIsAFailure() throws Exception {
        assertEquals("failure {\"error\":\"no location\"}", locate("02:00:00:00:00:01"));
    }

    @Test
    public void aNewMacOnTheSameUtilGetsItsPosition() throws Exception {
        assertEquals("12.5,30.25", locate("02:00:00:00:00:01", "02:00:00:00:00:00"));
    }
}

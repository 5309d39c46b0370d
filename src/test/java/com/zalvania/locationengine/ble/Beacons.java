/*
 * Test helper with two jobs: writing a building's BEACON table where BRTLocationManager reads it,
 * and sending iBeacon adverts to the shadow BLE scanner. send() assembles the raw advertising
 * bytes, lets ScanRecord parse them into a ScanResult with the given RSSI, and hands that result
 * to each scan callback registered on the shadow scanner at that moment. writeDb must run before
 * the manager starts, and send only reaches a manager that has started scanning.
 */
package com.zalvania.locationengine.ble;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.database.sqlite.SQLiteDatabase;

import java.io.ByteArrayOutputStream;
import java.io.File;

/** Test helper: a building's beacon DB, and iBeacon adverts fed to the shadow BLE scanner. */
public class Beacons {
    public static final String UUID = "FDA50693-A4E2-4FB1-AFCF-C6EB07647825";

    /** rows: {major, minor, x, y, floor}; the file goes where BRTLocationManager reads it. */
    public static void writeDb(String buildingID, double[]... rows) {
        // The city argument is the first four characters of the building ID, matching the folder
        // layout that BeaconFilePaths builds.
        File f = new File(BeaconFilePaths.getBeaconDBPath(buildingID.substring(0, 4), buildingID));
        f.getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(f, null);
        // Each call creates the table, so writeDb is meant for a fresh file in each test's
        // temporary folder.
        db.execSQL("CREATE TABLE BEACON (UUID TEXT, MAJOR INTEGER, MINOR INTEGER, NAME TEXT,"
                + " ROOM_ID TEXT, X REAL, Y REAL, FLOOR INTEGER)");
        // Major, minor and floor are cast to int, the name is "b" plus the minor, and the room ID
        // is left null.
        for (double[] r : rows)
            db.execSQL("INSERT INTO BEACON VALUES (?, ?, ?, ?, ?, ?, ?, ?)", new Object[]{UUID,
                    (int) r[0], (int) r[1], "b" + (int) r[1], null, r[2], r[3], (int) r[4]});
        db.close();
    }

    /** Sends one iBeacon advert (tx power -59) to the scan callbacks that are registered. */
    public static void send(String mac, String name, int major, int minor, int rssi) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        // The AD length of 26 counts the type byte plus 25 data bytes: 2 company ID, 2 iBeacon
        // type/length, 16 UUID, 4 major/minor, and 1 tx power. 0xFF marks manufacturer-specific
        // data.
        b.write(26);
        b.write(0xFF);
        // The two-byte company identifier is little-endian, followed by iBeacon type 0x02 and
        // payload length 0x15 (21 = 16 + 4 + 1).
        int[] head = {0x4C, 0x00, 0x02, 0x15};
        for (int v : head) b.write(v);
        String hex = UUID.replace("-", "");
        for (int i = 0; i < 32; i += 2) b.write(Integer.parseInt(hex.substring(i, i + 2), 16));
        // Major and minor are written big-endian; minor 258, for example, becomes bytes 0x01 0x02.
        // 0xC5 is 197 unsigned, which is -59 as a signed byte.
        int[] tail = {major >> 8, major & 0xff, minor >> 8, minor & 0xff, 0xC5};
        for (int v : tail) b.write(v);
        // An optional complete-local-name structure (type 0x09), whose length byte counts the type
        // byte plus the name.
        if (name != null) {
            b.write(name.length() + 1);
            b.write(0x09);
            b.write(name.getBytes(), 0, name.length());
        }
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        ScanResult r = new ScanResult(adapter.getRemoteDevice(mac),
                ScanRecord.parseFromBytes(b.toByteArray()), rssi, 0);
        // If no callback is registered yet, the advert is silently lost.
        for (ScanCallback cb : shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks())
            cb.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, r);
    }
}

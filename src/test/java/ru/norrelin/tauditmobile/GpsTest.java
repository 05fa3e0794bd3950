/*
 * Tests how the tower detail and map screens take positions from a USB NMEA receiver and from the
 * phone's location provider, and tests NmeaParser directly. Each test gets a fresh tower, with a
 * tower type written first, set as the app's current tower; a test then plugs a simulated USB
 * device, opens a screen, grants permission by firing the PendingIntent GPSManager holds, and
 * reaches GPSManager's private connection by reflection. NMEA text goes in through the shadow
 * connection's incoming data, and results are checked on the screen's TextViews, the map's
 * overlays or the towers table.
 */
package ru.norrelin.tauditmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Parcelable;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Overlay;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

import ru.norrelin.tauditmobile.data.model.SystemSet;
import ru.norrelin.tauditmobile.data.model.Tower;
import ru.norrelin.tauditmobile.data.model.TowerType;
import ru.norrelin.tauditmobile.support.MapActivity;
import ru.norrelin.tauditmobile.support.TowerDetailActivity;
import ru.norrelin.tauditmobile.usb.GPSManager;
import ru.norrelin.tauditmobile.usb.NmeaParser;
import ru.norrelin.tauditmobile.usb.NmeaRecord;

/**
 * Registered as a Robolectric shadow for every test here, so the USB reads in all of them go
 * through UsbRequestStandIn.
 */
@Config(shadows = UsbRequestStandIn.class)
public class GpsTest extends AppTestBase {
    /**
     * One GGA fix: 5545.0746 N is 55 degrees plus 45.0746/60 minutes, giving 55.751243, and
     * 03737.1054 E gives 37 + 37.1054/60 = 37.618423, the text the screens are expected to show;
     * its quality is 1, with 8 satellites and HDOP 0.9.
     */
    private static final String FIX = "$GPGGA,123519,5545.0746,N,03737.1054,E,1,08,0.9,545.4,M,46.9,M,,*47\r\n";
    private Tower tower;

    @Before
    public void newTower() {
        // inBackground blocks until the write finishes, so the type exists before the tower is
        // inserted.
        inBackground(() -> app.updateTowerType(new TowerType(null, new SystemSet(11L, new Date()), "Concrete pole")));
        tower = new Tower("content://ru.norrelin.tauditmobile.fileprovider/pictures/IMG_1.jpg", null);
        app.insertTower(tower);
        // theShownFixIsWhatTheTowerSaves later reads this tower's row by tower.id.
        app.setTower(tower);
    }

    /**
     * Builds the screen through setup with isInsertMode set, then waitFor with an always-true
     * condition idles the main looper once, so work the screen posted while starting runs before
     * the test goes on.
     */
    private <T extends Activity> T open(Class<T> screen, boolean insertMode) {
        Intent intent = new Intent(app, screen).putExtra("isInsertMode", insertMode);
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        waitFor(() -> true);
        return activity;
    }

    /** A receiver with a vendor interface (class 255) holding a bulk OUT and a bulk IN endpoint. */
    private void plugReceiver() {
        // Class 255 is the vendor-specific USB interface class;
        // aDeviceWithoutAVendorInterfaceIsNotOpened passes another class to plugDevice instead.
        plugDevice(255);
    }

    private void plugDevice(int interfaceClass) {
        UsbInterface vendor = new UsbInterface(0, 0, "nmea", interfaceClass, 0, 0);
        vendor.setEndpoints(new Parcelable[]{new UsbEndpoint(0x01, 2, 64, 0), new UsbEndpoint(0x81, 2, 64, 0)});
        UsbConfiguration configuration = new UsbConfiguration(1, "gps", 0, 100);
        configuration.setInterfaces(new Parcelable[]{vendor});
        UsbDevice device = new UsbDevice.Builder("/dev/bus/usb/001/002", 0x1546, 0x01a7, 0, 0, 0, "GNSS", "receiver", "1.0",
                new UsbConfiguration[]{configuration}, "1", false, false, false, false, false).build(new IUsbSerialReader.Default());
        // The second argument marks the device as already permitted in the shadow UsbManager.
        shadowOf(app.getSystemService(UsbManager.class)).addOrUpdateUsbDevice(device, true);
    }

    /**
     * Looks only at fields declared on the owner's exact class; an inherited field is not found
     * and NoSuchFieldException is thrown.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** The user allows the device: the system answers through the PendingIntent the app passed. */
    private GPSManager grant() throws Exception {
        // AppTestBase nulls GPSManager's static field of its own type after each test, so each
        // test gets a new manager here.
        GPSManager manager = GPSManager.getInstance(app, app.getSystemService(UsbManager.class));
        ((PendingIntent) field(manager, "permissionIntent")).send(app, 0,
                new Intent().putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true));
        return manager;
    }

    /**
     * Returns only once the manager reports live and its connection field is set; the one-element
     * array lets the lambda hand the connection out.
     */
    private UsbDeviceConnection allow() throws Exception {
        GPSManager manager = grant();
        waitFor(() -> manager.isLive());
        UsbDeviceConnection[] connection = new UsbDeviceConnection[1];
        waitFor(() -> {
            try {
                connection[0] = (UsbDeviceConnection) field(manager, "usbCdcConnection");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            return connection[0] != null;
        });
        return connection[0];
    }

    /** One transfer from the receiver, once GPSManager's read thread waits for it. */
    private static void send(UsbDeviceConnection connection, String text) {
        // writeIncomingData throws IllegalStateException until the read thread has a read pending,
        // so the write is retried on each looper pass; the 100 ms sleep gives that thread time to
        // handle the data before the next chunk.
        waitFor(() -> {
            try {
                shadowOf(connection).writeIncomingData(text.getBytes());
                return true;
            } catch (IllegalStateException notYetReading) {
                return false;
            }
        });
        sleep(100);
    }

    @Test
    public void usbReceiverFixesShowInGreenUnlessInaccurateOrFrozen() throws Exception {
        plugReceiver();
        TowerDetailActivity detail = open(TowerDetailActivity.class, true);
        UsbDeviceConnection connection = allow();
        // One read ends a sentence and starts the fix; the next read is shorter than it.
        send(connection, "$GPGSV,3,1,11,03,03,111,00*74\r\n" + FIX.substring(0, 30));
        // These two reads finish the fix, so the shown position proves sentences are put together
        // across reads.
        send(connection, FIX.substring(30, 40));
        send(connection, FIX.substring(40));
        TextView gps = detail.findViewById(R.id.txt_gps);
        TextView details = detail.findViewById(R.id.txt_gps_details);
        waitFor(() -> gps.getText().toString().equals("55.751243 37.618423"));
        // Each USB location broadcast must name this app's package as its target.
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if ("ru.norrelin.tauditmobile.LOCATION_FROM_USB".equals(sent.getAction())) {
                assertEquals(app.getPackageName(), sent.getPackage());
            }
        }
        assertEquals("Accuracy 0.9, satellites 8, quality 1", details.getText().toString());
        // Green marks an accepted receiver fix.
        assertEquals(ContextCompat.getColor(app, R.color.colorLmsGreenDark), gps.getCurrentTextColor());

        // A fix with accuracy 25.0 and latitude 5546.0000 (55 + 46/60 = 55.766667) must leave the
        // shown position unchanged.
        send(connection, FIX.replace("0.9,545", "25.0,545").replace("5545.0746", "5546.0000"));
        waitFor(() -> true);
        assertEquals("55.751243 37.618423", gps.getText().toString());

        // Pressing the button holds the position: the button then offers release, the text turns
        // yellow, and an accurate fix at a new latitude must not replace it.
        detail.findViewById(R.id.btn_take_gps).performClick();
        assertEquals("Release position", ((TextView) detail.findViewById(R.id.btn_take_gps)).getText().toString());
        assertEquals(ContextCompat.getColor(app, R.color.colorButtonYellow), gps.getCurrentTextColor());
        send(connection, FIX.replace("5545.0746", "5546.0000"));
        waitFor(() -> true);
        assertEquals("55.751243 37.618423", gps.getText().toString());
    }

    @Test
    public void aDeviceWithoutAVendorInterfaceIsNotOpened() throws Exception {
        // With a non-vendor interface class, granting permission must open no connection, and
        // read() reports the not-connected text.
        plugDevice(3);
        open(TowerDetailActivity.class, true);
        GPSManager manager = grant();
        waitFor(() -> true);
        assertNull(field(manager, "usbCdcConnection"));
        assertEquals("not connected to a device", manager.read());
    }

    @Test
    public void phoneFixesWaitWhileTheReceiverIsInUseAndReturnAfterUnplugging() throws Exception {
        // Fine location permission lets the screen register for phone fixes as well.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        plugReceiver();
        TowerDetailActivity detail = open(TowerDetailActivity.class, true);
        TextView gps = detail.findViewById(R.id.txt_gps);
        UsbDeviceConnection connection = allow();
        send(connection, FIX);
        waitFor(() -> gps.getText().toString().equals("55.751243 37.618423"));
        // A phone fix at 59.9369, 30.3179 while the receiver is in use must leave the receiver's
        // position shown.
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(phoneFix(59.9369, 30.3179, 4.5f));
        waitFor(() -> true);
        assertEquals("55.751243 37.618423", gps.getText().toString());

        // The detach broadcast carries no device; the screen's flag and the manager's connection
        // must both be cleared by it.
        app.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED));
        waitFor(() -> !(Boolean) uncheckedField(detail, "mIsExternalGPSUsed"));
        assertNull(field(GPSManager.getInstance(app, null), "usbCdcConnection"));
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(phoneFix(59.9369, 30.3179, 4.5f));
        // After unplugging, the same phone fix shows, formatted to six decimals.
        waitFor(() -> gps.getText().toString().equals("59.936900 30.317900"));
    }

    private static Object uncheckedField(Object owner, String name) {
        try {
            return field(owner, name);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * A GPS-provider location stamped with the current time and a satellites extra of 6;
     * phoneFixesShowInInsertModeOnly removes the extras to see the details line without them.
     */
    private static Location phoneFix(double lat, double lon, float accuracy) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setAccuracy(accuracy);
        location.setTime(System.currentTimeMillis());
        Bundle extras = new Bundle();
        extras.putInt("satellites", 6);
        location.setExtras(extras);
        return location;
    }

    @Test
    public void mapShowsTheReceiversAndThePhonesPositions() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Coordinates are stored as millionths of a degree, so the tower sits at 55.751244, just
        // north of the receiver fix.
        tower.setGPS(55751244L, 37618423L, 1f, 8, "1", true);
        inBackground(() -> app.updateTower(tower));
        plugReceiver();
        MapActivity map = open(MapActivity.class, true);
        MapView mapView = map.findViewById(R.id.map);
        // No tile downloads, so the map draws without the network.
        mapView.setUseDataConnection(false);
        // The map starts with five overlays; the checks below pick markers by index 3 and 4, so
        // they rely on this count and order.
        waitFor(() -> mapView.getOverlays().size() == 5);
        UsbDeviceConnection connection = allow();
        send(connection, FIX);
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(phoneFix(55.7513, 37.6185, 4f));
        waitFor(() -> {
            int shown = 0;
            for (Overlay overlay : mapView.getOverlays()) {
                // The threshold 55.75125 lies above the tower (55.751244) and the receiver fix
                // (55.751243) but below the phone fix (55.7513), so exactly one enabled marker
                // above it means the phone marker is the only one there.
                if (overlay instanceof Marker && overlay.isEnabled() && ((Marker) overlay).getPosition().getLatitude() > 55.75125) {
                    shown++;
                }
            }
            return shown == 1 && ((Marker) mapView.getOverlays().get(3)).isEnabled() && ((Marker) mapView.getOverlays().get(4)).isEnabled();
        });
        // Index 4 holds the receiver fix and index 3 the phone fix.
        assertEquals(55.751243, ((Marker) mapView.getOverlays().get(4)).getPosition().getLatitude(), 1e-6);
        assertEquals(55.7513, ((Marker) mapView.getOverlays().get(3)).getPosition().getLatitude(), 1e-6);
    }

    @Test
    public void phoneFixesShowInInsertModeOnly() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Driven through its controller so it can be paused, stopped and destroyed before a
        // view-mode screen opens; the final check then demands that no location listener remains
        // registered.
        ActivityController<TowerDetailActivity> insert = Robolectric.buildActivity(TowerDetailActivity.class,
                new Intent(app, TowerDetailActivity.class).putExtra("isInsertMode", true)).setup();
        TowerDetailActivity detail = insert.get();
        Location withoutExtras = phoneFix(55.7513, 37.6185, 4f);
        // Without extras the details line shows accuracy alone.
        withoutExtras.setExtras(null);
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(withoutExtras);
        // 55.7513 and 37.6185 formatted with six decimals.
        waitFor(() -> ((TextView) detail.findViewById(R.id.txt_gps)).getText().toString().equals("55.751300 37.618500"));
        assertEquals("Accuracy 4.0", ((TextView) detail.findViewById(R.id.txt_gps_details)).getText().toString());
        insert.pause().stop().destroy();

        open(TowerDetailActivity.class, false);
        assertTrue(shadowOf(app.getSystemService(LocationManager.class)).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void theShownFixIsWhatTheTowerSaves() throws Exception {
        plugReceiver();
        TowerDetailActivity detail = open(TowerDetailActivity.class, true);
        send(allow(), FIX);
        waitFor(() -> ((TextView) detail.findViewById(R.id.txt_gps)).getText().toString().equals("55.751243 37.618423"));
        // Saving moves on to the map; the towers row must then hold the shown fix: 55.751243 as
        // 55751243, HDOP 0.9, 8 satellites, quality 1, the external flag 1, and a details text
        // built from the same numbers.
        detail.findViewById(R.id.btn_next).performClick();
        assertTrue(follow(detail) instanceof MapActivity);
        assertEquals(Collections.singletonList("55751243|37618423|0.9|8|1|1|[ext] acc: 0.9 sp: 8 q: 1"),
                rows("select x_gps, y_gps, gps_hdop, gps_sc, gps_q, gps_is_ext, gps_details from towers where id = " + tower.id));
    }

    @Test
    public void nmeaParserGivesValidRecordsForFixesOnly() {
        // S and W hemispheres give negative degrees.
        NmeaRecord gga = NmeaParser.parseNmeaSentence("$GPGGA,123519,5545.0746,S,03737.1054,W,1,08,0.9,545.4,M,46.9,M,,*47\r\n");
        assertTrue(gga.isValid());
        assertEquals(-55.751243, gga.getLatitude(), 1e-6);
        assertEquals(-37.618423, gga.getLongitude(), 1e-6);
        NmeaRecord rmc = NmeaParser.parseNmeaSentence("$GPRMC,123519,A,5545.0746,N,03737.1054,E,022.4,084.4,230394,003.1,W*6A\r\n");
        assertTrue(rmc.isValid());
        assertEquals(55.751243, rmc.getLatitude(), 1e-6);
        // Quality 0 in GGA or status V in RMC yields a record that exists but is invalid, even
        // without coordinates.
        assertFalse(NmeaParser.parseNmeaSentence("$GPGGA,123519,5545.0746,N,03737.1054,E,0,00,,,M,,M,,*47\r\n").isValid());
        assertFalse(NmeaParser.parseNmeaSentence("$GPRMC,123519,V,5545.0746,N,03737.1054,E,,,230394,,*6A\r\n").isValid());
        assertFalse(NmeaParser.parseNmeaSentence("$GPGGA,,,,,,0,00,,,M,,M,,*66\r\n").isValid());
        // A GSV sentence, a checksum with the non-hex digit g, and a fix ending in a bare LF
        // instead of CRLF all yield null.
        assertNull(NmeaParser.parseNmeaSentence("$GPGSV,3,1,11,03,03,111,00*74\r\n"));
        assertNull(NmeaParser.parseNmeaSentence("$GPGGA,123519,5545.0746,N,03737.1054,E,1,08,0.9,545.4,M,46.9,M,,*4g\r\n"));
        assertNull(NmeaParser.parseNmeaSentence(FIX.trim() + "\n"));
    }
}

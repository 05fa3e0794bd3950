package ru.norrelin.tauditmobile.usb;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.hardware.usb.UsbRequest;
import android.util.Log;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.TimeoutException;

import ru.norrelin.tauditmobile.common.Constants;

/**
 * Singleton that selects a USB GPS receiver and asks the user for permission. It then opens the
 * receiver's bulk endpoints and, on its own thread, broadcasts fixes taken from GPGGA sentences.
 */
public class GPSManager implements Runnable {
    private static final String TAG = "LMSUSB";

    private static final String ACTION_USB_PERMISSION = "com.android.example.USB_PERMISSION";
    private static final int USB_RECIP_INTERFACE = 0x01;
    private static final int SET_LINE_CODING = 0x20;
    /**
     * Request type for a class-specific request addressed to an interface: USB_TYPE_CLASS 0x20 |
     * 0x01 = 0x21.
     */
    private static final int USB_RT_ACM = UsbConstants.USB_TYPE_CLASS | USB_RECIP_INTERFACE;
    private UsbDeviceConnection usbCdcConnection = null;
    private UsbDevice usbDevice = null;
    private UsbInterface usbCdcInterface = null;
    private UsbInterface usbHidInterface = null;
    private UsbEndpoint usbCdcRead = null;
    private UsbEndpoint usbCdcWrite = null;
    /**
     * Starts true, so isLive() reports true before any read thread exists. read(), run() and
     * stop() clear it to end the loop.
     */
    private volatile boolean mReadThreadRunning = true;
    private volatile boolean mIsReceiverRegistered = false;
    private IntentFilter filter;
    private PendingIntent permissionIntent;
    private Context context;
    private UsbManager usbManager;
    private static volatile GPSManager gpsManager = null;
    private GPSManager(Context context, UsbManager usbManager) {
        // Keeps the application context so the singleton never holds on to an Activity.
        this.context = context.getApplicationContext();
        this.usbManager = usbManager;
        permissionIntent = PendingIntent.getBroadcast(context, 0, new Intent(ACTION_USB_PERMISSION), 0);
        filter = new IntentFilter();
        filter.addAction(ACTION_USB_PERMISSION);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
    }
    /**
     * Only the first call's context and manager are used; arguments on later calls are ignored.
     */
    public synchronized static GPSManager getInstance(Context context, UsbManager usbManager) {
        if (gpsManager == null) gpsManager = new GPSManager(context, usbManager);
        return gpsManager;
    }
    public boolean isLive() {
        return mReadThreadRunning;
    }

    private boolean mPermissionGranted = false;

    private final BroadcastReceiver usbReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only the first grant is acted on. Later grants are skipped until a detach or stop()
            // clears the flag.
            if (ACTION_USB_PERMISSION.equals(action) && !mPermissionGranted) {
                // This locks the receiver object, not the GPSManager instance that write() locks.
                synchronized (this) {
                    if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                        mPermissionGranted = true;
                        // The connection must be set up first, because read() returns early while
                        // no read endpoint has been found.
                        setupConnection();
                        read();
                    }
                }
            } else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
                // Detach events are ignored while no device is selected.
                if (usbDevice != null) {
                    // the connection is only open if permission was granted
                    if (usbCdcConnection != null) {
                        // The interface is released before the connection is closed, and the field
                        // is nulled so this runs only once per connection.
                        usbCdcConnection.releaseInterface(usbCdcInterface);
                        usbCdcConnection.close();
                        usbCdcConnection = null;
                    }
                    usbDevice = null;
                    mPermissionGranted = false;

                    // Other components learn of the detach only through this broadcast.
                    Intent localIntent = new Intent();
                    localIntent.setAction(Constants.ACTION_USB_DETACHED);
                    localIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                    context.sendBroadcast(localIntent);
                }
            } else if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
                synchronized (this) {
                    // connect() keeps an already selected device, so a second attachment does not
                    // replace the current one.
                    connect();
                }
            }
        }
    };

    public void printDevices() {
        HashMap<String, UsbDevice> usbDeviceList = usbManager.getDeviceList();
        if (usbDeviceList != null) {
            String deviceInfo = "";
            for (UsbDevice device : usbDeviceList.values()) {
                deviceInfo += "Name: " + device.getDeviceName();
                deviceInfo += "\nID: " + device.getDeviceId();
                deviceInfo += "\nProtocol: " + device.getDeviceProtocol();
                deviceInfo += "\nClass: " + device.getDeviceClass();
                deviceInfo += "\nSubclass: " + device.getDeviceSubclass();
                deviceInfo += "\nProduct ID: " + device.getProductId();
                deviceInfo += "\nVendor ID: " + device.getVendorId();
                deviceInfo += "\nInterface count: " + device.getInterfaceCount();
                for (int i = 0; i < device.getInterfaceCount(); i++) {
                    UsbInterface usbInterface = device.getInterface(i);
                    deviceInfo += "\n  Interface " + i;
                    deviceInfo += "\n\tInterface ID: " + usbInterface.getId();
                    deviceInfo += "\n\tClass: " + usbInterface.getInterfaceClass();
                    deviceInfo += "\n\tProtocol: " + usbInterface.getInterfaceProtocol();
                    deviceInfo += "\n\tSubclass: " + usbInterface.getInterfaceSubclass();
                    deviceInfo += "\n\tEndpoint count: " + usbInterface.getEndpointCount();
                    for (int j = 0; j < usbInterface.getEndpointCount(); j++) {
                        deviceInfo += "\n\t  Endpoint " + j;
                        deviceInfo += "\n\t\tAddress: " + usbInterface.getEndpoint(j).getAddress();
                        deviceInfo += "\n\t\tAttributes: " + usbInterface.getEndpoint(j).getAttributes();
                        deviceInfo += "\n\t\tDirection: " + usbInterface.getEndpoint(j).getDirection();
                        deviceInfo += "\n\t\tNumber: " + usbInterface.getEndpoint(j).getEndpointNumber();
                        deviceInfo += "\n\t\tInterval: " + usbInterface.getEndpoint(j).getInterval();
                        deviceInfo += "\n\t\tType: " + usbInterface.getEndpoint(j).getType();
                        deviceInfo += "\n\t\tMax packet size: " + usbInterface.getEndpoint(j).getMaxPacketSize();
                    }
                }
            }
            Log.d(TAG, deviceInfo);
        }
    }

    public void connect() {
        HashMap<String, UsbDevice> usbDeviceList = usbManager.getDeviceList();
        // Registers at most once; stop() clears the flag so that a later connect() registers
        // again. The receiver is registered before the empty check, so a receiver plugged in later
        // is heard.
        if (!mIsReceiverRegistered) {
            mIsReceiverRegistered = true;
            context.registerReceiver(usbReceiver, filter);
        }
        if (usbDeviceList.isEmpty()) {
            // there are no usb devices connected. Do nothing.
            return;
        }
        // The first value the map yields is taken; HashMap gives no defined order between several
        // devices.
        if (usbDevice == null) {
            // there maybe multiple devices, we don't worry about that
            usbDevice = usbDeviceList.values().iterator().next();
        }
        // user must approve of connection
        usbManager.requestPermission(usbDevice, permissionIntent);
    }

    /**
     * Sends the whole message in one bulk transfer with a 1000 ms timeout. It returns the count
     * from bulkTransfer as text, which is negative on failure. An empty message returns "0"
     * without touching the device.
     */
    public String write(String message) {
        if (usbDevice == null) {
            return "no usb device selected";
        }
        if (usbCdcConnection == null) {
            return "not connected to a device";
        }
        int result = 0;
        if (!message.equals("")) {
            synchronized (this) {
                byte output[] = message.getBytes();
                result = usbCdcConnection.bulkTransfer(usbCdcWrite, output, output.length, 1000);
            }
        }
        return Integer.toString(result);
    }

    private Thread readThread = null;

    /**
     * Toggle: a call while the thread is alive only clears the flag. The thread then ends after
     * its current wait returns, which can take up to 60 s.
     */
    public String read() {
        // starts the reading thread, or stops it if it is already running
        if (usbCdcRead == null || usbCdcConnection == null) {
            return "not connected to a device";
        }
        String message = "";
        if (readThread != null && readThread.isAlive()) {
            mReadThreadRunning = false;
            message = "stopping usb listening thread";
        } else {
            mReadThreadRunning = true;
            readThread = new Thread(this);
            readThread.start();
            message = "starting usb listening thread";
        }
        return message;
    }

    @Override
    public void run() {
        // reads NMEA sentences from the device and broadcasts the GPGGA fixes
        ByteBuffer buffer = ByteBuffer.allocate(255);
        UsbRequest usbRequest = new UsbRequest();
        // The thread keeps the connection it started with: a detach nulls the field, and a wait on
        // the closed connection then returns null and ends the loop.
        UsbDeviceConnection connection = usbCdcConnection;
        usbRequest.initialize(connection, usbCdcRead);
        // a sentence may span several reads
        String record = "";
        int state = 0;
        while (mReadThreadRunning) {
            try {
                // A read writes only the bytes it got, so the buffer is zeroed first: no bytes of
                // an earlier, longer read follow them.
                Arrays.fill(buffer.array(), (byte) 0);
                usbRequest.queue(buffer, buffer.capacity());
                // requestWait throws TimeoutException after 60000 ms. Any result other than this
                // request ends the loop.
                if (connection.requestWait(60000) == usbRequest) {

                    String b = "";
                    // state 0 waits for '$', state 1 collects up to and including '\n', and state
                    // 2 means a full sentence is ready. Bytes before '$' are dropped. Each sentence
                    // is handled at its '\n', so the sentences after it in the same read are read
                    // too.
                    for (int i = 0; i < buffer.capacity(); i++) {
                        if (buffer.get(i) == 0) break;
                        // Each byte becomes one char, so only single-byte ASCII text survives
                        // intact. The '\r' before '\n' is kept, which the parser's CRLF pattern
                        // requires.
                        b = Character.toString((char) buffer.get(i));
                        if (state == 0 && b.equals("$")) {
                            record += b;
                            state = 1;
                        } else if (state == 1 && !b.equals("\n")) {
                            record += b;
                        } else if (state == 1 && b.equals("\n")) {
                            record += b;
                            state = 2;
                        }

                        // An unfinished sentence stays in record and continues with the next read.
                        if (state == 2) {
                            NmeaRecord nmeaRecord = null;
                            // A malformed numeric field throws from the parser. The sentence is
                            // then dropped and reading goes on.
                            try {
                                nmeaRecord = NmeaParser.parseNmeaSentence(record);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            if (nmeaRecord != null && nmeaRecord.isValid()) {
                                // Only GPGGA fixes are broadcast; parsed GPRMC records are
                                // discarded.
                                if (nmeaRecord.getCommand().equals("GPGGA")) {

                                    Intent localIntent = new Intent();
                                    localIntent.setAction(Constants.ACTION_LOCATION_FROM_USB);
                                    // Receivers read latitude from "x" and longitude from "y".
                                    localIntent.putExtra(Constants.INTENT_PARAM_LOCATION_X, nmeaRecord.getLatitude());
                                    localIntent.putExtra(Constants.INTENT_PARAM_LOCATION_Y, nmeaRecord.getLongitude());
                                    localIntent.putExtra(Constants.INTENT_PARAM_LOCATION_ACCURACY, nmeaRecord.getAccuracy());
                                    localIntent.putExtra(Constants.INTENT_PARAM_LOCATION_SPUTNIK, nmeaRecord.getNbstat());
                                    localIntent.putExtra(Constants.INTENT_PARAM_LOCATION_QUALITY, nmeaRecord.getQuality());
                                    localIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                                    // Fixes go to this app's own receivers only.
                                    localIntent.setPackage(context.getPackageName());
                                    context.sendBroadcast(localIntent);
                                }
                            }
                            // start collecting the next sentence
                            record = "";
                            state = 0;
                        }
                    }
                } else {
                    mReadThreadRunning = false;
                }
            } catch (TimeoutException e) {
                // A timeout ends the thread; read() must be called again to restart it.
                Log.e(TAG, TAG, e);
                e.printStackTrace();
                mReadThreadRunning = false;
            }
        }
        usbRequest.close();
    }

    /**
     * Uses the last vendor-specific interface, and within it the last bulk OUT and the last bulk IN
     * endpoint. usbDevice must be set and permission granted before this runs.
     */
    private void setupConnection() {
        // use the vendor-specific interface and its bulk endpoints
        for (int i = 0; i < usbDevice.getInterfaceCount(); i++) {
            if (usbDevice.getInterface(i).getInterfaceClass() == UsbConstants.USB_CLASS_VENDOR_SPEC) {
                usbCdcInterface = usbDevice.getInterface(i);
                for (int e = 0; e < usbCdcInterface.getEndpointCount(); e++) {
                    // bulk endpoint
                    if (usbCdcInterface.getEndpoint(e).getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) {
                        if (usbCdcInterface.getEndpoint(e).getDirection() == UsbConstants.USB_DIR_OUT) usbCdcWrite = usbCdcInterface.getEndpoint(e);
                        if (usbCdcInterface.getEndpoint(e).getDirection() == UsbConstants.USB_DIR_IN) usbCdcRead = usbCdcInterface.getEndpoint(e);
                    }
                }
            }
        }

        // A device without a vendor-specific interface is not a receiver: nothing is opened, and
        // read() then reports that no device is connected.
        if (usbCdcInterface == null) return;
        // openDevice needs the permission granted for this device.
        usbCdcConnection = usbManager.openDevice(usbDevice);
        if (usbCdcConnection == null) return;
        // force claim the interface for the connection
        usbCdcConnection.claimInterface(usbCdcInterface, true);

        // control request that sets the line coding parameters
        byte[] encodingSetting = new byte[]{(byte) 0xC0, 0x12, 0, 0, 1, 0, 8};
        // Sends the 7-byte line-coding block to interface 0 with a 5000 ms timeout.
        usbCdcConnection.controlTransfer(USB_RT_ACM, SET_LINE_CODING, 0, 0, encodingSetting, 7, 5000);
    }

    /**
     * Closes the connection, clears the selection and ends the read loop. A later connect() starts
     * again from device selection and the permission request.
     */
    public void stop() {
        // The open connection is released and closed, as on a detach; connect() opens it again.
        if (usbCdcConnection != null) {
            usbCdcConnection.releaseInterface(usbCdcInterface);
            usbCdcConnection.close();
            usbCdcConnection = null;
        }
        usbDevice = null;
        usbCdcInterface = null;
        usbHidInterface = null;
        usbCdcRead = null;
        usbCdcWrite = null;
        mReadThreadRunning = false;
        mPermissionGranted = false;
        // The flag is cleared before unregistering, so an exception here cannot leave it set.
        try {
            if (mIsReceiverRegistered) {
                mIsReceiverRegistered = false;
                context.unregisterReceiver(usbReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mIsReceiverRegistered = false;
    }
}

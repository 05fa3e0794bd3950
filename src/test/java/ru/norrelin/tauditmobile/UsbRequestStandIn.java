package ru.norrelin.tauditmobile;

import android.hardware.usb.UsbRequest;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowUsbRequest;
import org.robolectric.util.ReflectionHelpers;

/**
 * Stand-in for the one UsbRequest call that Robolectric's shadow does not do as a device does:
 * queue(buffer, length) completes with the transfer that arrived (up to length bytes), written
 * from the start of the buffer; as on a device, the bytes after it are left as they were.
 */
@Implements(UsbRequest.class)
public class UsbRequestStandIn extends ShadowUsbRequest {

    @Implementation
    @Override
    protected boolean queue(ByteBuffer buffer, int length) {
        InputStream incoming = ReflectionHelpers.getField(this, "incomingDataPipedInputStream");
        byte[] transfer = new byte[length];
        int count;
        try {
            count = incoming.read(transfer, 0, length);
            if (count < 0) {
                return false;
            }
        } catch (IOException e) {
            return false;
        }
        for (int i = 0; i < count; i++) {
            buffer.put(i, transfer[i]);
        }
        return true;
    }
}

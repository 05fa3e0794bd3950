/*
 * Converts between Android Bitmaps and byte arrays in three ways: encoding to PNG bytes, copying
 * raw pixel memory without encoding, and decoding compressed bytes back into a Bitmap. Only the
 * PNG path round-trips through the decoder, because raw pixel bytes carry no width, height or
 * pixel config.
 */
package ru.norrelin.tauditmobile.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

public final class BitmapUtils {
    private BitmapUtils() {
    }

    public static byte[] convertBitmapToByteArray(Bitmap bitmap) {
        byte [] bytes;
        ByteArrayOutputStream byteArrayOutputStream = null;
        try {
            byteArrayOutputStream = new ByteArrayOutputStream();
            // PNG is lossless, so the quality argument of 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
            bytes = byteArrayOutputStream.toByteArray();
        } finally {
            try {
                if (byteArrayOutputStream != null)
                    byteArrayOutputStream.close();
            } catch (IOException ioe) {
                Log.e(BitmapUtils.class.getSimpleName(), "ByteArrayOutputStream was not closed");
            }
        }
        return bytes;
    }

    public static byte[] convertBitmapToByteArrayUncompressed(Bitmap bitmap) {
        // The buffer size comes from getByteCount, so it holds every pixel in the bitmap's own
        // config; a 10x10 ARGB_8888 bitmap gives 400 bytes.
        ByteBuffer byteBuffer = ByteBuffer.allocate(bitmap.getByteCount());
        bitmap.copyPixelsToBuffer(byteBuffer);
        byteBuffer.rewind();
        return byteBuffer.array();
    }

    public static Bitmap convertCompressedByteArrayToBitmap(byte[] src) {
        // BitmapFactory returns null when the bytes are not a decodable image.
        return BitmapFactory.decodeByteArray(src, 0, src.length);

    }

}

package com.nornelin.realking;

import android.net.Uri;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.imageio.ImageIO;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** A photo as a gallery hands it back, and what the server serves at an image URL. */
final class PickedPhoto {

    /** A small JPEG file, as the Uri a picker returns (Robolectric's MediaStore decodes any Uri to a 100x100 bitmap). */
    static Uri jpeg() throws IOException {
        File file = File.createTempFile("picked", ".jpg");
        // Removed when the JVM exits.
        file.deleteOnExit();
        // Real JPEG bytes, so what gets uploaded can be read back as an image from the server.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return Uri.fromFile(file);
    }

    /** The image served at url, fetched as Glide would; null when it is not an image. */
    static BufferedImage served(String url) throws IOException {
        return ImageIO.read(new URL(url));
    }

    /** A 6 MB photo as a content provider hands it out: like a pipe, its stream has no bytes available() up front. */
    static final class Large extends InputStream {
        /**
         * 6,000,000 bytes, above the 5 MB limit the upload screen refuses.
         */
        int left = 6000000;
        boolean closed;

        @Override
        public int read() {
            // Yields zero bytes until left runs out, then -1 for end of stream. available() keeps
            // InputStream's default of 0.
            return left-- > 0 ? 0 : -1;
        }

        @Override
        public void close() {
            // Recorded so a test can check that the stream was closed.
            closed = true;
        }

        /** The content Uri a picker returns for this photo. */
        Uri picked() {
            Uri uri = Uri.parse("content://media/external/images/media/7");
            // The shadow content resolver now hands out this stream whenever uri is opened.
            Shadows.shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(uri, this);
            return uri;
        }
    }
}

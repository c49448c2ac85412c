package com.nornelin.realking;

import android.net.Uri;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.URL;

import javax.imageio.ImageIO;

/** A photo as a gallery hands it back, and what the server serves at an image URL. */
final class PickedPhoto {

    /** A small JPEG file, as the Uri a picker returns (Robolectric's MediaStore decodes any Uri to a 100x100 bitmap). */
    static Uri jpeg() throws IOException {
        File file = File.createTempFile("picked", ".jpg");
        file.deleteOnExit();
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return Uri.fromFile(file);
    }

    /** The image served at url, fetched as Glide would; null when it is not an image. */
    static BufferedImage served(String url) throws IOException {
        return ImageIO.read(new URL(url));
    }
}

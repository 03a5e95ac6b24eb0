/*
 * Stand-in for Sun's JDK-internal JPEG codec (com.sun.image.codec.jpeg), gone since Java 7.
 * Decodes a JPEG stream with the javax.imageio JPEG reader; anything else is refused.
 */
package com.sun.image.codec.jpeg;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

/**
 * Sun's codec declares JPEGImageDecoder as an interface with a JDK-internal implementation, but
 * this stub is a class that decodes through the javax.imageio JPEG reader.
 */
public class JPEGImageDecoder {

    private final InputStream in;

    JPEGImageDecoder(InputStream in) {
        this.in = in;
    }

    public BufferedImage decodeAsBufferedImage() throws IOException {
        ImageInputStream iis = ImageIO.createImageInputStream(in);
        if (iis == null) {
            throw new IOException("Cannot read the JPEG stream");
        }
        try {
            Iterator<ImageReader> readers = ImageIO.getImageReaders(iis);
            while (readers.hasNext()) {
                ImageReader reader = readers.next();
                if (!"jpeg".equalsIgnoreCase(reader.getFormatName())) {
                    continue;
                }
                try {
                    reader.setInput(iis, true, true);
                    return reader.read(0);
                } finally {
                    reader.dispose();
                }
            }
            throw new IOException("Not a JPEG image");
        } finally {
            iis.close();
        }
    }
}

/*
 * Stand-in for Sun's JDK-internal JPEG codec (com.sun.image.codec.jpeg), gone since Java 7.
 * Holds the encoding quality (0..1) that JPEGImageEncoder hands to javax.imageio.
 */
package com.sun.image.codec.jpeg;

public class JPEGEncodeParam {

    private float quality = 0.75f;

    JPEGEncodeParam() {
    }

    /** forceBaseline is accepted and ignored: the imageio writer always writes baseline JPEG. */
    public void setQuality(float quality, boolean forceBaseline) {
        this.quality = Math.max(0f, Math.min(1f, quality));
    }

    float getQuality() {
        return quality;
    }
}

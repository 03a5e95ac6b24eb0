/*
 * These tests exercise the scaling servlet over HTTP against three files written into a fresh
 * directory under the image root. The files are a 200x100 JPEG, a PNG with the same pixels, and a
 * text file named as a JPEG. Each test requests "width/height/[x-y-w-h/]directory/file" under
 * /uberblog/ and checks the decoded reply. The @BeforeClass method starts the host and writes the
 * files before any test runs, and @AfterClass deletes them afterwards.
 */
package com.tordaren.online.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.imageio.ImageIO;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** ImageScalerServlet, the module's default servlet, on files under its image root. */
public class ImageScalerTest {

    /**
     * The nanoTime suffix gives each run its own directory, so files left by an earlier run cannot
     * affect this one.
     */
    private static final File DIR = new File("/www/www.site-b.example/siteImages/t5test" + System.nanoTime());
    private static final String BASE = "http://127.0.0.1:" + System.getProperty("host.http.port", "8080") + "/uberblog/";

    @BeforeClass
    public static void host() throws Exception {
        com.tordaren.host.Host.startOnce();
        assertTrue(DIR.isDirectory() || DIR.mkdirs());
        // 200x100: left half red, right half blue
        BufferedImage img = new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.RED);
        g.fillRect(0, 0, 100, 100);
        g.setColor(Color.BLUE);
        g.fillRect(100, 0, 100, 100);
        g.dispose();
        // ImageIO.write returns false when no writer exists for the format, so these asserts make
        // sure both files were actually written.
        assertTrue(ImageIO.write(img, "jpeg", new File(DIR, "pic.jpg")));
        assertTrue(ImageIO.write(img, "png", new File(DIR, "pic.png")));
        // This file has a .jpg name but text content, so the tests can see how the servlet treats
        // a file whose content is not an image.
        FileOutputStream out = new FileOutputStream(new File(DIR, "text.jpg"));
        out.write("not a picture".getBytes("US-ASCII"));
        out.close();
    }

    @AfterClass
    public static void removeFiles() {
        for (File f : DIR.listFiles()) {
            f.delete();
        }
        DIR.delete();
    }

    private static HttpURLConnection get(String path) throws Exception {
        return (HttpURLConnection) new URL(BASE + path).openConnection();
    }

    private static byte[] body(HttpURLConnection c) throws Exception {
        assertEquals(200, c.getResponseCode());
        InputStream in = c.getInputStream();
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        // The loop ends when read returns -1 at end of stream.
        for (int n; (n = in.read(buf)) > 0;) {
            b.write(buf, 0, n);
        }
        in.close();
        return b.toByteArray();
    }

    private static BufferedImage jpeg(byte[] bytes) throws Exception {
        // A JPEG stream begins with the bytes 0xFF 0xD8, so this check rejects any other body
        // before decoding.
        assertTrue("not a JPEG", bytes.length > 2 && (bytes[0] & 0xff) == 0xff && (bytes[1] & 0xff) == 0xd8);
        return ImageIO.read(new java.io.ByteArrayInputStream(bytes));
    }

    /**
     * The tolerance of 60 per channel absorbs the colour shifts that JPEG compression adds, so
     * strong red still differs from strong blue.
     */
    private static boolean near(int rgb, Color c) {
        Color p = new Color(rgb);
        return Math.abs(p.getRed() - c.getRed()) < 60 && Math.abs(p.getGreen() - c.getGreen()) < 60
                && Math.abs(p.getBlue() - c.getBlue()) < 60;
    }

    @Test
    public void scalesToTheAskedSize() throws Exception {
        BufferedImage img = jpeg(body(get("40/30/" + DIR.getName() + "/pic.jpg")));
        assertEquals(40, img.getWidth());
        assertEquals(30, img.getHeight());
        // Scaling 200 to 40 is a factor of 5. So x=5 maps to source x 25, in the red half, and
        // x=34 maps to source x 170, in the blue half.
        assertTrue(near(img.getRGB(5, 15), Color.RED) && near(img.getRGB(34, 15), Color.BLUE));
        // encodeQuality is passed to the encoder
        int small = body(get("40/30/" + DIR.getName() + "/pic.jpg?encodeQuality=0.05")).length;
        int large = body(get("40/30/" + DIR.getName() + "/pic.jpg?encodeQuality=1.0")).length;
        assertTrue(small + " < " + large, small < large);
    }

    @Test
    public void oversizedRequestGetsTheDefaultSize() throws Exception {
        BufferedImage img = jpeg(body(get("100000/100000/" + DIR.getName() + "/pic.jpg")));
        assertEquals(66, img.getWidth());
        assertEquals(66, img.getHeight());
    }

    @Test
    public void cropsThenScales() throws Exception {
        // x-y-w-h: the right (blue) half only
        BufferedImage img = jpeg(body(get("20/10/100-0-100-100/" + DIR.getName() + "/pic.jpg")));
        assertEquals(20, img.getWidth());
        assertEquals(10, img.getHeight());
        assertTrue(near(img.getRGB(1, 5), Color.BLUE) && near(img.getRGB(18, 5), Color.BLUE));
    }

    @Test
    public void refusesWhatIsNotAJpeg() throws Exception {
        // The PNG exists on disk but still gets 404. A missing file also gets 404, and the text
        // file may get any error status.
        assertEquals(404, get("40/30/" + DIR.getName() + "/pic.png").getResponseCode());
        assertEquals(404, get("40/30/" + DIR.getName() + "/missing.jpg").getResponseCode());
        int status = get("40/30/" + DIR.getName() + "/text.jpg").getResponseCode();
        assertTrue("status " + status, status >= 400);
    }
}

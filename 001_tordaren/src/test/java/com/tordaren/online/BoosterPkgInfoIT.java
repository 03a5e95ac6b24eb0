package com.tordaren.online;

import com.tordaren.online.util.BoosterPkgInfo;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/**
 * Build information printed from the manifest of the built jar (run after packaging). It lies
 * outside the class's package, which must be defined from the jar, not from the test classes.
 */
public class BoosterPkgInfoIT {

    @Test
    public void printsTheManifestEntries() {
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf));
        try {
            BoosterPkgInfo.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        String printed = buf.toString();
        assertTrue(printed, printed.contains("Spec Title: tordaren"));
        assertTrue(printed, printed.contains("Vendor: Tordaren Online"));
        assertTrue(printed, printed.contains("Version: 1.0"));
        assertTrue(printed, printed.contains("SVN Revision: 1.0"));
    }
}

package com.tordaren.online.toolbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import javax.mail.internet.MimeMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

/** Job 27: send an e-mail through the SMTP host the caller names. */
public class EmailUtilTest {

    // EmailUtil names only a host, so the server listens on the standard SMTP port 25
    private GreenMail smtp;

    @Before
    public void startSmtp() {
        smtp = new GreenMail(new ServerSetup(25, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
        smtp.start();
    }

    @After
    public void stopSmtp() {
        smtp.stop();
    }

    @Test
    public void sendsHtmlMailToTheGivenHost() throws Exception {
        EmailUtil.sendEmail("friend@example.org", "me@example.org", "Friend", "Me", "Look at this",
                "<p>A story for you: Tr\u00e8s bien, \u00e0 K\u00f6ln</p>", "127.0.0.1", "tordaren");
        MimeMessage[] received = smtp.getReceivedMessages();
        assertEquals(1, received.length);
        assertEquals("Look at this", received[0].getSubject());
        // the body's charset label matches its bytes: accented letters arrive unchanged
        assertTrue(((String) received[0].getContent()).contains("A story for you: Tr\u00e8s bien, \u00e0 K\u00f6ln"));
        assertEquals("tordaren", received[0].getHeader("X-Mailer")[0]);
    }

    @Test
    public void refusesBadAddressesAndEmptyContent() {
        String[][] bad = {{"friend.example.org", "me@example.org", "x"}, {"friend@example.org", "me@example", "x"},
                {"friend@example.org.", "me@example.org", "x"}, {"friend@example.org", "me@example.org", ""}};
        for (String[] b : bad) {
            try {
                EmailUtil.sendEmail(b[0], b[1], "", "", "s", b[2], "127.0.0.1", null);
                fail("accepted " + b[0] + " / " + b[1] + " / '" + b[2] + "'");
            } catch (Exception expected) {
                // rejected before sending
            }
        }
        assertEquals(0, smtp.getReceivedMessages().length);
    }
}

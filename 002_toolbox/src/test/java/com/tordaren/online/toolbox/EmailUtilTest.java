/*
 * These tests check EmailUtil by sending through a GreenMail SMTP server on 127.0.0.1. A new
 * server starts before each test and stops after it, so getReceivedMessages holds only that test's
 * mail. The tests cover a direct HTML send, rejected input, and a send built from a visitor's form
 * request.
 */
package com.tordaren.online.toolbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import javax.mail.internet.MimeMessage;
import javax.servlet.http.HttpServletRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

/** Sending an e-mail through the SMTP host the caller names. */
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
        // The order of the arguments, as the assertions show, is: to, from, two display names,
        // subject, HTML body, SMTP host, and the X-Mailer value.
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
        // The four rejected cases are: a recipient without "@", a sender whose domain has no dot,
        // a recipient ending in a dot, and an empty body.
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
        // No bad case may reach the server, so the rejections must happen before any SMTP
        // exchange.
        assertEquals(0, smtp.getReceivedMessages().length);
    }

    @Test
    public void visitorsMessageArrivesAsText() throws Exception {
        final Map<String, String> form = new HashMap<String, String>();
        form.put(EmailUtil.TO_ADDR_PARAM, "friend@example.org");
        form.put(EmailUtil.FROM_ADDR_PARAM, "me@example.org");
        form.put(EmailUtil.SUBJECT_PARAM, "Sent from the site");
        form.put(EmailUtil.USER_ENTERED_MESSAGE, "See <a href=\"http://x.example\">this</a> & more");
        // The proxy answers every call with form.get of its first argument, so getParameter(name)
        // returns the form value; only single-argument lookups are served.
        HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {HttpServletRequest.class}, (proxy, m, a) -> form.get(a[0]));
        EmailUtil.sendEmail(request, "127.0.0.1", null);
        String body = (String) smtp.getReceivedMessages()[0].getContent();
        // The visitor's markup and ampersand arrive as entities, so the text cannot become live
        // HTML in the mail.
        assertTrue(body, body.contains("See &lt;a href=&quot;http://x.example&quot;&gt;this&lt;/a&gt; &amp; more"));
    }
}

/*
 * Sends an HTML email built from form input. The request overload reads addresses, names, subject
 * and message from named parameters, HTML-escapes the message and hands off to the string
 * overload. That overload checks both addresses and the content, then wraps each address with its
 * display name. sendMailHTML then builds the message through getMessage and sends it over SMTP to
 * the given host. Any failure reaches the caller as a plain Exception.
 */
package com.tordaren.online.toolbox;

import java.io.IOException;
import java.util.Date;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.SendFailedException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.mail.ByteArrayDataSource;

public  class EmailUtil {


    /**
     * Maps null to the empty string so names, subject and message never reach later code as null.
     */
    private static String unNull(String s ) {
        if ( s == null ) {
            return "";
        } else {
            return s;
        }
    }

    public static void sendEmail(HttpServletRequest request, String host, String mailer) throws Exception {

        // Addresses skip unNull: a missing parameter stays null and isValidEmail rejects it,
        // aborting the send.
        String toEmail = request.getParameter(TO_ADDR_PARAM);
        String fromEmail = request.getParameter(FROM_ADDR_PARAM);

        String toName = unNull(request.getParameter(TO_NAME_PARAM));
        String fromName = unNull(request.getParameter(FROM_NAME_PARAM));

        String subject = unNull(request.getParameter(SUBJECT_PARAM));
        // the visitor's text goes into an HTML body: as text, not markup
        String userMsg = StringEscapeUtils.escapeHtml(unNull(request.getParameter(USER_ENTERED_MESSAGE)));

        sendEmail(toEmail, fromEmail, toName, fromName, subject, userMsg, host, mailer);

    }

    /**
     * Precondition: content must be non-null, since its length is read; the request overload
     * guarantees this through unNull.
     */
    public static void sendEmail(String toAddr, String fromAddr, String toName, String fromName,
                                String subject, String content, String host,
                                String mailer) throws Exception {


        if (! isValidEmail(toAddr) ) {
            throw new Exception("Invalid to Email Address '" + toAddr + "' passed. aborting email");
        }

        if (! isValidEmail(fromAddr) ) {
            throw new Exception("Invalid from Email Address '" + fromAddr + "' passed. aborting email");
        }

         if (content.length() == 0) {
             throw new Exception("Failed to get Email Content. Email not sent.");
         }

        try {

            // Display names are wrapped in double quotes, so name N and address A give "N" <A>.
            String to = "\"" + toName + "\" <" + toAddr + ">";
            String from = "\"" + fromName + "\" <" + fromAddr + ">";

            sendMailHTML(to, from, subject, content, host, mailer);
        } catch (Exception me) {
            // Only the cause's message text is carried into the new exception.
            throw new Exception("Failed to Send Email Message" + me.getMessage());
        }

    }




    private static boolean isValidEmail(String email) {
        if ( email != null) {
            int atSign = email.indexOf('@');
            if ( atSign < 1 ) {
                return false;
            }
            int lastDot = email.lastIndexOf(".");
            if ( atSign >= lastDot || lastDot < 1) {
                return false;
            }
            // reject a trailing dot
            if ( lastDot == email.length() - 1 ) {
                return false;
            }
            return true;
        } else {
            return false;
        }
    }

    private static void sendMailHTML(String to, String from,
                            String subject, String htmlText, String host,
                            String mailer) throws MessagingException, SendFailedException, IOException {

        Message msg = getMessage(to, from, subject, host);
        
        // The body is declared as text/html in ISO-8859-1, so content is treated as markup, which
        // is why the request overload escapes the visitor's text.
        msg.setDataHandler(new DataHandler(
                new ByteArrayDataSource(htmlText, "text/html; charset=ISO-8859-1")));
        if (mailer != null) {
            msg.setHeader("X-Mailer", mailer);
        }

        msg.setSentDate(new Date());

        Transport.send(msg);
    }

    private static Message getMessage(String to, String from, String subject,
            String host) throws MessagingException {
        // Create some properties and get the default Session
        Properties mProps = new Properties();

        mProps.put("mail.smtp.host", host);

        // getInstance builds a new session for each message, configured only with the SMTP host
        // and no authenticator.
        Session session = Session.getInstance(mProps, null);
        session.setDebug(false);

        // create a message
        Message msg = new MimeMessage(session);

        // set the from and to address
        msg.setFrom(new InternetAddress(from));
        // InternetAddress parses the quoted-name form built in sendEmail.
        msg.addRecipient(Message.RecipientType.TO, new InternetAddress(to));

        msg.setSubject(subject);

        return msg;
    }

    /**
     * Request parameter names; sendEmail(HttpServletRequest, ...) reads the address, name, subject
     * and message ones.
     */
    public static String TO_ADDR_PARAM = "toEmail";
    public static String TO_NAME_PARAM = "toName";
    public static String FROM_ADDR_PARAM = "fromEmail";
    public static String FROM_NAME_PARAM = "fromName";
    public static String CONTENT_URL_PARAM = "contentURL";
    public static String CONTENT_UUID_PARAM = "uuid";
    public static String SUBJECT_PARAM = "emailSubject";
    public static String CITY_PARAM = "city";
    public static String STATE_PARAM = "state";
    public static String COUNTRY_PARAM = "country";
    public static String USER_ENTERED_MESSAGE = "emailMessage";

    public static String SEND_TO_A_FRIEND = "sendToAFriend";
    public static String FEEDBACK = "feedback";

}

/*
 * Sends messages through EmailService to a GreenMail SMTP server started inside the test, then
 * reads what arrived to check subject, body and attachment parts. The server listens on port 25 at
 * the host EmailService is set to use, and each test starts it itself so one test can run with no
 * server at all. The After method stops whatever server was started, so the port is free for the
 * next test. Malformed or blank recipients and an unreachable server must all surface as
 * EmailException.
 */
package com.pelvovex.fw.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.mail.Multipart;
import javax.mail.internet.MimeMessage;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import com.pelvovex.fw.business.EmailException;

/**
 * Sends mail through the host named by GlobalResources (127.0.0.1) to an SMTP server run here.
 */
public class EmailServiceTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private GreenMail smtp;

    private void startServer() {
        smtp = new GreenMail(new ServerSetup(25, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
        smtp.start();
    }

    @After
    public void stopServer() {
        if (smtp != null) {
            smtp.stop();
        }
    }

    /**
     * Builds a message with fixed sender and recipient; callers change fields before calling
     * sendEmail.
     */
    private EmailService message(String subject, String body) {
        EmailService email = new EmailService();
        email.setFrom("sender@example.test");
        email.setTo("receiver@example.test");
        email.setSubject(subject);
        email.setBody(body);
        return email;
    }

    @Test
    public void sendsTextAndAttachment() throws Exception {
        startServer();
        message("plain", "hello text").sendEmail();

        File file = tmp.newFile("report.txt");
        Files.write(file.toPath(), "attached bytes".getBytes(StandardCharsets.UTF_8));
        EmailService withFile = message("with file", "see attachment");
        withFile.setAttachment(file.getPath());
        withFile.sendEmail();

        // Waits up to five seconds for both messages; they are read in send order, plain first.
        assertTrue(smtp.waitForIncomingEmail(5000, 2));
        MimeMessage[] received = smtp.getReceivedMessages();
        assertEquals("plain", received[0].getSubject());
        assertEquals("hello text", GreenMailUtil.getBody(received[0]).trim());

        // The attachment message is multipart: part 0 carries the body text and part 1 the file
        // under its base name, not the full temporary path.
        Multipart parts = (Multipart) received[1].getContent();
        assertEquals(2, parts.getCount());
        assertEquals("see attachment", parts.getBodyPart(0).getContent());
        assertEquals("report.txt", parts.getBodyPart(1).getFileName());
        assertEquals("attached bytes", GreenMailUtil.getBody(parts.getBodyPart(1)).trim());
    }

    @Test
    public void messageWithoutBodyIsSentWithDefaultText() throws Exception {
        startServer();
        // A null body is sent as the text No Text rather than failing.
        message("empty", null).sendEmail();
        assertTrue(smtp.waitForIncomingEmail(5000, 1));
        assertEquals("No Text", GreenMailUtil.getBody(smtp.getReceivedMessages()[0]).trim());
    }

    @Test
    public void malformedRecipientGivesEmailException() {
        startServer();
        EmailService email = message("bad address", "body");
        // The doubled at sign makes the address unparsable, so sending fails and no message
        // reaches the server.
        email.setTo("receiver@@example.test");
        try {
            email.sendEmail();
            fail("malformed recipient");
        } catch (EmailException expected) {
        }
        assertEquals(0, smtp.getReceivedMessages().length);
    }

    @Test
    public void noServerAtTheSmtpHostGivesEmailException() {
        try {
            message("lost", "nobody listens").sendEmail();
            fail("no SMTP server is running");
        } catch (EmailException expected) {
        }
    }

    @Test
    public void missingRecipientGivesEmailException() {
        startServer();
        EmailService email = message("no one", "body");
        // A blank recipient counts as missing and is refused the same way.
        email.setTo(" ");
        try {
            email.sendEmail();
            fail("no recipient");
        } catch (EmailException expected) {
        }
        assertEquals(0, smtp.getReceivedMessages().length);
    }
}

/*
 * Sends one message through MailSender to an in-process GreenMail SMTP server and checks the
 * subject, recipient and body that arrive.
 */
package com.pritano.droid.mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.mail.internet.MimeMessage;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;

import org.junit.Test;

public class MailSenderTest {

	@Test
	public void sendDeliversSubjectAndBody() throws Exception {
		// dynamicPort takes a free port, so the port is read back from the server and passed to
		// MailConfig as a string.
		GreenMail server = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
		server.start();
		try {
			MailConfig config = new MailConfig();
			config.setHost("127.0.0.1");
			config.setPort(String.valueOf(server.getSmtp().getPort()));
			// Off: the test SMTP server needs no login, so no username or password is set.
			config.setAuth(false);
			config.setFrom("ann@example.com");
			config.setTo("ben@example.com");
			config.setSubject("Crash report");
			config.setBody("stack trace here");

			assertTrue(new MailSender().send(config));
			// Waits up to 5000 ms for exactly one message; false fails the test.
			assertTrue(server.waitForIncomingEmail(5000, 1));
			MimeMessage received = server.getReceivedMessages()[0];
			assertEquals("Crash report", received.getSubject());
			assertEquals("ben@example.com", received.getAllRecipients()[0].toString());
			// trim drops any line ending added to the plain-text body in transit.
			assertEquals("stack trace here", String.valueOf(received.getContent()).trim());
		} finally {
			// Stopping in finally frees the port even when an assertion fails.
			server.stop();
		}
	}
}

/*
 * Sends one email described by a MailConfig over SMTP using JavaMail. send delivers plain text
 * with the session's protocol debugging on, and sendHtml wraps the body as HTML in a one-part
 * multipart. Both build a session from the config's host, port and auth settings and attach an
 * authenticator only when auth is on. Each sets one sender and one recipient, returns true once
 * sent and returns false on any MessagingException.
 */
package com.pritano.droid.mail;

import java.util.Date;
import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.BodyPart;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

public class MailSender {

	public boolean send(MailConfig config) {
		Properties p = config.toProperties();
		// Properties rejects null values, so an unset username or password is left out.
		if (config.getUsername() != null) {
			p.put("username", config.getUsername());
		}
		if (config.getPassword() != null) {
			p.put("password", config.getPassword());
		}

		Authenticator authenticator = null;
		// With auth off, no authenticator is passed and toProperties sets mail.smtp.auth to false,
		// so the session sends without logging in.
		if (config.isAuth()) {
			authenticator = new MailAuthenticator(config.getUsername(),
					config.getPassword());
		}

		// getInstance returns a new session, so each call uses its own properties and
		// authenticator.
		Session session = Session.getInstance(p, authenticator);
		// Debug mode makes the session print a trace of the SMTP exchange on every send.
		session.setDebug(true);
		try {
			Message message = new MimeMessage(session);
			// InternetAddress parses the address and throws AddressException, a kind of
			// MessagingException, on bad syntax, so a malformed address ends in false.
			message.setFrom(new InternetAddress(config.getFrom()));

			InternetAddress[] tos = { new InternetAddress(config.getTo()), };

			message.setRecipient(Message.RecipientType.TO, tos[0]);

			message.setSubject(config.getSubject());
			message.setSentDate(new Date());
			message.setText(config.getBody());

			// Transport.send opens a connection with the session's properties and authenticator,
			// sends the message and closes the connection.
			Transport.send(message);
			return true;
		} catch (MessagingException e) {
			e.printStackTrace();
			return false;
		}
	}

	public static boolean sendHtml(MailConfig config) {
		Authenticator authenticator = null;
		if (config.isAuth()) {
			authenticator = new MailAuthenticator(config.getUsername(),
					config.getPassword());
		}

		// Unlike send, no username or password keys are added and debugging stays off, so
		// credentials reach the server only through the authenticator.
		Session session = Session.getInstance(config.toProperties(),
				authenticator);
		try {
			Message message = new MimeMessage(session);
			message.setFrom(new InternetAddress(config.getFrom()));

			InternetAddress[] tos = { new InternetAddress(config.getTo()), };

			message.setRecipient(Message.RecipientType.TO, tos[0]);

			message.setSubject(config.getSubject());
			message.setSentDate(new Date());

			// 创建multipart
			Multipart mp = new MimeMultipart();

			// 添加邮件主体
			BodyPart bodyPart = new MimeBodyPart();
			// The charset in the content type tells mail clients to decode the HTML body as UTF-8.
			bodyPart.setContent(config.getBody(), "text/html; charset=utf-8");
			mp.addBodyPart(bodyPart);

			message.setContent(mp);

			Transport.send(message);
			return true;
		} catch (MessagingException e) {
			e.printStackTrace();
			return false;
		}
	}

}

/*
 * Gives JavaMail the stored username and password whenever a session asks for credentials; the
 * no-argument constructor leaves both null.
 */
package com.pritano.droid.mail;

import javax.mail.Authenticator;
import javax.mail.PasswordAuthentication;

public class MailAuthenticator extends Authenticator {

	String username = null;
	String password = null;

	public MailAuthenticator() {
		super();
	}

	public MailAuthenticator(String username, String password) {
		super();
		this.username = username;
		this.password = password;
	}

	@Override
	protected PasswordAuthentication getPasswordAuthentication() {
		return new PasswordAuthentication(username, password);
	}

}

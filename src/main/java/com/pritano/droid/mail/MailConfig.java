package com.pritano.droid.mail;

import java.util.Properties;

/**
 * Settings for one outgoing mail. Only host, port and auth go into toProperties; MailSender reads
 * the rest through the getters.
 */
public class MailConfig {

	/**
	 * Must be set before toProperties: Properties is a Hashtable and throws NullPointerException
	 * on a null value.
	 */
	private String host = null;
	/**
	 * Kept as text because it goes straight into the mail.smtp.port property.
	 */
	private String port = "25";
	/**
	 * When true, MailSender builds a MailAuthenticator from username and password.
	 */
	private boolean auth = true;
	private String[] attachments;

	private String from;
	private String to;

	private String username;
	private String password;
	private String subject;

	private String body;

	public Properties toProperties() {
		Properties p = new Properties();
		p.put("mail.smtp.host", this.host);
		p.put("mail.smtp.port", this.port);
		// Written as the strings "true" or "false", the form JavaMail reads for mail.smtp.auth.
		p.put("mail.smtp.auth", this.auth ? "true" : "false");
		return p;
	}

	/**
	 * @return the host
	 */
	public String getHost() {
		return host;
	}

	/**
	 * @param host
	 *            the host to set
	 */
	public void setHost(String host) {
		this.host = host;
	}

	/**
	 * @return the port
	 */
	public String getPort() {
		return port;
	}

	/**
	 * @param port
	 *            the port to set
	 */
	public void setPort(String port) {
		this.port = port;
	}

	/**
	 * @return the auth
	 */
	public boolean isAuth() {
		return auth;
	}

	/**
	 * @param auth
	 *            the auth to set
	 */
	public void setAuth(boolean auth) {
		this.auth = auth;
	}

	/**
	 * @return the attachments
	 */
	public String[] getAttachments() {
		return attachments;
	}

	/**
	 * @param attachments
	 *            the attachments to set
	 */
	public void setAttachments(String[] attachments) {
		this.attachments = attachments;
	}

	/**
	 * @return the from
	 */
	public String getFrom() {
		return from;
	}

	/**
	 * @param from
	 *            the from to set
	 */
	public void setFrom(String from) {
		this.from = from;
	}

	/**
	 * @return the password
	 */
	public String getPassword() {
		return password;
	}

	/**
	 * @param password
	 *            the password to set
	 */
	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * @return the to
	 */
	public String getTo() {
		return to;
	}

	/**
	 * @param to
	 *            the to to set
	 */
	public void setTo(String to) {
		this.to = to;
	}

	/**
	 * @return the username
	 */
	public String getUsername() {
		return username;
	}

	/**
	 * @param username
	 *            the username to set
	 */
	public void setUsername(String username) {
		this.username = username;
	}

	/**
	 * @return the subject
	 */
	public String getSubject() {
		return subject;
	}

	/**
	 * @param subject
	 *            the subject to set
	 */
	public void setSubject(String subject) {
		this.subject = subject;
	}

	/**
	 * @return the body
	 */
	public String getBody() {
		return body;
	}

	/**
	 * @param body
	 *            the body to set
	 */
	public void setBody(String body) {
		this.body = body;
	}

}

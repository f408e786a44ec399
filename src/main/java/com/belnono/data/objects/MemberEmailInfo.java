/*
 * Carries a request to change the email address: the new address, its repeated confirmation and
 * the password, mapped to JSON keys by Gson.
 */
package com.belnono.data.objects;

import com.google.gson.annotations.SerializedName;

public class MemberEmailInfo {

	@SerializedName("new_email")
	private String newEmail;
	@SerializedName("new_email_confirmation")
	private String newEmailConfirmation;
	/**
	 * With no SerializedName, the JSON key is "password".
	 */
	private String password;
	
	public MemberEmailInfo() {
		
	}

	/**
	 * Stores the three values as given; nothing here checks that the two addresses match.
	 */
	public MemberEmailInfo(String newEmail, String newEmailConfirmation,
			String password) {
		super();
		this.newEmail = newEmail;
		this.newEmailConfirmation = newEmailConfirmation;
		this.password = password;
	}

	public String getNewEmail() {
		return newEmail;
	}

	public String getNewEmailConfirmation() {
		return newEmailConfirmation;
	}

	public String getPassword() {
		return password;
	}

	public void setNewEmail(String newEmail) {
		this.newEmail = newEmail;
	}

	public void setNewEmailConfirmation(String newEmailConfirmation) {
		this.newEmailConfirmation = newEmailConfirmation;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}

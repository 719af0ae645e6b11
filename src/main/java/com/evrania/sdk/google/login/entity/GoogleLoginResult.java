/*
 * Holds the id, display name and email of a signed-in Google account as given to the constructor;
 * nothing changes them afterwards, and toString prints all three.
 */
package com.evrania.sdk.google.login.entity;

/**
 * The signed-in Google account.
 */
public class GoogleLoginResult {

	private String id;
	private String name;
	private String email;

	public GoogleLoginResult(String id, String name, String email) {
		this.id = id;
		this.name = name;
		this.email = email;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getEmail() {
		return email;
	}

	@Override
	public String toString() {
		return "GoogleLoginResult [id=" + id + ", name=" + name + ", email=" + email + "]";
	}
}

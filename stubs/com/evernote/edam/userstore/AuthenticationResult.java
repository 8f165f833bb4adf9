/*
 * Stand-in for the Evernote EDAM class of this name, written for this project from the calls in
 * m.EvernoteAPIManager; Evernote's service cannot be reached from here.
 */
package com.evernote.edam.userstore;

import com.evernote.edam.type.User;

public class AuthenticationResult {
	private final String authenticationToken;
	private final User user;

	public AuthenticationResult(String authenticationToken, User user) {
		this.authenticationToken = authenticationToken;
		this.user = user;
	}

	public String getAuthenticationToken() {
		return authenticationToken;
	}

	public User getUser() {
		return user;
	}
}

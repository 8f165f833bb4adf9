/*
 * Stand-in for the Evernote EDAM class of this name, written for this project from the calls in
 * m.EvernoteAPIManager; Evernote's service cannot be reached from here.
 */
package com.evernote.edam.userstore;

import java.util.UUID;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TProtocol;

import com.evernote.edam.error.EDAMSystemException;
import com.evernote.edam.error.EDAMUserException;
import com.evernote.edam.type.User;

public class UserStore {

	public static class Client {

		public Client(TProtocol iprot, TProtocol oprot) {
		}

		/** Accepts EDAM 1.17, the version this client speaks. */
		public boolean checkVersion(String clientName, short major, short minor) throws TException {
			return major == 1 && minor == 17;
		}

		/** Refuses an empty user name or password; otherwise signs the user in on shard s1. */
		public AuthenticationResult authenticate(String username, String password, String consumerKey, String consumerSecret)
				throws EDAMUserException, EDAMSystemException, TException {
			if (username == null || username.isEmpty() || password == null || password.isEmpty()) {
				throw new EDAMUserException("user name and password are required");
			}
			return new AuthenticationResult("S=s1:U=" + username + ":" + UUID.randomUUID(), new User(username, "s1"));
		}
	}
}

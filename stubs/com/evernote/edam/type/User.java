/*
 * Stand-in for the Evernote EDAM class of this name, written for this project from the calls in
 * m.EvernoteAPIManager; Evernote's service cannot be reached from here.
 */
package com.evernote.edam.type;

public class User {
	private final String username;
	private final String shardId;

	public User(String username, String shardId) {
		this.username = username;
		this.shardId = shardId;
	}

	public String getUsername() {
		return username;
	}

	public String getShardId() {
		return shardId;
	}
}

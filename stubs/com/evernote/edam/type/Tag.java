/*
 * Stand-in for the Evernote EDAM class of this name, written for this project from the calls in
 * m.EvernoteAPIManager; Evernote's service cannot be reached from here.
 */
package com.evernote.edam.type;

import java.io.Serializable;

public class Tag implements Serializable {
	private static final long serialVersionUID = 1L;
	private final String guid;
	private final String name;

	public Tag(String guid, String name) {
		this.guid = guid;
		this.name = name;
	}

	public String getGuid() {
		return guid;
	}

	public String getName() {
		return name;
	}
}

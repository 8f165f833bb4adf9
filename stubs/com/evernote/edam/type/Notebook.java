/*
 * Stand-in for the Evernote EDAM class of this name, written for this project from the calls in
 * m.EvernoteAPIManager; Evernote's service cannot be reached from here.
 */
package com.evernote.edam.type;

import java.io.Serializable;

public class Notebook implements Serializable {
	private static final long serialVersionUID = 1L;
	private String guid;
	private String name;

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}

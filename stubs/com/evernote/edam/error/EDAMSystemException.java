/*
 * Stand-in for the Evernote EDAM class of this name, written for this project from the calls in
 * m.EvernoteAPIManager; Evernote's service cannot be reached from here.
 */
package com.evernote.edam.error;

public class EDAMSystemException extends Exception {
	private static final long serialVersionUID = 1L;

	public EDAMSystemException(String message) {
		super(message);
	}
}

/*
 * Stand-in for the Evernote EDAM class of this name, written for this project from the calls in
 * m.EvernoteAPIManager; Evernote's service cannot be reached from here.
 */
package com.evernote.edam.notestore;

public class NoteFilter {
	private String words;

	public void setWords(String words) {
		this.words = words;
	}

	public String getWords() {
		return words;
	}
}

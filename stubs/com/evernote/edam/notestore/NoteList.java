/*
 * Stand-in for the Evernote EDAM class of this name, written for this project from the calls in
 * m.EvernoteAPIManager; Evernote's service cannot be reached from here.
 */
package com.evernote.edam.notestore;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.evernote.edam.type.Note;

public class NoteList {
	private final ArrayList<Note> notes;

	public NoteList(ArrayList<Note> notes) {
		this.notes = notes;
	}

	public List<Note> getNotes() {
		return notes;
	}

	public int getNotesSize() {
		return notes.size();
	}

	public Iterator<Note> getNotesIterator() {
		return notes.iterator();
	}
}

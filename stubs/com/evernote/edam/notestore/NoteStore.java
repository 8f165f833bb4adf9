/*
 * Stand-in for the Evernote EDAM class of this name, written for this project from the calls in
 * m.EvernoteAPIManager; Evernote's service cannot be reached from here. It keeps notebooks,
 * tags and notes itself, in the file named by the system property evernote.store (by default
 * evernote-store.ser in the working directory), so that uploaded notes outlive the program.
 */
package com.evernote.edam.notestore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TProtocol;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import com.evernote.edam.error.EDAMNotFoundException;
import com.evernote.edam.error.EDAMSystemException;
import com.evernote.edam.error.EDAMUserException;
import com.evernote.edam.type.Note;
import com.evernote.edam.type.Notebook;
import com.evernote.edam.type.Tag;

/**
 * Keeps all notebooks, tags and notes as one serialized Account, read from the file at the start
 * of each call and written back after each change, so no state stays in a Client between calls.
 */
public class NoteStore {

	private static class Account implements Serializable {
		private static final long serialVersionUID = 1L;
		ArrayList<Notebook> notebooks = new ArrayList<Notebook>();
		ArrayList<Tag> tags = new ArrayList<Tag>();
		ArrayList<Note> notes = new ArrayList<Note>();
	}

	public static class Client {
		private final File file = new File(System.getProperty("evernote.store", "evernote-store.ser"));

		/**
		 * Both protocols are ignored: unlike the Thrift client of the Evernote SDK, which sends
		 * each call through them to the service, this one never opens a connection.
		 */
		public Client(TProtocol iprot, TProtocol oprot) {
		}

		/**
		 * The authentication token is ignored here and in every other method, whereas the Evernote
		 * service refuses a call whose token is not valid.
		 */
		public List<Notebook> listNotebooks(String authToken) throws EDAMUserException, EDAMSystemException, TException {
			return load().notebooks;
		}

		public Notebook createNotebook(String authToken, Notebook notebook) throws EDAMUserException, EDAMSystemException, TException {
			Account account = load();
			notebook.setGuid(UUID.randomUUID().toString());
			account.notebooks.add(notebook);
			save(account);
			return notebook;
		}

		public Note createNote(String authToken, Note note)
				throws EDAMUserException, EDAMSystemException, EDAMNotFoundException, TException {
			Account account = load();
			note.setGuid(UUID.randomUUID().toString());
			store(account, note);
			account.notes.add(note);
			save(account);
			return note;
		}

		public Note updateNote(String authToken, Note note)
				throws EDAMUserException, EDAMSystemException, EDAMNotFoundException, TException {
			Account account = load();
			account.notes.remove(find(account, note.getGuid()));
			store(account, note);
			account.notes.add(note);
			save(account);
			return note;
		}

		public Note getNote(String authToken, String guid, boolean withContent, boolean withResourcesData,
				boolean withResourcesRecognition, boolean withResourcesAlternateData)
				throws EDAMUserException, EDAMSystemException, EDAMNotFoundException, TException {
			// The four flags are ignored, so the stored content comes back whatever withContent
			// says, whereas the Evernote service leaves content out when withContent is false.
			return find(load(), guid);
		}

		public Tag getTag(String authToken, String guid)
				throws EDAMUserException, EDAMSystemException, EDAMNotFoundException, TException {
			for (Tag tag : load().tags) {
				if (tag.getGuid().equals(guid)) return tag;
			}
			throw new EDAMNotFoundException("Tag.guid " + guid);
		}

		/**
		 * Understands terms parted by spaces, each "notebook:NAME", "intitle:TEXT" or a word that the
		 * title or content holds; a value in double quotes may hold spaces. A note must match every
		 * term.
		 */
		public NoteList findNotes(String authToken, NoteFilter filter, int offset, int maxNotes)
				throws EDAMUserException, EDAMSystemException, EDAMNotFoundException, TException {
			Account account = load();
			String words = filter.getWords() == null ? "" : filter.getWords();
			ArrayList<Note> found = new ArrayList<Note>();
			for (Note note : account.notes) {
				boolean match = true;
				Matcher term = Pattern.compile("(notebook:|intitle:)?(\"[^\"]*\"|\\S+)").matcher(words);
				while (term.find()) {
					String value = term.group(2).replace("\"", "");
					if ("notebook:".equals(term.group(1))) {
						Notebook notebook = notebook(account, value);
						match &= notebook != null && notebook.getGuid().equals(note.getNotebookGuid());
					} else if ("intitle:".equals(term.group(1))) {
						match &= note.getTitle().contains(value);
					} else {
						match &= note.getTitle().contains(value) || note.getContent().contains(value);
					}
				}
				if (match) found.add(note);
			}
			int from = Math.min(offset, found.size());
			return new NoteList(new ArrayList<Note>(found.subList(from, Math.min(found.size(), from + maxNotes))));
		}

		/**
		 * Refuses content that is not well-formed XML, stamps the note and adds its tag names, as
		 * the account's tags, to the tags it already names by GUID.
		 */
		private void store(Account account, Note note) throws EDAMUserException {
			try {
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
				DocumentBuilder parser = factory.newDocumentBuilder();
				parser.setErrorHandler(new DefaultHandler());
				parser.parse(new InputSource(new StringReader(note.getContent())));
			} catch (ParserConfigurationException | SAXException | IOException e) {
				throw new EDAMUserException("Note.content " + e.getMessage());
			}
			note.setUpdated(System.currentTimeMillis());
			if (note.getTagNames() == null) return;
			ArrayList<String> guids = note.getTagGuids() == null ? new ArrayList<String>() : new ArrayList<String>(note.getTagGuids());
			for (String name : note.getTagNames()) {
				Tag tag = null;
				for (Tag t : account.tags) {
					if (t.getName().equals(name)) tag = t;
				}
				if (tag == null) {
					tag = new Tag(UUID.randomUUID().toString(), name);
					account.tags.add(tag);
				}
				if (!guids.contains(tag.getGuid())) guids.add(tag.getGuid());
			}
			note.setTagGuids(guids);
			note.setTagNames(null);
		}

		private Note find(Account account, String guid) throws EDAMNotFoundException {
			for (Note note : account.notes) {
				if (note.getGuid().equals(guid)) return note;
			}
			throw new EDAMNotFoundException("Note.guid " + guid);
		}

		private Notebook notebook(Account account, String name) {
			for (Notebook notebook : account.notebooks) {
				if (notebook.getName().equals(name)) return notebook;
			}
			return null;
		}

		private Account load() throws EDAMSystemException {
			if (!file.exists()) return new Account();
			try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
				return (Account) in.readObject();
			} catch (IOException | ClassNotFoundException e) {
				throw new EDAMSystemException(e.toString());
			}
		}

		private void save(Account account) throws EDAMSystemException {
			try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
				out.writeObject(account);
			} catch (IOException e) {
				throw new EDAMSystemException(e.toString());
			}
		}
	}
}

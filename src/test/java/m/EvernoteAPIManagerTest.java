/*
 * Signs in before each test to a note store kept in a file named by the evernote.store property
 * under the temp folder, then creates notes and reads them back by notebook, name and tag. The
 * anonymous subclass returns null from getNoteByGUID for the GUID held in broken, which lets a
 * test make one note fail to load.
 */
package m;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.evernote.edam.type.Note;

/** The Evernote calls of the sync and tag lookups, against the stand-in service. */
class EvernoteAPIManagerTest {
	@TempDir
	Path dir;
	/** The GUID of a note that the service fails to return. */
	String broken = "";
	EvernoteAPIManager api = new EvernoteAPIManager() {
		@Override
		public Note getNoteByGUID(String guid) {
			return guid.equals(broken) ? null : super.getNoteByGUID(guid);
		}
	};

	@BeforeEach
	void signIn() {
		// Set before initialize so each test uses its own store file in its own TempDir.
		System.setProperty("evernote.store", dir.resolve("store.ser").toString());
		assertTrue(api.initialize("me", "pw"));
	}

	@Test
	void webDataAndTagNamesComeFromTheNamedNotebookAndLeaveOutNotesThatFail() {
		assertTrue(api.createNote("one", "a", "x, [y]", "my diary"));
		assertTrue(api.createNote("two", "b", "", "my diary"));
		assertTrue(api.createNote("three", "c", "z", "diary"));
		var web = api.getALLWebData("my diary", 0);
		assertEquals(Set.of("one", "two"), web.keySet());
		assertEquals("x, [y]", web.get("one").getTagText());
		assertEquals("", api.convertTagNameToText(new ArrayList<String>()));
		// From here the note named one loads as null, and getALLWebData drops it instead of
		// failing.
		broken = web.get("one").getGUID();
		assertEquals(Set.of("two"), api.getALLWebData("my diary", 0).keySet());
		assertEquals(List.of("z"), api.getALLTagName(0));
	}

	@Test
	void updateKeepsOnlyTheTagsGivenNow() {
		assertTrue(api.createNote("one", "a", "x, y", "diary"));
		String guid = api.getNoteByName("one").getGUID();
		assertTrue(api.updateNoteByGUID(guid, "b", "x") > 0);
		assertEquals("x", api.getNoteByName("one").getTagText());
		// An empty tag text clears every tag the note had.
		assertTrue(api.updateNoteByGUID(guid, "c", "") > 0);
		assertEquals("", api.getNoteByName("one").getTagText());
	}
}

/*
 * Drives the settings dialog, the Evernote upload, version information and the install folder
 * through the menu bar, opened with ui.later so the test thread stays free to answer dialogs.
 * Settings are checked in conf.ini through ConfFileManager, with the password stored as
 * UtilManager.encrypt of the typed text. Uploads go to a note store kept in a file named by the
 * evernote.store property under root, which the tests read back with NoteStore.Client or check for
 * absence.
 */
package v;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;

import com.evernote.edam.notestore.NoteFilter;
import com.evernote.edam.notestore.NoteStore;
import com.evernote.edam.type.Note;

import m.ConfFileManager;
import m.UtilManager;

/** Settings, Evernote upload, version and install folder. */
class SettingsUploadTest extends WindowTest {

	void tool(String item) {
		// Posted with later because the item opens a modal dialog that run would wait on.
		ui.later(() -> Ui.choose(ui.shell.getMenuBar(), item));
	}

	@Test
	void settingsAreStoredAndUsedByTabsOpenedAfterwards() throws Exception {
		start();
		tool("設定");
		Shell dialog = ui.dialog("設定ダイアログ");
		ui.run(() -> {
			List<Combo> combos = Ui.find(dialog, Combo.class);
			combos.get(0).setText("DejaVu Sans");
			// select does not notify listeners, so the Selection event is sent by hand.
			combos.get(1).select(combos.get(1).indexOf("16"));
			combos.get(1).notifyListeners(SWT.Selection, new Event());
			List<Text> texts = Ui.find(dialog, Text.class);
			texts.get(0).setText("me");
			texts.get(1).setText("pw");
			texts.get(2).setText("nb");
		});
		button(dialog, "OK");
		// Changing the font size brings up this note when OK is pressed.
		assertEquals("フォントサイズの変更は、表示日を変更した後に反映されます", ui.answer(SWT.OK));
		ConfFileManager conf = new ConfFileManager(ui.data + "/");
		assertEquals(List.of("DejaVu Sans", "16", "me", UtilManager.encrypt("pw"), "nb"),
				List.of(conf.getValueFromIni("font"), conf.getValueFromIni("fontsize"), conf.getUserName(), conf.getValueFromIni("pass"), conf.getNoteBookName()));
		// A newly opened tab picks up the stored font and size.
		click(calendarButton("" + other));
		FontData font = ui.get(() -> body().getFont().getFontData()[0]);
		assertEquals("DejaVu Sans", font.getName());
		assertEquals(16, font.getHeight());
		tool("設定");
		Shell again = ui.dialog("設定ダイアログ");
		Text pass = ui.get(() -> Ui.find(again, Text.class).get(1));
		// The stored password comes back decrypted into a PASSWORD-style field.
		assertEquals("pw", ui.get(pass::getText));
		assertTrue((ui.get(pass::getStyle) & SWT.PASSWORD) != 0);
		set(pass, "changed");
		button(again, "Cancel");
		Ui.waitFor(() -> ui.get(again::isDisposed));
		// Cancel leaves the stored password unchanged.
		assertEquals("pw", new ConfFileManager(ui.data + "/").getPass());
	}

	void upload(String user, String pass) throws Exception {
		// Set before the window starts, so the upload writes to this file.
		System.setProperty("evernote.store", root.resolve("evernote.ser").toString());
		write(today + "_1.txt", "a, b", "hello & bye");
		ConfFileManager conf = new ConfFileManager(root.resolve("data") + "/");
		conf.writeValueIni("user", user);
		// Stored encrypted, as the settings dialog writes it.
		conf.writeValueIni("pass", UtilManager.encrypt(pass));
		start();
		tabMenu("このファイルをEvernoteにアップロードする");
		Shell name = ui.dialog("ファイル名指定ダイアログ");
		// The name dialog starts with the file's name.
		assertEquals(today + "_1.txt", ui.get(() -> Ui.find(name, Text.class).get(0).getText()));
		ui.run(() -> Ui.find(name, Text.class).get(0).setText("my note"));
		button(name, "OK");
	}

	@Test
	void uploadCreatesNoteInStoredNotebookWithTextAndTags() throws Exception {
		upload("me", "pw");
		assertEquals("アップロード完了", ui.answer(SWT.OK));
		Ui.waitFor(() -> ui.get(() -> ui.display.getShells().length == 1));
		NoteStore.Client store = new NoteStore.Client(null, null);
		NoteFilter filter = new NoteFilter();
		// The note lands in the diary notebook, the default notebook a first start writes to
		// conf.ini.
		filter.setWords("notebook:diary");
		List<Note> notes = store.findNotes("", filter, 0, 10).getNotes();
		assertEquals(1, notes.size());
		Note note = notes.get(0);
		assertEquals("my note", note.getTitle());
		// The ampersand is escaped as &amp; inside the note's en-note content.
		assertTrue(note.getContent().contains("<en-note>hello &amp; bye</en-note>"));
		// Tags come in the order written in the file, a then b.
		assertEquals("a", store.getTag("", note.getTagGuids().get(0)).getName());
		assertEquals("b", store.getTag("", note.getTagGuids().get(1)).getName());
	}

	@Test
	void failedSignInSaysSoAndCloses() throws Exception {
		// An empty user makes sign-in fail.
		upload("", "pw");
		assertTrue(ui.answer(SWT.OK).startsWith("Evernoteサーバとのコネクションに失敗しました。"));
		Ui.waitFor(() -> ui.get(() -> ui.display.getShells().length == 1));
		// The failed sign-in never wrote a store file.
		assertTrue(!Files.exists(root.resolve("evernote.ser")));
	}

	@Test
	void failedUploadSaysSo() throws Exception {
		// The service fails, as its store cannot be read.
		Files.createDirectories(root.resolve("evernote.ser"));
		upload("me", "pw");
		assertEquals("アップロードに失敗しました", ui.answer(SWT.OK));
	}

	@Test
	void uploadIsCancelledByNameDialogAndRefusedForUnsavedOrFilelessTabs() throws Exception {
		System.setProperty("evernote.store", root.resolve("evernote.ser").toString());
		write(today + "_1.txt", "a", "hello");
		start();
		tabMenu("このファイルをEvernoteにアップロードする");
		button(ui.dialog("ファイル名指定ダイアログ"), "Cancel");
		Ui.waitFor(() -> ui.get(() -> ui.display.getShells().length == 1));
		// Cancel uploads nothing, so no store file appears.
		assertTrue(!Files.exists(root.resolve("evernote.ser")));
		ui.run(() -> body().setText("changed"));
		tabMenu("このファイルをEvernoteにアップロードする");
		// Unsaved edits block the upload, and a blank tab has no file to send.
		assertTrue(ui.answer(SWT.OK).startsWith("選ばれたファイルは保存されていません。"));
		press("＋");
		sync();
		tabMenu("このファイルをEvernoteにアップロードする");
		assertEquals("選ばれたコンテンツはまだ実体（ファイル）化されていません", ui.answer(SWT.OK));
	}

	@Test
	void versionAndInstallFolder() throws Exception {
		start();
		tool("バージョン情報");
		// 1.2 is the version Ui passes to the Controller.
		assertEquals("現在のバージョンは1.2です。", ui.answer(SWT.OK));
		tool("インストールディレクトリを開く");
		// Waits for explorer.log under root, then for it to mention the data folder.
		Ui.waitFor(() -> Files.exists(root.resolve("explorer.log")));
		Ui.waitFor(() -> {
			try {
				return Files.readString(root.resolve("explorer.log")).contains("data");
			} catch (Exception e) {
				return false;
			}
		});
	}
}

/*
 * Tests search and the tag table's double-click and context menu. search posts the opening step
 * with later, waits for the search dialog, fills its first Text and returns it, so each test
 * presses the button it needs. green tells whether a body offset carries the system green, the
 * colour search gives matches on the shown page.
 */
package v;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;

import c.Controller;

/** Search and the tag table's jobs. */
class TagSearchTest extends WindowTest {

	Shell search(Runnable open, String words) {
		ui.later(open);
		Shell dialog = ui.dialog("検索ダイアログ");
		ui.run(() -> Ui.find(dialog, Text.class).get(0).setText(words));
		return dialog;
	}

	boolean green(StyledText body, int offset) {
		// getStyleRangeAtOffset is null for unstyled text, so that is checked before the colour.
		return ui.get(() -> body.getStyleRangeAtOffset(offset) != null
				&& body.getStyleRangeAtOffset(offset).foreground.equals(ui.display.getSystemColor(SWT.COLOR_GREEN)));
	}

	@Test
	void searchColoursThisPageOrShowsEveryFileWithTheWords() throws Exception {
		write(today + "_1.txt", "a", "ab xx ab");
		write(otherDate + "_1.txt", "a", "an ab here");
		write(otherDate + "_2.txt", "a", "nothing");
		start();
		StyledText body = body();
		button(search(() -> Ui.ctrl(body, 'f'), "ab"), "OK");
		// Matches sit at offsets 0 and 6 of "ab xx ab", while 3 falls in "xx"; waitFor covers
		// colouring done after the dialog closes.
		Ui.waitFor(() -> green(body, 6));
		assertTrue(green(body, 0) && !green(body, 3));

		Shell dialog = search(() -> Ui.ctrl(body, 'f'), "ab");
		ui.run(() -> {
			Button all = Ui.find(dialog, Button.class).stream().filter(b -> b.getText().equals("記事すべて")).findFirst().get();
			all.setSelection(true);
			// setSelection sends no event, so Selection is fired to switch the dialog to all
			// files.
			all.notifyListeners(SWT.Selection, new Event());
		});
		button(dialog, "OK");
		Ui.waitFor(() -> tabs().size() == 2);
		// Only files containing ab open as tabs; the third holds "nothing".
		assertTrue(tabs().containsAll(List.of(today + "_1.txt", otherDate + "_1.txt")));
		press("今日");
		// YES leaves the results for today's file.
		ui.answer(SWT.YES);
		assertEquals(List.of(today + "_1.txt"), tabs());
	}

	@Test
	void closingSearchWithoutWordsLeavesTheWindowAsItWas() throws Exception {
		write(today + "_1.txt", "a", "some text");
		start();
		StyledText body = body();
		// Cancel closes quietly; OK with no words asks whether to quit, and so does the
		// menu-opened dialog's start button.
		button(search(() -> Ui.ctrl(body, 'f'), ""), "Cancel");
		button(search(() -> Ui.ctrl(body, 'f'), ""), "OK");
		assertEquals("検索文字列が入力されていません。\n検索をせずに終了しますか？", ui.answer(SWT.OK));
		button(search(() -> Ui.choose(ui.shell.getMenuBar(), "検索(Ctrl + F)"), ""), "検索開始");
		ui.answer(SWT.OK);
		// After all three only the main window is left, with the body untouched.
		assertTrue(ui.get(() -> ui.display.getShells().length == 1));
		assertEquals("some text", ui.get(body::getText));
		assertTrue(ui.thread.isAlive());
	}

	@Test
	void searchFromToolMenuColoursThisPage() throws Exception {
		write(today + "_1.txt", "a", "find me");
		start();
		StyledText body = body();
		button(search(() -> Ui.choose(ui.shell.getMenuBar(), "検索(Ctrl + F)"), "me"), "OK");
		Ui.waitFor(() -> green(body, 5));
	}

	@Test
	void doubleClickAddsTagToShownTabOnce() throws Exception {
		write(otherDate + "_1.txt", "b", "");
		write(otherDate + "_2.txt", "a, b", "");
		start();
		// Rows are ordered by count, highest first.
		assertEquals(List.of("b (2)", "a (1)"), tags());
		Table table = ui.one(Table.class);
		// Rows 1, 0, 1 pick a, then b, then a again, which is refused since a is already in the
		// field.
		for (int row : new int[] { 1, 0, 1 }) {
			// Each double-click is posted with later so the message box from the repeat does not
			// block.
			ui.later(() -> {
				table.setSelection(row);
				table.notifyListeners(SWT.MouseDoubleClick, new Event());
			});
		}
		assertEquals("既にそのタグは入力されています", ui.answer(SWT.OK));
		assertEquals("a, b", ui.get(() -> tagField().getText()));
	}

	@Test
	void tagMenuShowsItsFilesAsTabsOrSaysThereIsNone() throws Exception {
		write(otherDate + "_1.txt", "a", "");
		write(today + "_1.txt", "b", "");
		start();
		tagMenu("a (1)", "このタグのメモを全てタブに表示する");
		Ui.waitFor(() -> tabs().equals(List.of(otherDate + "_1.txt")));
		Files.delete(ui.data.resolve(otherDate + "_1.txt"));
		// The tag still lists a file, but with the file deleted none is found.
		tagMenu("a (1)", "このタグのメモを全てタブに表示する");
		assertEquals("該当するタグのついた日記が見つかりません", ui.answer(SWT.OK));
	}

	@Test
	void deletingTagRemovesOnlyThatTagFromEveryFile() throws Exception {
		write(today + "_1.txt", "work, homework", "");
		write(today + "_2.txt", "work", "");
		start();
		tagMenu("work (2)", "このタグを削除する");
		Ui.waitFor(() -> tags().equals(List.of("homework (1)")));
		// A second Controller over the same data folder reads the tags as saved.
		Controller c = new Controller(ui.data + "/", 1.2, "");
		// Only the exact tag work goes; homework, which contains it, stays.
		assertEquals("homework", c.getTagText(today + "_1.txt"));
		assertEquals("", c.getTagText(today + "_2.txt"));
	}

	@Test
	void calendarMarksOnlyThisMonthsDaysWithTheTagUntilQuit() throws Exception {
		int year = Integer.parseInt(today.substring(0, 4));
		write(month + "03_1.txt", "x", "");
		write(month + "04_1.txt", "y", "");
		// Same month as today but a year earlier, so it never shows in this month.
		write((year - 1) + today.substring(4, 6) + "05_1.txt", "x", "");
		start();
		tagMenu("x (2)", "このタグのある日だけカレンダーの色を変える");
		sync();
		// Of this month's days only day 3 has x.
		assertEquals(List.of(true, false, false), List.of(marked(3), marked(4), marked(5)));
		tagMenu("y (1)", "指定タグのみの表示をやめます");
		sync();
		// Stopping the tag view brings back marks on every written day of this month.
		assertEquals(List.of(true, true, false), List.of(marked(3), marked(4), marked(5)));
		Table table = ui.one(Table.class);
		List<String> items = ui.get(() -> {
			// Show is sent first, as opening the menu would, before its items are read.
			table.getMenu().notifyListeners(SWT.Show, new Event());
			return Arrays.stream(table.getMenu().getItems()).map(i -> i.getText()).toList();
		});
		assertTrue(items.containsAll(List.of("タグの名前を変更する", "このタグの全ての記事を１つにまとめる", "このタグの記事を全て表示する")));
	}

	@Test
	void renameReplacesTagInEveryFileKeepingTheOthers() throws Exception {
		write(today + "_1.txt", "a, b", "");
		write(today + "_2.txt", "a", "");
		start();
		tagMenu("a (2)", "タグの名前を変更する");
		Shell dialog = ui.dialog("タグ名指定ダイアログ");
		ui.run(() -> Ui.find(dialog, Text.class).get(0).setText("c"));
		button(dialog, "OK");
		Ui.waitFor(() -> tags().equals(List.of("c (2)", "b (1)")));
		// The renamed tag keeps its place: a, b becomes c, b.
		assertTrue(ui.file("metadata.ini").contains("tag = c, b"));
		// The open tab's tag field shows the renamed tag too.
		assertTrue(ui.get(() -> Ui.find(ui.shell, Text.class).stream().anyMatch(t -> t.getText().equals("c, b"))));
	}

	@Test
	void gatherPutsEveryTaggedFileIntoTodaysBlankTab() throws Exception {
		write(otherDate + "_1.txt", "t", "one");
		write(otherDate + "_2.txt", "u", "two");
		start();
		tagMenu("t (1)", "このタグの全ての記事を１つにまとめる");
		Ui.waitFor(() -> tabs().equals(List.of("*" + today)));
		// Each gathered file appears as "--  " + name + "--", a newline, its text and a newline;
		// only the file tagged t is included.
		assertEquals("--  " + otherDate + "_1.txt--\none\n", ui.get(() -> body().getText()));
		assertEquals("t", ui.get(() -> tagField().getText()));
	}

	@Test
	void showAllOpensOneWindowPerTaggedFile() throws Exception {
		write(otherDate + "_1.txt", "t", "one");
		write(otherDate + "_2.txt", "t", "two");
		start();
		tagMenu("t (2)", "このタグの記事を全て表示する");
		// One window per file, each titled with its file name.
		Shell first = ui.dialog(otherDate + "_1.txt");
		Shell second = ui.dialog(otherDate + "_2.txt");
		assertEquals("one", ui.get(() -> Ui.find(first, Text.class).get(0).getText()));
		assertEquals("two", ui.get(() -> Ui.find(second, Text.class).get(0).getText()));
	}

	@Test
	void tagSearchWindowPrintsTagsContainingTheText() throws Exception {
		write(today + "_1.txt", "work, homework, play", "");
		start();
		ui.run(() -> Ui.choose(ui.shell.getMenuBar(), "タグ検索ウィンドウ"));
		Shell window = ui.dialog("タグ検索ウィンドウ");
		Text text = ui.get(() -> Ui.find(window, Text.class).get(0));
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// System.out is captured while Enter's KeyUp is sent, and restored in finally.
		System.setOut(new PrintStream(printed, true));
		try {
			ui.run(() -> {
				text.setText("work");
				Event e = new Event();
				e.character = '\r';
				text.notifyListeners(SWT.KeyUp, e);
			});
		} finally {
			System.setOut(out);
		}
		// work and homework contain "work"; play does not.
		assertTrue(printed.toString().contains("[work, homework]"), printed.toString());
		assertFalse(printed.toString().contains("play"));
	}
}

/*
 * Runs the main window through WindowTest's helpers: each test writes diary files with their tags,
 * starts the window, then clicks calendar buttons, presses toolbar buttons, picks menu items and
 * sends key events on the UI thread through ui. Message boxes are answered with ui.answer, which
 * returns their text, and saved files are read back with ui.file. Tabs show their file name, a
 * blank unsaved tab shows only the date, and a leading asterisk marks unsaved changes.
 */
package v;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;
import org.vafada.swtcalendar.SWTCalendar;

import m.UtilManager;

/** The main window's jobs, tried through its widgets as a user would. */
class MainViewTest extends WindowTest {
	@Test
	void calendarShowsFilesOrBlankTabAndMarksWrittenDays() throws Exception {
		Calendar next = Calendar.getInstance();
		next.add(Calendar.MONTH, 1);
		// Year and month as digits with the month padded to two; Calendar.MONTH counts from 0,
		// hence the + 1, so MONTH 0 gives "01".
		String nextMonth = String.format("%d%02d", next.get(Calendar.YEAR), next.get(Calendar.MONTH) + 1);
		write(otherDate + "_1.txt", "a", "one");
		// Day 3 of next month, checked for a mark once ">" moves the calendar there.
		write(nextMonth + "03_1.txt", "b", "three");
		start();
		assertTrue(marked(other));
		click(calendarButton("" + other));
		assertEquals(List.of(otherDate + "_1.txt"), tabs());
		assertEquals("one", ui.get(() -> body().getText()));
		// A day of this month other than other, so clicking it opens a blank tab named by the date
		// alone.
		int blank = other == 1 ? 3 : 2;
		click(calendarButton("" + blank));
		// "0" + blank gives two digits because blank is only ever 2 or 3.
		assertEquals(List.of(month + "0" + blank), tabs());
		assertFalse(marked(blank));
		click(calendarButton(">"));
		assertTrue(marked(3));
		// Day 3 is avoided because it is marked in the new month; the old month's mark must be
		// gone.
		assertFalse(marked(other == 3 ? 1 : other));
		// On to the month before the next one of six weeks, then into it while tag results are kept.
		Calendar six = (Calendar) next.clone();
		six.set(Calendar.DAY_OF_MONTH, 1);
		// Starting at day 1 of the month after next, DAY_OF_WEEK - 1 is 0 for Sunday to 6 for
		// Saturday, the cells before day 1 in a week that starts on Sunday; adding the month
		// length counts the cells used, and more than 35 needs a sixth row. For example, a 31-day
		// month starting on Saturday needs 6 + 31 = 37. One ">" per month skipped leaves the
		// calendar on the month before.
		for (six.add(Calendar.MONTH, 1); six.get(Calendar.DAY_OF_WEEK) - 1 + six.getActualMaximum(Calendar.DAY_OF_MONTH) <= 35; six.add(Calendar.MONTH, 1)) {
			click(calendarButton(">"));
		}
		showTagResults("a (1)");
		click(calendarButton(">"));
		// Answering NO keeps the tag results, yet the last day's button of the six-week month must
		// still be found below.
		assertEquals("通常の日記モードに戻ります。よろしいですか？", ui.answer(SWT.NO));
		calendarButton("" + six.getActualMaximum(Calendar.DAY_OF_MONTH));
	}

	@Test
	void marksFollowTheYearAndComeBackWithTheCalendar() throws Exception {
		Calendar lastYear = Calendar.getInstance();
		lastYear.add(Calendar.YEAR, -1);
		// Same month and day as otherDate but a year earlier; substring(4) drops the year digits.
		write(lastYear.get(Calendar.YEAR) + otherDate.substring(4) + "_1.txt", "a", "old");
		write(today + "_1.txt", "a", "now");
		start();
		// Twelve "<" clicks go back one year, to the month of the old file.
		for (int k = 0; k < 12; k++) click(calendarButton("<"));
		assertTrue(marked(other));
		view("カレンダーを非表示にする");
		view("カレンダーを表示する");
		assertTrue(marked(other));
		press("今日");
		// Back in this year other has no file, while today's file is marked.
		assertFalse(marked(other));
		assertTrue(marked(UtilManager.getTodayDate()));
	}

	@Test
	void todayButtonGoesBackToTodayAndAsksWhileResultsShown() throws Exception {
		write(otherDate + "_1.txt", "a", "one");
		start();
		click(calendarButton("" + other));
		press("今日");
		sync();
		assertEquals(List.of(today), tabs());
		assertTrue(ui.get(() -> calendarButton("" + UtilManager.getTodayDate()).getSelection()));
		showTagResults("a (1)");
		press("今日");
		// With tag results shown, NO keeps them; only YES returns to today.
		assertEquals("検索結果から、通常の日記モードに戻ります。よろしいですか？", ui.answer(SWT.NO));
		assertEquals(List.of(otherDate + "_1.txt"), tabs());
		press("今日");
		ui.answer(SWT.YES);
		assertEquals(List.of(today), tabs());
	}

	@Test
	void plusAddsOneBlankTabAndIsRefusedWhileOneIsOpenOrResultsShown() throws Exception {
		write(today + "_1.txt", "a", "one");
		start();
		press("＋");
		sync();
		// The blank tab is added after the tab of today's saved file.
		assertEquals(List.of(today + "_1.txt", today), tabs());
		press("＋");
		assertEquals("ブランクタブがあるため、タブを追加出来ません", ui.answer(SWT.OK));
		showTagResults("a (1)");
		press("＋");
		// While tag results show, the plus is refused and the result tab stays as it was.
		assertTrue(ui.answer(SWT.OK).startsWith("日記モードに戻ってから実行して下さい。"));
		assertEquals(List.of(today + "_1.txt"), tabs());
	}

	@Test
	void firstStartPlaceholdersClearOnClickAndAreNeverSaved() throws Exception {
		start();
		Text tag = tagField();
		StyledText body = body();
		assertEquals("tag1, tag2, tag3....(,で分割してタグを複数入力出来ます)", ui.get(tag::getText));
		assertEquals("ここには本文を入力して下さい", ui.get(body::getText));
		// A click in the body clears its placeholder, and by then conf.ini records that the first
		// start is over.
		ui.run(() -> body.notifyListeners(SWT.MouseDown, new Event()));
		assertEquals("", ui.get(body::getText));
		assertTrue(ui.file("conf.ini").contains("startup = false"));
		ui.run(() -> body.setText("hello"));
		click(calendarButton("" + other));
		assertTrue(ui.answer(SWT.YES).endsWith("が変更されています。保存しますか？"));
		sync();
		assertEquals("hello", ui.file(today + "_1.txt"));
		// The tag field was never clicked, so its placeholder is not saved as tags.
		assertTrue(ui.file("metadata.ini").contains("tag = \n"));
	}

	@Test
	void ctrlSSavesBlankTabAsFileThenOverwritesItAndCountsFollowTags() throws Exception {
		start();
		// Cleared first so the placeholder does not end up among the saved tags.
		ui.run(() -> tagField().notifyListeners(SWT.MouseDown, new Event()));
		set(tagField(), "a, b");
		ui.run(() -> body().setText("hello"));
		assertEquals("*" + today, tabs().get(0));
		ui.run(() -> Ui.ctrl(tagField(), 's'));
		// Saving turns the blank tab into the day's first file, named with _1.
		assertEquals(List.of(today + "_1.txt"), tabs());
		assertEquals("hello", ui.file(today + "_1.txt"));
		assertTrue(ui.file("metadata.ini").contains("tag = a, b"));
		assertEquals(List.of("a (1)", "b (1)"), tags());
		set(tagField(), "b, c");
		ui.run(() -> Ui.ctrl(body(), 's'));
		// Counts follow the tags as saved now: a is gone from the table once it is dropped.
		assertEquals(List.of("b (1)", "c (1)"), tags());
		set(tagField(), "a, b, c");
		ui.run(() -> Ui.ctrl(body(), 's'));
		// Only one file holds the tags, so each counts once; row order is not compared, only size
		// and members.
		assertEquals(List.of("b (2)", "c (2)", "a (1)").size(), tags().size());
		assertTrue(tags().containsAll(List.of("a (1)", "b (1)", "c (1)")));
		press("＋");
		sync();
		set(tagField(), "b");
		ui.run(() -> Ui.ctrl(body(), 's'));
		// The second file of the day gets _2.
		assertEquals(List.of(today + "_1.txt", today + "_2.txt"), tabs());
		assertTrue(tags().contains("b (2)"));
		ui.run(() -> body().setText("edited"));
		click(calendarButton("" + other));
		assertEquals(today + "_2.txtが変更されています。保存しますか？", ui.answer(SWT.NO));
		// NO discards the edit, so the file keeps the empty body it was saved with.
		assertEquals("", ui.file(today + "_2.txt"));
	}

	@Test
	void ctrlSThatCannotWriteSaysSoAndKeepsTheTabUnsaved() throws Exception {
		write(today + "_1.txt", "a", "one");
		start();
		ui.run(() -> body().setText("two"));
		// Removing the data folder and its files makes the save fail.
		try (var files = Files.list(ui.data)) {
			for (var file : files.toList()) Files.delete(file);
		}
		Files.delete(ui.data);
		// Posted with later because the save opens a message box that would block run's wait.
		ui.later(() -> Ui.ctrl(body(), 's'));
		assertEquals(today + "_1.txtを保存できませんでした", ui.answer(SWT.OK));
		// The failed save leaves the asterisk on the tab.
		assertEquals(List.of("*" + today + "_1.txt"), tabs());
	}

	@Test
	void deleteRemovesFileMetadataAndCountsAndRefusesUnsavedTab() throws Exception {
		write(today + "_1.txt", "a, b", "one");
		write(today + "_2.txt", "b", "two");
		start();
		// Tab order is not assumed; the _1 tab is found by name and selected.
		ui.run(() -> ui.one(TabFolder.class).setSelection(tabs().indexOf(today + "_1.txt")));
		tabMenu("このファイルを削除する");
		assertEquals("本当に削除してよろしいですか？", ui.answer(SWT.OK));
		sync();
		assertFalse(Files.exists(ui.data.resolve(today + "_1.txt")));
		assertFalse(ui.file("metadata.ini").contains(today + "_1.txt"));
		// a leaves with the deleted file; b remains once through _2.
		assertEquals(List.of("b (1)"), tags());
		assertEquals(List.of(today + "_2.txt"), tabs());
		tabMenu("このファイルを削除する");
		ui.answer(SWT.OK);
		sync();
		assertEquals(List.of(), tags());
		// Deleting the last file leaves today's blank tab.
		assertEquals(List.of(today), tabs());
		tabMenu("このファイルを削除する");
		// A blank tab has no file, so both delete and open in a separate window are refused, and
		// the window's thread stays alive.
		assertEquals("選ばれたコンテンツはまだ実体（ファイル）化されていません", ui.answer(SWT.OK));
		tabMenu("このファイルを別ウィンドウで開く");
		assertEquals("選ばれたコンテンツはまだ実体（ファイル）化されていません", ui.answer(SWT.OK));
		assertTrue(ui.thread.isAlive());
	}

	@Test
	void separateWindowShowsFileAndSavesItWithCtrlS() throws Exception {
		write(today + "_1.txt", "a", "one");
		start();
		tabMenu("このファイルを別ウィンドウで開く");
		Shell window = ui.dialog(today + "_1.txt");
		Text text = ui.get(() -> Ui.find(window, Text.class).get(0));
		assertEquals("one", ui.get(text::getText));
		ui.run(() -> text.setText("two"));
		// The separate window's title gains an asterisk on an edit and loses it after Ctrl+S
		// writes the file.
		assertEquals("*" + today + "_1.txt", ui.get(window::getText));
		ui.run(() -> Ui.ctrl(text, 's'));
		assertEquals(today + "_1.txt", ui.get(window::getText));
		assertEquals("two", ui.file(today + "_1.txt"));
		ui.run(window::dispose);
	}

	@Test
	void copyToTodayFillsTodaysBlankTab() throws Exception {
		write(otherDate + "_1.txt", "t", "old");
		write(today + "_1.txt", "", "");
		start();
		click(calendarButton("" + other));
		ui.run(() -> Ui.choose(body().getMenu(), "この日記データを今日のデータにコピーする"));
		// Today's file stays as is and the copy opens in a new blank tab after it, unsaved.
		assertEquals(List.of(today + "_1.txt", "*" + today), tabs());
		assertEquals("old", ui.get(() -> body().getText()));
		assertEquals("t", ui.get(() -> tagField().getText()));
	}

	@Test
	void linksShowBlueItalicWithHandCursor() throws Exception {
		write(today + "_1.txt", "", "see https://example.com/x now");
		start();
		StyledText body = body();
		// "see " is four characters, so offset 6 lies inside the link and offset 1 does not.
		StyleRange style = ui.get(() -> body.getStyleRangeAtOffset(6));
		assertEquals(SWT.ITALIC, style.fontStyle);
		assertEquals(ui.get(() -> ui.display.getSystemColor(SWT.COLOR_BLUE)), style.foreground);
		assertNull(ui.get(() -> body.getStyleRangeAtOffset(1)));
		ui.run(() -> {
			body.setSize(400, 100);
			Point p = body.getLocationAtOffset(8);
			Event e = new Event();
			// One pixel inside the character at offset 8, within the link.
			e.x = p.x + 1;
			e.y = p.y + 1;
			body.notifyListeners(SWT.MouseMove, e);
			body.notifyListeners(SWT.MouseDown, e);
		});
		assertNotNull(ui.get(body::getCursor));
		assertTrue(ui.thread.isAlive());
	}

	@Test
	void ctrlASelectsAllOfItsFieldAndCtrlSOnTagTableHints() throws Exception {
		write(today + "_1.txt", "a, b", "some text");
		start();
		ui.run(() -> Ui.ctrl(body(), 'a'));
		assertEquals("some text", ui.get(() -> body().getSelectionText()));
		ui.run(() -> Ui.ctrl(tagField(), 'a'));
		assertEquals("a, b", ui.get(() -> tagField().getSelectionText()));
		// Posted with later because the hint opens a message box.
		ui.later(() -> Ui.ctrl(ui.one(Table.class), 's'));
		assertEquals("テキストフィールド上にカーソルを合わせてから押下して下さい", ui.answer(SWT.OK));
	}

	@Test
	void viewMenuHidesAndShowsTagTableAndCalendarInAnyOrder() throws Exception {
		write(today + "_1.txt", "a", "one");
		start();
		view("カレンダーを非表示にする");
		assertEquals(0, count(SWTCalendar.class));
		view("カレンダーを表示する");
		view("タグ一覧を非表示にする");
		assertEquals(0, count(Table.class));
		view("カレンダーを非表示にする");
		view("タグ一覧を表示にする");
		view("カレンダーを表示する");
		List<Integer> counts = new ArrayList<Integer>();
		// After hiding and showing in mixed order, exactly one of each part is shown.
		for (Class<? extends org.eclipse.swt.widgets.Widget> type : List.of(SWTCalendar.class, TabFolder.class, Table.class)) {
			counts.add(count(type));
		}
		assertEquals(List.of(1, 1, 1), counts);
		view("タグ一覧を非表示にする");
		set(tagField(), "b");
		ui.run(() -> Ui.ctrl(body(), 's'));
		// With the tag table hidden, saving still updates the metadata file.
		assertTrue(ui.file("metadata.ini").contains("tag = b"));
		tabMenu("このファイルを削除する");
		ui.answer(SWT.OK);
		assertFalse(Files.exists(ui.data.resolve(today + "_1.txt")));
		view("タグ一覧を表示にする");
		// The table shown again reflects the delete made while it was hidden.
		assertEquals(List.of(), tags());
	}
}

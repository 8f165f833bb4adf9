package v;


import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.io.TempDir;
import org.vafada.swtcalendar.SWTCalendar;

import m.MetaDataFileManager;
import m.UtilManager;

/** Starts the window on its own data folder for each test, with steps a user takes in it. */
abstract class WindowTest {
	@TempDir
	Path root;
	Ui ui;
	final String today = UtilManager.getToday();
	final String month = today.substring(0, 6);
	/** A day of this month other than today. */
	final int other = UtilManager.getTodayDate() == 1 ? 2 : 1;
	final String otherDate = month + String.format("%02d", other);

	@AfterEach
	void close() throws Exception {
		if (ui != null) ui.close();
	}

	void write(String name, String tags, String text) throws Exception {
		Files.createDirectories(root.resolve("data"));
		Files.writeString(root.resolve("data").resolve(name), text);
		new MetaDataFileManager(root.resolve("data") + "/").writeTagName(name, tags);
	}

	void start() {
		ui = Ui.start(root);
	}

	/** The tab titles; fails when the shown tab has no real size, as a user could not type into it. */
	List<String> tabs() {
		TabFolder folder = ui.one(TabFolder.class);
		Point shown = ui.get(() -> folder.getSelection()[0].getControl().getSize()), all = ui.get(folder::getSize);
		assertTrue(shown.x > all.x / 2 && shown.y > all.y / 2, "the shown tab is " + shown);
		return ui.get(() -> Arrays.stream(folder.getItems()).map(TabItem::getText).toList());
	}

	List<String> tags() {
		return ui.get(() -> Arrays.stream(ui.one(Table.class).getItems()).map(TableItem::getText).toList());
	}

	/** The tag field and body of the selected tab. */
	Composite selectedTab() {
		return ui.get(() -> (Composite) ui.one(TabFolder.class).getSelection()[0].getControl());
	}

	Text tagField() {
		return ui.get(() -> Ui.find(selectedTab(), Text.class).get(0));
	}

	StyledText body() {
		return ui.get(() -> Ui.find(selectedTab(), StyledText.class).get(0));
	}

	/** A button of the calendar; fails when it lies outside the calendar, as a user could not click it. */
	Button calendarButton(String text) {
		SWTCalendar calendar = ui.one(SWTCalendar.class);
		Button button = ui.get(() -> Ui.find(calendar, Button.class).stream().filter(b -> b.getText().equals(text)).findFirst().get());
		Rectangle shown = ui.get(() -> ui.display.map(button.getParent(), calendar, button.getBounds()));
		assertTrue(shown.y + shown.height <= ui.get(calendar::getSize).y, text + " is not shown");
		return button;
	}

	boolean marked(int day) {
		return ui.get(() -> calendarButton("" + day).getForeground().equals(ui.display.getSystemColor(SWT.COLOR_RED)));
	}

	void click(Button button) {
		ui.later(() -> button.notifyListeners(SWT.Selection, new Event()));
	}

	void press(String tool) {
		ui.later(() -> Arrays.stream(ui.one(org.eclipse.swt.widgets.ToolBar.class).getItems()).filter(t -> t.getText().equals(tool))
				.findFirst().get().notifyListeners(SWT.Selection, new Event()));
	}

	void tabMenu(String item) {
		ui.later(() -> Ui.choose(ui.one(TabFolder.class).getMenu(), item));
	}

	void showTagResults(String row) {
		Table table = ui.one(Table.class);
		ui.run(() -> {
			table.setSelection(tags().indexOf(row));
			Ui.choose(table.getMenu(), "このタグのメモを全てタブに表示する");
		});
	}

	void set(Text field, String value) {
		ui.run(() -> field.setText(value));
	}

	void sync() {
		ui.run(() -> {
		});
	}

	int count(Class<? extends org.eclipse.swt.widgets.Widget> type) {
		return ui.get(() -> Ui.find(ui.shell, type).size());
	}

	void view(String item) {
		ui.run(() -> Ui.choose(ui.shell.getMenuBar(), item));
	}


	void tagMenu(String row, String item) {
		Table table = ui.one(Table.class);
		ui.later(() -> {
			table.setSelection(tags().indexOf(row));
			Ui.choose(table.getMenu(), item);
		});
	}

	/** Presses a button of a dialog, which may open a message box. */
	void button(Shell dialog, String label) {
		ui.later(() -> Ui.find(dialog, Button.class).stream().filter(b -> b.getText().equals(label)).findFirst().get()
				.notifyListeners(SWT.Selection, new Event()));
	}
}

/*
 * Stand-in for the SWTCalendar widget (org.vafada.swtcalendar), written for this project from
 * its callers with only the members that v.MainView calls. It shows one month as a grid of day
 * buttons, with buttons for the previous and next month; marked days are drawn in another
 * colour and the selected day is shown pressed.
 */
package org.vafada.swtcalendar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

public class SWTCalendar extends Composite {
	private static final String[] WEEK = { "日", "月", "火", "水", "木", "金", "土" };

	private final Calendar calendar = Calendar.getInstance();
	private final List<SWTCalendarListener> listeners = new ArrayList<SWTCalendarListener>();
	private final Set<Integer> focusDays = new HashSet<Integer>();
	private final Label monthLabel;
	private final Composite grid;
	private Button[] dayButtons = new Button[0];

	public SWTCalendar(Composite parent, int style) {
		// SWT.CENTER, which MainView passes, is the bit of SWT.EMBEDDED for a Composite, so the
		// style is not handed on.
		super(parent, SWT.NONE);
		setLayout(new GridLayout(3, false));
		Button prev = new Button(this, SWT.PUSH);
		prev.setText("<");
		prev.addListener(SWT.Selection, e -> moveMonth(-1));
		monthLabel = new Label(this, SWT.CENTER);
		monthLabel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		Button next = new Button(this, SWT.PUSH);
		next.setText(">");
		next.addListener(SWT.Selection, e -> moveMonth(1));
		grid = new Composite(this, SWT.NONE);
		GridData gd = new GridData(GridData.FILL_BOTH);
		gd.horizontalSpan = 3;
		grid.setLayoutData(gd);
		grid.setLayout(new GridLayout(7, true));
		buildMonth();
	}

	public void addSWTCalendarListener(SWTCalendarListener listener) {
		listeners.add(listener);
	}

	/** Shows the month of the given date with that day selected, and tells the listeners. */
	public void setCalendar(Calendar cal) {
		calendar.setTimeInMillis(cal.getTimeInMillis());
		buildMonth();
		fireDateChanged();
	}

	public void setFocusDay(int day) {
		focusDays.add(day);
	}

	public void clearFocusDayList() {
		focusDays.clear();
	}

	public void redrawDays() {
		for (int day = 1; day <= dayButtons.length; day++) {
			drawDay(true, day);
		}
	}

	/** Paints one day of the shown month as marked or not, and as selected or not. */
	public void drawDay(boolean redraw, int day) {
		if (day < 1 || day > dayButtons.length) return;
		Button button = dayButtons[day - 1];
		button.setSelection(day == calendar.get(Calendar.DAY_OF_MONTH));
		button.setForeground(getDisplay().getSystemColor(focusDays.contains(day) ? SWT.COLOR_RED : SWT.COLOR_WIDGET_FOREGROUND));
		if (redraw) button.redraw();
	}

	private void moveMonth(int amount) {
		// Calendar.add keeps the day, cut to the length of the new month.
		calendar.add(Calendar.MONTH, amount);
		buildMonth();
		fireDateChanged();
	}

	private void selectDay(int day) {
		int old = calendar.get(Calendar.DAY_OF_MONTH);
		calendar.set(Calendar.DAY_OF_MONTH, day);
		drawDay(true, old);
		drawDay(true, day);
		fireDateChanged();
	}

	private void buildMonth() {
		for (Control child : grid.getChildren()) {
			child.dispose();
		}
		monthLabel.setText(calendar.get(Calendar.YEAR) + "年" + (calendar.get(Calendar.MONTH) + 1) + "月");
		for (String w : WEEK) {
			new Label(grid, SWT.CENTER).setText(w);
		}
		Calendar first = (Calendar) calendar.clone();
		first.set(Calendar.DAY_OF_MONTH, 1);
		for (int k = Calendar.SUNDAY; k < first.get(Calendar.DAY_OF_WEEK); k++) {
			new Label(grid, SWT.NONE);
		}
		dayButtons = new Button[calendar.getActualMaximum(Calendar.DAY_OF_MONTH)];
		for (int k = 0; k < dayButtons.length; k++) {
			final int day = k + 1;
			dayButtons[k] = new Button(grid, SWT.TOGGLE);
			dayButtons[k].setText(String.valueOf(day));
			dayButtons[k].setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			dayButtons[k].addListener(SWT.Selection, e -> selectDay(day));
		}
		redrawDays();
		// A month of six weeks needs one row more: the parent lays the calendar out again.
		getParent().layout(new Control[] { grid });
	}

	private void fireDateChanged() {
		// get() fills every field, so the event's Calendar prints the chosen date in full.
		calendar.get(Calendar.DAY_OF_MONTH);
		SWTCalendarEvent event = new SWTCalendarEvent(this, (Calendar) calendar.clone());
		for (SWTCalendarListener listener : new ArrayList<SWTCalendarListener>(listeners)) {
			listener.dateChanged(event);
		}
	}
}

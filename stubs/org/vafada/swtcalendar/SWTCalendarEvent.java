/*
 * Stand-in for SWTCalendar's event (org.vafada.swtcalendar), written for this project from its
 * callers. The public data field holds the chosen java.util.Calendar.
 */
package org.vafada.swtcalendar;

import java.util.Calendar;

import org.eclipse.swt.events.TypedEvent;

public class SWTCalendarEvent extends TypedEvent {
	private static final long serialVersionUID = 1L;

	public SWTCalendarEvent(SWTCalendar source, Calendar calendar) {
		super(source);
		data = calendar;
	}
}

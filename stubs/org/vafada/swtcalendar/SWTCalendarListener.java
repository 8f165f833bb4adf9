/*
 * Stand-in for SWTCalendar's listener interface (org.vafada.swtcalendar), written for this
 * project from its callers: the served SWTCalendar lacks members that v.MainView calls.
 */
package org.vafada.swtcalendar;

public interface SWTCalendarListener {
	void dateChanged(SWTCalendarEvent event);
}

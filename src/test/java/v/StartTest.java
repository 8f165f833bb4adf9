/*
 * Starts the window on an empty temp folder and checks a first start: a single tab named after
 * today and a conf.ini filled with the default font, size, notebook and flags.
 */
package v;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.eclipse.swt.widgets.TabFolder;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import m.UtilManager;

class StartTest {
	@TempDir
	Path root;

	@Test
	void startsWithTodaysBlankTabAndDefaultSettings() throws Exception {
		Ui ui = Ui.start(root);
		try {
			TabFolder tabs = ui.one(TabFolder.class);
			assertEquals(UtilManager.getToday(), ui.get(() -> tabs.getItem(0).getText()));
			assertEquals(1, ui.get(() -> tabs.getItemCount()));
			String conf = ui.file("conf.ini");
			assertTrue(conf.contains("font = Meiryo UI") && conf.contains("fontsize = 12") && conf.contains("notebook = diary")
					&& conf.contains("versionConfirm = false") && conf.contains("startup = true"), conf);
		} finally {
			// In finally, so a failed assertion still closes the window and ends its thread.
			ui.close();
		}
	}
}

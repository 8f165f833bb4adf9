/*
 * Exercises the Controller's startup update check against a local HttpServer whose page text sits
 * in a one-element array, so the handler serves whatever the test last put there. Each run builds
 * a Controller on a new thread through start, and tickAndClose finds the shown JDialog, collects
 * its labels, ticks its check box and presses OK. The test then reads conf.ini to see that the
 * ticked box turned off versionConfirm or showErrMsg. Order matters: the runs against the live
 * server come first, then the server is stopped to reach the failure message.
 */
package c;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

import m.ConfFileManager;
import m.HttpClient;
import v.Ui;

/** The update check that the Controller runs at start when versionConfirm is true. */
class ControllerTest {
	@TempDir
	Path dir;

	/** Starts a Controller on its own thread, as util.Main does, with the update check on. */
	Thread start(String url) {
		// Rewritten before every run because ticking the dialog's box sets it to false.
		new ConfFileManager(dir + "/").writeValueIni("versionConfirm", "true");
		Thread t = new Thread(() -> new Controller(dir + "/", 1.2, url));
		t.start();
		return t;
	}

	/**
	 * Depth first, so labels and buttons nested in a dialog's panels are reached too.
	 */
	static List<Component> all(Container c) {
		List<Component> list = new ArrayList<Component>();
		for (Component child : c.getComponents()) {
			list.add(child);
			if (child instanceof Container) list.addAll(all((Container) child));
		}
		return list;
	}

	/** Waits for the message, ticks its box, presses OK and returns the message's lines. */
	static List<String> tickAndClose() throws Exception {
		List<String> lines = new ArrayList<String>();
		Ui.waitFor(() -> {
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing()) {
					try {
						// Swing components are read and clicked on the event thread, and
						// invokeAndWait makes the lines collected before waitFor returns.
						SwingUtilities.invokeAndWait(() -> {
							for (Component c : all(w)) {
								if (c instanceof JLabel) lines.add(((JLabel) c).getText());
								if (c instanceof JCheckBox) ((JCheckBox) c).doClick();
							}
							// A second pass, so OK is pressed only after every check box has been
							// ticked.
							for (Component c : all(w)) {
								if (c instanceof AbstractButton && "OK".equals(((AbstractButton) c).getText())) ((AbstractButton) c).doClick();
							}
						});
					} catch (Exception e) {
						throw new RuntimeException(e);
					}
					return true;
				}
			}
			return false;
		});
		return lines;
	}

	@Test
	void updateCheckOffersNewerVersionReportsUnreachablePageAndIsQuietOtherwise() throws Exception {
		// Port 0 lets the system pick a free port, read back below with getAddress().getPort().
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		String[] page = { "version:1.3<br>" };
		server.createContext("/", ex -> {
			byte[] body = page[0].getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		server.start();
		String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/hoge1/version.html";
		try {
			Thread t = start(url);
			assertTrue(tickAndClose().contains(url));
			t.join(10000);
			assertEquals("false", new ConfFileManager(dir + "/").getValueFromIni("versionConfirm"));

			// A page without the "version:" form reads as 0.0 rather than throwing.
			page[0] = "<p>version 2</p>";
			assertEquals(0.0, new HttpClient(url, new ConfFileManager(dir + "/")).getVersion());
			// Same as the running 1.2, so no dialog opens and the Controller thread ends within
			// the join.
			page[0] = "version:1.2<br>";
			t = start(url);
			t.join(10000);
			assertTrue(!t.isAlive());
		} finally {
			server.stop(0);
		}
		// With the server stopped the fetch fails, and the failure message appears instead.
		Thread t = start(url);
		assertTrue(tickAndClose().contains("バージョンの最新確認に失敗しました。"));
		t.join(10000);
		assertEquals("false", new ConfFileManager(dir + "/").getValueFromIni("showErrMsg"));
		t = start(url);
		t.join(10000);
		assertTrue(!t.isAlive());
	}
}

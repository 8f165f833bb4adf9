package v;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.fail;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.internal.Converter;
import org.eclipse.swt.internal.gtk.OS;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Widget;

import c.Controller;

/** Starts the real program's window on its own thread and runs test steps on its UI thread. */
public class Ui {
	public final Path data;
	public final Thread thread;
	public Display display;
	public Shell shell;

	private Ui(Path data, String url) {
		this.data = data;
		thread = new Thread(() -> new MainView(new Controller(data + "/", 1.2, url), "Mind Clipper"));
		thread.start();
	}

	/** The window on a data folder under root, with the version page at url. */
	public static Ui start(Path root, String url) {
		Ui ui = new Ui(root.resolve("data"), url);
		waitFor(() -> {
			try {
				return (ui.display = Display.findDisplay(ui.thread)) != null && ui.get(() -> {
					Shell[] shells = ui.display.getShells();
					if (shells.length > 0 && shells[0].isVisible()) ui.shell = shells[0];
					return ui.shell != null;
				});
			} catch (RuntimeException stillStarting) {
				return false;
			}
		});
		return ui;
	}

	public static Ui start(Path root) {
		return start(root, "http://localhost:1/version.html");
	}

	public static void waitFor(Supplier<Boolean> condition) {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.get()) {
			if (System.currentTimeMillis() > end) fail("timed out");
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Runs a step on the UI thread and returns its result; fails when the window no longer answers. */
	public <T> T get(Supplier<T> step) {
		if (Thread.currentThread() == thread) return step.get();
		CompletableFuture<T> result = new CompletableFuture<T>();
		display.asyncExec(() -> {
			try {
				result.complete(step.get());
			} catch (Throwable e) {
				result.completeExceptionally(e);
			}
		});
		for (int tries = 0;; tries++) {
			try {
				return result.get(500, TimeUnit.MILLISECONDS);
			} catch (ExecutionException e) {
				throw new RuntimeException(e.getCause());
			} catch (InterruptedException | TimeoutException e) {
				if (tries == 30) throw new AssertionError("the window does not answer; its thread is " + (thread.isAlive() ? "alive" : "dead"));
				// While a native message box runs, SWT runs posted steps from an idle callback that a
				// step posted as it ends can miss; another post starts it again.
				display.asyncExec(() -> {
				});
			}
		}
	}

	public void run(Runnable step) {
		get(() -> {
			step.run();
			return null;
		});
	}

	/** Runs a step that may open a modal dialog, without waiting for it. */
	public void later(Runnable step) {
		display.asyncExec(step);
	}

	/** Waits for the open message box, answers it with the SWT button id and returns its text. */
	public String answer(int id) {
		AtomicReference<MessageBox> box = new AtomicReference<MessageBox>();
		waitFor(() -> get(() -> {
			Object dialog = field(display, "modalDialog");
			if (!(dialog instanceof MessageBox)) return false;
			box.set((MessageBox) dialog);
			OS.g_signal_emit_by_name((Long) field(dialog, "handle"), Converter.wcsToMbcs("response", true), id);
			return true;
		}));
		// Once the box is no longer the modal dialog, the step that opened it has gone on.
		waitFor(() -> get(() -> field(display, "modalDialog") != box.get()));
		return box.get().getMessage();
	}

	/** Waits for a shell other than the main window with this title. */
	public Shell dialog(String title) {
		AtomicReference<Shell> found = new AtomicReference<Shell>();
		waitFor(() -> get(() -> {
			for (Shell s : display.getShells()) {
				if (s != shell && !s.isDisposed() && s.isVisible() && title.equals(s.getText())) found.set(s);
			}
			return found.get() != null;
		}));
		return found.get();
	}

	/** Every widget of this type under root, in creation order. */
	@SuppressWarnings("unchecked")
	public static <W extends Widget> List<W> find(Composite root, Class<W> type) {
		List<W> list = new ArrayList<W>();
		for (Control child : root.getChildren()) {
			if (type.isInstance(child)) list.add((W) child);
			if (child instanceof Composite) list.addAll(find((Composite) child, type));
		}
		return list;
	}

	public <W extends Widget> W one(Class<W> type) {
		List<W> list = get(() -> find(shell, type));
		if (list.size() != 1) fail(list.size() + " " + type.getSimpleName());
		return list.get(0);
	}

	/** Chooses the item with this text from a menu (menu bar cascades are looked into). */
	public static void choose(Menu menu, String text) {
		menu.notifyListeners(SWT.Show, new Event());
		for (MenuItem item : menu.getItems()) {
			if (item.getMenu() != null && item.getStyle() == (item.getStyle() | SWT.CASCADE)) {
				for (MenuItem sub : item.getMenu().getItems()) {
					if (sub.getText().equals(text)) {
						sub.notifyListeners(SWT.Selection, new Event());
						return;
					}
				}
			} else if (item.getText().equals(text)) {
				item.notifyListeners(SWT.Selection, new Event());
				return;
			}
		}
		fail("no menu item " + text);
	}

	/** Ctrl and a letter pressed in a control. */
	public static void ctrl(Control control, char key) {
		Event e = new Event();
		e.stateMask = SWT.CTRL;
		e.keyCode = key;
		control.notifyListeners(SWT.KeyDown, e);
	}

	public String file(String name) throws Exception {
		return Files.readString(data.resolve(name));
	}

	/** Closes the window, saying no to any question about unsaved tabs. */
	public void close() throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		if (thread.isAlive()) later(() -> shell.dispose());
		while (thread.isAlive() && System.currentTimeMillis() < end) {
			try {
				run(() -> {
					Object dialog = field(display, "modalDialog");
					if (dialog instanceof MessageBox)
						OS.g_signal_emit_by_name((Long) field(dialog, "handle"), Converter.wcsToMbcs("response", true), SWT.NO);
				});
			} catch (RuntimeException | AssertionError gone) {
				// the display is gone or busy
			}
			thread.join(100);
		}
	}

	static Object field(Object owner, String name) {
		for (Class<?> type = owner.getClass(); type != null; type = type.getSuperclass()) {
			try {
				Field f = type.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(owner);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}
		assertNotNull(null, name);
		return null;
	}
}

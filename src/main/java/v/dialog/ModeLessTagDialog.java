/*
 * Modeless window with one text field: pressing Enter sends the field's text to the Controller for
 * a tag list and prints the result to the console. run queues open on the UI thread, and open
 * builds the shell, shows it at a fixed position and keeps dispatching events until the shell is
 * disposed.
 */
package v.dialog;

import c.Controller;

import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 *
 * タグ　モードレスダイアログ
 */
public class ModeLessTagDialog extends Dialog implements Runnable {

	private Controller c;
	private Shell parent;
	private Shell shell;
	private Text text;
	private String title;

	public ModeLessTagDialog(Shell parent, Controller c) {
		super(parent);
		this.parent = parent;
		this.c=c;
	}

	public void createContents() {

		shell = new Shell(parent, SWT.DIALOG_TRIM | SWT.RESIZE);
		shell.setSize(270, 70);
		shell.setLayout(new GridLayout(1, false));

		text = new Text(shell, SWT.BORDER | SWT.SINGLE);

		// テキストのレイアウトを決める
		GridData data = new GridData();
		data.horizontalAlignment = SWT.FILL;
		data.verticalAlignment = SWT.FILL;
		data.grabExcessHorizontalSpace = true;
		data.grabExcessVerticalSpace = true;
		text.setLayoutData(data);

		text.addKeyListener(new KeyAdapter(){
			@Override
			public void keyReleased(KeyEvent e) {
				// The Return key arrives as the carriage-return character.
				if(e.character == '\r'){
					System.out.println("Enter!");

					// Enterキーで入力内容からタグ一覧を取得する
					ArrayList<String> result = c.getExpTagList(text.getText());

					System.out.println(result.toString());
				}
			}
		});


	}

	/**
	 * setTitle must be called first, since SWT rejects a null shell title.
	 */
	public void open() {

		createContents();

		// 表示位置調整
		shell.setLocation(100, 100);
		// タイトル
		shell.setText(title);

		shell.open();

		Display display = getParent().getDisplay();
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
	}

	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public void run() {

		// asyncExec lets run be called from any thread, while open itself runs on the display
		// thread, which SWT requires for creating widgets.
		parent.getDisplay().asyncExec(new Runnable() {
			@Override
			public void run() {
				open();
			}
		});
	}

}

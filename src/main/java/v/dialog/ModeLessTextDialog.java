/*
 * Modeless editor window for one text. It shows content set before opening at a given position and
 * marks the title with an asterisk on any edit. On Ctrl+S it clears the mark and asks the
 * Controller to save the title, tag text and body locally. run queues open on the UI thread, where
 * open builds the widgets and keeps dispatching events until the shell is disposed.
 */
package v.dialog;

import c.Controller;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 *
 * テキスト用　モードレスダイアログ
 * ctrl + S が押されたら、ローカルに保存する。DialogのTitleもいじる
 */
public class ModeLessTextDialog extends Dialog implements Runnable {

	private Shell shell;
	private Shell parent;
	private Text text;
	private String content;
	private String title;

	private Controller c;

	private String tagText;

	/**
	 * 開始時の表示位置
	 */
	private int locationX;
	private int locationY;

	public ModeLessTextDialog(Shell parent, Controller c, String tagText, int x, int y) {
		super(parent);
		this.parent = parent;
		this.c = c;
		this.tagText = tagText;
		locationX = x;
		locationY = y;
	}

	public void open() {

		// setContent and setTitle must be called before this, because SWT rejects null text.
		createContents();

		// 表示位置調整
		shell.setLocation(locationX, locationY);

		shell.open();

		// This nested loop keeps open from returning until the window is closed.
		Display display = getParent().getDisplay();
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void createContents() {



		shell = new Shell(parent, SWT.DIALOG_TRIM | SWT.RESIZE);
		shell.setSize(200, 400);
		shell.setLayout(new GridLayout(1, false));

		text = new Text(shell, SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL| SWT.MULTI);

		// テキストのレイアウトを決める
		GridData data = new GridData();
		data.horizontalAlignment = SWT.FILL;
		data.verticalAlignment = SWT.FILL;
		data.grabExcessHorizontalSpace = true;
		data.grabExcessVerticalSpace = true;
		text.setLayoutData(data);

		// Filled before the modify listener is attached, so the initial content does not mark the
		// window as edited.
		text.setText(content);

		text.addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(ModifyEvent arg0) {

				shell.setText("*" + title);

			}

		});

		text.addKeyListener(new KeyListener() {

			@Override
			public void keyReleased(KeyEvent arg0) {

			}

			@Override
			public void keyPressed(KeyEvent e) {
				// マスクがctrlの時
				if ((e.stateMask & SWT.CONTROL) != 0) {
					// SWT gives letter keys their lowercase character as keyCode.
					if ((e.keyCode == 's')) {
						// The mark is cleared before saving, and pressedCtrlS restores it only if
						// the save reports failure.
						shell.setText(title);
						pressedCtrlS();
					}
				}

			}
		});

		// タイトル
		shell.setText(title);
	}

	private void pressedCtrlS() {

		// Uses the title given to setTitle, never the shell text, so the asterisk is never part of
		// it. A failed save puts the asterisk back.
		if (!c.saveToLocalFile(title, tagText, text.getText())) {
			shell.setText("*" + title);
		}

	}

	/**
	 * runnableで呼び出し
	 */
	@Override
	public void run() {

		parent.getDisplay().asyncExec(new Runnable() {
			@Override
			public void run() {
				open();
			}
		});
	}

}

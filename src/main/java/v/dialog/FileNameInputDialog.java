/*
 * Modal JFace dialog that asks for a file name, prefilled with the one given, and hands back the
 * entry through a StringBuffer the caller creates and later reads. OK appends the typed text to
 * that buffer, while Cancel only drops the dialog's own reference and leaves the caller's buffer
 * as it was.
 */
package v.dialog;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class FileNameInputDialog extends Dialog {

	private String fileName;
	private StringBuffer resultName = new StringBuffer("");

	public FileNameInputDialog(Shell parentShell, String fileName, StringBuffer resultName) {
		super(parentShell);
		this.fileName = fileName;
		this.resultName = resultName;
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);

		newShell.setText("ファイル名指定ダイアログ");

	}

	private Text text;

	@Override
	public Control createDialogArea(Composite parent) {

		Composite composite = (Composite) super.createDialogArea(parent);
		composite.setLayout(new GridLayout(1, false));

		Label label = new Label(composite, SWT.SINGLE);
		GridData data = new GridData();
		label.setLayoutData(data);
		label.setText("アップロードする際の、ファイル名を指定してください");

		text = new Text(composite, SWT.BORDER | SWT.SINGLE);
		text.setText(fileName);
		data = new GridData();
		data.widthHint = 120;
		text.setLayoutData(data);

		return composite;
	}

	@Override
	protected void buttonPressed(int btn) {
		// Closing with the window's close box does not pass through here, so the caller's buffer
		// is left untouched then too.
		if (btn == IDialogConstants.OK_ID) {
			// OK時
			resultName.append(text.getText());
		} else if (btn == IDialogConstants.CANCEL_ID) {
			// キャンセルの場合は処理を終了する
			resultName = null;
		}

		// Called last so the text is read before the base class closes the dialog and disposes its
		// widgets.
		super.buttonPressed(btn);
	}

}

/*
 * Modal JFace dialog that shows an existing tag name in an editable field. On OK the Controller
 * renames that tag in all files to the typed text; other buttons just close the dialog.
 */
package v.dialog;

import c.Controller;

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

public class ModifyTagNameDialog extends Dialog {

	private String oldTagName;

	private Text text;

	private Controller c;

	public ModifyTagNameDialog(Shell parentShell, String oldTagName,Controller c) {
		super(parentShell);

		this.oldTagName = oldTagName;
		this.c = c;

	}

	@Override
	public void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText("タグ名指定ダイアログ");
	}

	@Override
	public Control createDialogArea(Composite parent) {
		Composite composite = (Composite) super.createDialogArea(parent);
		// Two columns put the label and the text field on one row.
		composite.setLayout(new GridLayout(2, false));

		Label label = new Label(composite, SWT.CENTER);
		GridData gd = new GridData();
		gd.horizontalSpan = 1;
		label.setLayoutData(gd);
		label.setText("変更タグ名");

		text = new Text(composite, SWT.BORDER | SWT.SINGLE);
		// Prefilled with the old name, so pressing OK without edits passes the same name as both
		// old and new.
		text.setText(oldTagName);

		// FILL_HORIZONTAL stretches the field over the rest of the row.
		gd = new GridData(GridData.FILL_HORIZONTAL);
		text.setLayoutData(gd);

		return composite;
	}

	@Override
	public void buttonPressed(int btn) {
		// Only OK renames. It runs before the base class closes the dialog, while the text
		// field still exists.
		if (btn == IDialogConstants.OK_ID) {
//			OK時
			c.modifyTagNameALLFile(oldTagName,text.getText());
		}

		super.buttonPressed(btn);
	}

}

/*
 * Settings form that reads its starting values from the Controller's ConfFileManager: font face
 * and size on one tab, and Evernote account, password and notebook on another. Listeners only
 * raise flags, and nothing is stored until OK. On OK every field is written back, edited or not,
 * and the password first goes through UtilManager.encrypt. A font size picked from the list also
 * brings up a notice before the dialog closes.
 */
package v.dialog;

import c.Controller;

import java.util.ArrayList;

import m.ConfFileManager;
import m.UtilManager;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Settings dialog with a font tab and an Evernote tab. OK writes all fields back through
 * ConfFileManager; Cancel discards them.
 */
public class OptionDialog extends Dialog {

	private Combo comboFont;
	private Combo comboFontSize;
	private Group gr;
	private Group grLocalFolder;
	private ConfFileManager confFileManager;
	private Button evernoteLocalBtn;
	private Button selectLocalFolderBtn;
	private Button ch;
	private String evernoetLocalBl;
	private String selectedDir;
	private Label labelNoteBook;
	private Label accountLabel;
	private Label passLabel;
	private Text textNoteBook;
	private Text localDataFolderPath;
	private Text accountText;
	private Text passText;
	private Shell newShell;

	private Shell parentShell;

	/**
	 * Flags raised by the listeners; evernoteAccountEdited only decides whether a console line is
	 * printed on OK.
	 */
	private boolean dirEdited = false;
	private boolean evernoteAccountEdited = false;

	private Controller c;
	/**
	 * Set only when a size is chosen from the list, not when one is typed, because typing fires
	 * modify events rather than selection events.
	 */
	private boolean fontSizeModified=false;

	public OptionDialog(Shell parentShell, Controller controller) {
		super(parentShell);
		this.c = controller;
		this.confFileManager = controller.getConfFileManager();
		this.parentShell =parentShell;
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText("設定ダイアログ");
	}

	@Override
	public Control createDialogArea(Composite parent) {

		Composite composite = (Composite) super.createDialogArea(parent);
		composite.setLayout(new GridLayout(1, true));

		CTabFolder tabFolder = new CTabFolder(composite, SWT.TOP);
		tabFolder.setLayoutData(new GridData());

		// 標準
		CTabItem ti1 = new CTabItem(tabFolder, SWT.NONE);
		ti1.setText("フォント");
		gr = new Group(tabFolder, SWT.NONE);
		gr.setText("フォント");

		gr.setLayout(new GridLayout(2, false));
		ti1.setControl(gr);

		// Asks for every scalable font, and SWT may return several entries with the same name,
		// which the loop below collapses.
		FontData afontdata[] = composite.getDisplay().getFontList(null, true);

		comboFont = new Combo(gr, SWT.DROP_DOWN);
		comboFont.setLayoutData(new GridData());
		// Set before the items exist; a DROP_DOWN combo shows any text, so a stored value outside
		// the list still appears.
		comboFont.setText(confFileManager.getValueFromIni("font"));
		ArrayList<String> fontNameList = new ArrayList<String>();
		for (int k = 0; k < afontdata.length; k++) {
			String fontName = afontdata[k].getName();
			// 同名のフォントは一度だけ追加する
			if (!fontNameList.contains(fontName)) {
				// For example, two entries both named Serif yield one item.
				fontNameList.add(fontName);
				comboFont.add(fontName);
			}
		}

		comboFontSize = new Combo(gr, SWT.DROP_DOWN);
		comboFontSize.setLayoutData(new GridData());
		comboFontSize.setText(confFileManager.getValueFromIni("fontsize"));

		// Offers 8 through 12, then 14, 16, 18 and 20: nine sizes in all.
		for (int k = 8; k < 13; k++) {
			comboFontSize.add("" + k);
		}
		comboFontSize.add("14");
		comboFontSize.add("16");
		comboFontSize.add("18");
		comboFontSize.add("20");

		comboFontSize.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetDefaultSelected(SelectionEvent arg0) {

			}

			@Override
			public void widgetSelected(SelectionEvent arg0) {
				fontSizeModified  = true;

			}
		});

		/**
		 * evernote連携
		 */
		CTabItem ti2 = new CTabItem(tabFolder, SWT.NONE);
		ti2.setText("Evernote");
		Group gr2 = new Group(tabFolder, SWT.NONE);
		gr2.setLayout(new GridLayout(2, false));

		ti2.setControl(gr2);

		accountLabel = new Label(gr2, SWT.SINGLE);
		accountLabel.setLayoutData(new GridData());
		accountLabel.setText("アカウント名");

		accountText = new Text(gr2, SWT.SINGLE);
		GridData gdat = new GridData();
		gdat.widthHint = 200;
		gdat.horizontalSpan = 1;
		accountText.setLayoutData(gdat);
		accountText.setText(confFileManager.getValueFromIni("user"));
		// Attached after the field is filled, so loading the stored user name does not raise the
		// flag; the same holds for the password field.
		accountText.addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(ModifyEvent e) {
				evernoteAccountEdited = true;
			}
		});

		passLabel = new Label(gr2, SWT.SINGLE);
		GridData gp = new GridData();
		gp.horizontalSpan = 1;
		passLabel.setLayoutData(gp);
		passLabel.setText("パスワード");

		// The PASSWORD style masks the typed characters.
		passText = new Text(gr2, SWT.PASSWORD | SWT.SINGLE);
		GridData gdpas = new GridData();
		gdpas.widthHint = 200;
		passText.setLayoutData(gdpas);
		passText.setText(confFileManager.getPass());
		passText.addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(ModifyEvent e) {

				evernoteAccountEdited = true;
			}
		});

		labelNoteBook = new Label(gr2, SWT.SINGLE);
		labelNoteBook.setLayoutData(new GridData());
		labelNoteBook.setText("ノートブック名");

		textNoteBook = new Text(gr2, SWT.BORDER | SWT.SINGLE);
		GridData gd = new GridData();
		gd.widthHint = 200;
		textNoteBook.setLayoutData(gd);
		textNoteBook.setText(confFileManager.getValueFromIni("notebook"));

		return composite;
	}

	@Override
	public void buttonPressed(int btn) {

		// Cancel returns before any write, so the stored settings stay as they were.
		if (btn == IDialogConstants.CANCEL_ID) {
			super.buttonPressed(btn);
			return;
		}

		if (evernoteAccountEdited) {

			// Only the account name is printed; the password never reaches the console.
			System.out.println("User情報が変更されました"+" -> "+"user: "+(accountText.getText()));
		}

		// All values are written on OK, read from the widgets while they still exist.
		confFileManager.writeValueIni("font", comboFont.getText());
		confFileManager.writeValueIni("fontsize", comboFontSize.getText());

		confFileManager.writeValueIni("evernoteLocal", evernoetLocalBl);
		confFileManager.writeValueIni("notebook", textNoteBook.getText());
		confFileManager.writeValueIni("user", accountText.getText());
		// The field holds the plain text, so it is encrypted here before being stored.
		confFileManager.writeValueIni("pass", UtilManager.encrypt(passText.getText()));

		if(fontSizeModified){
			// open blocks until the notice is dismissed, so the dialog closes only afterwards.
			MessageBox msb = new MessageBox(parentShell);
			msb.setMessage("フォントサイズの変更は、表示日を変更した後に反映されます");
			msb.setText("");
			msb.open();
		}

		// Runs last because the base class closes the dialog and disposes the widgets read above.
		super.buttonPressed(btn);
	}

}

/*
 * Test dialog that, each time its area is built, appends the numbers 0 to 99 as strings to a list
 * shared through ProgBarValue and prints the whole list.
 */
package v.dialog;

import java.util.ArrayList;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

import util.ProgBarValue;

public class TestDialog extends Dialog {
	/**
	 * Same list object as ProgBarValue.list, not a copy.
	 */
	private ArrayList<String> list = ProgBarValue.list;

	public TestDialog(Shell s) {
		super(s);
	}
	
	@Override 
	public void configureShell(Shell newS) {
		super.configureShell(newS);

		//タイトル
		newS.setText("テストダイアログ");
	}
	
	@Override
	public Control createDialogArea(Composite parent) {
		Composite composite = (Composite) super.createDialogArea(parent);
		
		// Opening the dialog twice adds 200 entries in all.
		for(int k=0; k<100; k++){
			list.add(String.valueOf(k));
		}
		System.out.println(list.toString());
		
		return composite;
	}
	
	@Override
	public void buttonPressed(int btn) {

		super.buttonPressed(btn);
	}
}

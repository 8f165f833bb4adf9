/*
 * Test dialog whose area holds one smooth progress bar under the title "テストダイアログ2"; the list given
 * to the constructor is kept in a field.
 */
package v.dialog;

import java.util.ArrayList;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

public class TestDialog2 extends Dialog {
	private ArrayList<String> list;
	private ProgressBar pb;

	public TestDialog2(Shell s, ArrayList<String>list) {
		super(s);

		this.list = list;
	}
	
	@Override 
	public void configureShell(Shell newS) {
		super.configureShell(newS);

		//タイトル
		newS.setText("テストダイアログ2");
	}
	
	@Override
	public Control createDialogArea(Composite parent) {
		Composite composite = (Composite) super.createDialogArea(parent);

		// Added to the composite from super.createDialogArea, so the bar sits above the button bar
		// Dialog builds afterwards; no range is set, so SWT's default range of 0 to 100 applies.
		pb = new ProgressBar(composite, SWT.SMOOTH);
	
		for(int k=0; k<100; k++){
			
		}

		
		return composite;
	}
	
	@Override
	public void buttonPressed(int btn) {

		super.buttonPressed(btn);
	}

}

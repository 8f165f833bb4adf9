/*
 * Asks for a search string and a scope, then hands the search to the Controller. Two radio buttons
 * keep searchOptionModel and the controller's own option in step, set to "このページ" or "全ページ".
 * searchExec reads that field: the all-pages scope asks the controller for a result list and
 * stores it back there, while the current-page scope passes the text to setColoringStr. Both the
 * start button and the OK button lead into searchExec, and pressedOK decides which call closes the
 * dialog.
 */
package v.dialog;

import c.Controller;

import java.util.ArrayList;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class SearchDialog extends Dialog {
	
	Controller c;
	private Text text;
	/**
	 * OKボタンが押されたかどうかを判断するフラグ
	 */
	private boolean pressedOK = false;
	
	private Shell parentShell;

	/**
	 * Holds "このページ" or "全ページ"; searchExec treats any value other than "全ページ" as the current page.
	 */
	private String searchOptionModel;

	public SearchDialog(Shell parentShell, Controller c) {
		super(parentShell);
		this.parentShell = parentShell;
		this.c = c;
		// Matches the first radio button, which is created already selected.
		searchOptionModel = "このページ";
	}
	
	@Override 
	public void configureShell(Shell newShell) {
		super.configureShell(newShell);

		//タイトル
		newShell.setText("検索ダイアログ");
	}
	
	@Override 
	public Control createDialogArea(Composite parent) {
		Composite composite = (Composite) super.createDialogArea(parent);
		// Row one takes the label, the text box spanning two columns and the start button; the
		// blank label then fills the first cell of row two so both radio buttons sit under the
		// text box.
		composite.setLayout(new GridLayout(4, false));
		
		//*****検索語を入力してください
		Label label = new Label(composite, SWT.CENTER);
		GridData gd = new GridData();
		gd.horizontalSpan = 1; 
		label.setLayoutData(gd);
		label.setText("検索文字列");
		
		//*****テキストボックス
		text = new Text(composite, SWT.SINGLE | SWT.BORDER);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.verticalSpan = 1;
		gd.horizontalSpan = 2;
		text.setLayoutData(gd);
		// Enter only writes a line to standard output here; this listener itself starts no search.
		text.addKeyListener(new KeyAdapter(){
			public void keyReleased(KeyEvent e){
				if(e.character == '\r'){
					System.out.println("Enter!");
				}
			}
		});
		
		//*****フィルタボタン
		Button btn = new Button(composite, SWT.PUSH);
		gd = new GridData();
		btn.setLayoutData(gd);
		btn.setText("検索開始");	
		btn.addSelectionListener(new SelectionListener(){
				
			//デフォルト選択された場合
			public void widgetDefaultSelected(SelectionEvent arg0) {
			}

			//クリックされた場合
			public void widgetSelected(SelectionEvent arg0) {
				
				// Runs the search with pressedOK still false, so searchExec then goes through the
				// OK handling, where empty text still meets the confirmation box.
				searchExec();
				
			}
		});
		
		//*****
		label = new Label(composite, SWT.CENTER);
		gd = new GridData();
		gd.horizontalSpan = 1; 
		label.setLayoutData(gd);
		label.setText("");
		
		//*****このページにフォーカスを当てる　チェックボタン
		btn = new Button(composite, SWT.RADIO);
		btn.setSelection(true);
		btn.setText("このページ");
		btn.addSelectionListener(new SelectionListener(){
				
			//デフォルト選択された場合
			public void widgetDefaultSelected(SelectionEvent arg0) {
			}

			//クリックされた場合
			public void widgetSelected(SelectionEvent e) {
				
				// SWT also sends a selection event to the radio being cleared, so only the one
				// whose state is now selected may change the scope.
				Button b = (Button)e.widget;
				
				//押されている場合
				if(b.getSelection()){
					setSearchOptionModel("このページ");
					c.setSearchOptionModel("このページ");
				}
				
			}
		});
		
		//*****メモ全体にフォーカスを当てる　チェックボタン
		btn = new Button(composite, SWT.RADIO);
		btn.setSelection(false);
		btn.setText("記事すべて");
		btn.addSelectionListener(new SelectionListener(){
				
			//デフォルト選択された場合
			public void widgetDefaultSelected(SelectionEvent arg0) {
			}

			//クリックされた場合
			public void widgetSelected(SelectionEvent e) {
				
				// Same check as the first radio; selecting this one switches the scope to "全ページ".
				Button b = (Button)e.widget;
				
				//押されている場合
				if(b.getSelection()){
					setSearchOptionModel("全ページ");
					c.setSearchOptionModel("全ページ");
				}
				
			}
		});
		
		return composite;

	}
	
	private void searchExec(){

		//全ページが指定されている場合
		if(searchOptionModel.equals("全ページ")){
			
			c.setSearchOptionModel("全ページ");
			
			//全メモを対象とした検索
			ArrayList<String> resultList = c.searchFileNameALLText(text.getText());

			//リストに結果を格納する
			c.setTempArrayListStr(resultList);

		}else{
			
			c.setSearchOptionModel("このページ");			
			
			// The current page gets no result list; the text goes to the controller through
			// setColoringStr.
			c.setColoringStr(text.getText());
		}
		
		//ダイアログクローズ
		if(!pressedOK){
			// pressedOK stops the two methods calling each other. buttonPressed(OK_ID) sets it
			// before calling searchExec again, so that second pass skips this close request.
			buttonPressed(IDialogConstants.OK_ID);
		}

	}
	
	private void setSearchOptionModel(String som){
		searchOptionModel = som;
	}

	/**
	 * On OK, empty text asks for confirmation, and non-empty text runs the search before the
	 * dialog closes.
	 */
	@Override
	public void buttonPressed(int btn) {

		//OKボタンが押された際の処理
		if(btn == IDialogConstants.OK_ID){

			//入力文字列が0文字の場合
			if(text.getText().equals("")){

				MessageBox box = new MessageBox(parentShell, SWT.OK|SWT.CANCEL);
				box.setMessage("検索文字列が入力されていません。\n検索をせずに終了しますか？");
				// Any answer other than OK returns before super.buttonPressed, so the dialog stays
				// open. OK closes it as a cancel, since no search was run.
				int re = box.open();

				//OKを選択した場合  
				if(re == SWT.OK){
					btn = IDialogConstants.CANCEL_ID;
				}else{
					return;
				}
			}else{

				pressedOK = true;
				this.searchExec();
			}
		}

		// For OK_ID or CANCEL_ID the JFace base class sets the matching return code and closes the
		// dialog.
		super.buttonPressed(btn);
	}
}

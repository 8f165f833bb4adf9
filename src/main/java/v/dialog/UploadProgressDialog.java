/*
 * Uploads one file's text as an Evernote note behind a small progress dialog. createDialogArea
 * first opens FileNameInputDialog for the note title, builds the progress bar unless that dialog
 * was cancelled, and starts a ProgressBarUpdater thread. The thread logs in with the configured
 * user name and password, then creates the note from the file's text, its tag and the configured
 * notebook. It reports back through the notCancelled and uploaded fields, does its UI work through
 * Display.syncExec and asyncExec, and ends by showing the outcome and pressing OK.
 */
package v.dialog;

import c.Controller;

import m.ConfFileManager;
import m.DataFileManager;
import m.EvernoteAPIManager;
import m.MetaDataFileManager;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

public class UploadProgressDialog extends Dialog {

	private ProgressBar progressBar;
	private Display display;
	private Controller c;
	private String fileName;
	private Shell shell;
	
	private EvernoteAPIManager evernoteAPIManager;
	private ConfFileManager confFileManager;
	private DataFileManager dataFileManager;
	private MetaDataFileManager metaDataFileManager;
	
	/**
	 * Note title from the name dialog; fileName stays the key for reading the text and tag.
	 */
	private String uploadFileName;
	
	//Cancelボタンが押された場合、またはログインに失敗した場合にfalse
	private boolean notCancelled = true;

	//ノートの作成に成功した場合にtrue
	private boolean uploaded = false;
		
	public UploadProgressDialog(Shell parentShell, String fileName, Controller controller, EvernoteAPIManager evernoteAPIManager) {
		super(parentShell);
		this.c = controller;
		this.fileName = fileName;
		this.shell = parentShell;
		this.evernoteAPIManager = evernoteAPIManager;
		// The three file managers are fetched from the controller once, here.
		this.confFileManager = controller.getConfFileManager();
		this.dataFileManager = controller.getDataFileManager();
		this.metaDataFileManager = controller.getMetaDataFileManager();
	}
	
	@Override 
	public void configureShell(Shell newShell) {
		super.configureShell(newShell);
		
		//タイトル
		newShell.setText("進捗状況");
	}
	
	@Override 
	public Control createDialogArea(Composite parent) {
		Composite composite = (Composite) super.createDialogArea(parent);
		
		composite.setLayout(new GridLayout(1, false));
		
		//まずアップロードファイル名の入力
		StringBuffer resultName = new StringBuffer();
		FileNameInputDialog fnd = new FileNameInputDialog(shell, fileName, resultName);
		int re = fnd.open();
		
		//キャンセルが押された場合
		if(re == Window.CANCEL){
			// No progress bar exists then, so later code touches progressBar only while
			// notCancelled is true.
			System.out.println("Cancel!!");
			
			notCancelled = false;
		}else{
			
			//プログレスバー
			progressBar = new ProgressBar(composite, SWT.SMOOTH);
			GridData gd = new GridData(GridData.FILL_VERTICAL | GridData.FILL_HORIZONTAL);
			progressBar.setLayoutData(gd);
			
			display = composite.getDisplay();
			
			progressBar.setMinimum(0);
			// With range 0 to 1 the bar is either empty or full; the updater sets 1 when done.
			progressBar.setMaximum(1);		
		}
		//アップロードファイル名
		this.uploadFileName = resultName.toString();
		
		//ProgressBar更新用スレッドの開始
		new Thread(new ProgressBarUpdater(shell.getDisplay())).start();
		
		return composite;
	}
	
	@Override
	public void buttonPressed(int btn) {
		super.buttonPressed(btn);
	}
	
	
	/**
	 * ProgressBarの値を更新するスレッド 
	 */
	 class ProgressBarUpdater implements Runnable{

		/**
		 * Shadows the dialog's display field and comes from the parent shell, so it is set even
		 * when the progress bar was not built.
		 */
		private Display display;
		
		public ProgressBarUpdater(Display display) {
			this.display = display;
		}
			
		/**
		 * アップロード処理実行
		 */
		public void run(){
			
			System.out.println("Upload: "+fileName);
			
			//Evernoteの別スレッドからのキャンセルボタンが押されていない場合
			if(notCancelled){
	
				//認証
				if(evernoteAPIManager.initialize(confFileManager.getUserName(),confFileManager.getPass())){
			
					//同期完了ダイアログなど
					if(shell != null){
						evernoteAPIManager.setShell(shell);
					}
					
					// The result is kept in uploaded and read later on the UI thread to choose the
					// message.
					uploaded = evernoteAPIManager.createNote(
							uploadFileName,
							dataFileManager.getText(fileName),
							metaDataFileManager.getTagName(fileName),
							confFileManager.getNoteBookName());
				}else {
					// The message is shown on the UI thread; afterwards the dialog only closes.
					notCancelled = false;
					display.syncExec(new Runnable() {
						public void run() {
							MessageBox msb = new MessageBox(shell, SWT.OK);
							msb.setMessage("Evernoteサーバとのコネクションに失敗しました。\nIDとパスワードを確認して下さい");
							msb.open();
						}
					});
				}
			}
					
			//ProgressBar更新
			display.asyncExec(new Runnable() {
				// Queued to the UI thread after the work above; when notCancelled is false only
				// the close step runs.
				public void run() {
	
					//Evernoteの別スレッドからのキャンセルボタンが押されていない場合
					if(notCancelled){
						progressBar.setSelection(1);
						
						MessageBox msb = new MessageBox(shell);
						msb.setMessage(uploaded ? "アップロード完了" : "アップロードに失敗しました");
						msb.setText(uploaded ? "ファイルのアップロードが完了しました" : "ファイルのアップロードに失敗しました");
						msb.open();
					}
					
					// The dialog closes through the OK path whether the upload succeeded or not.
					buttonPressed(IDialogConstants.OK_ID);

				}
			});			
		}		
	}
}

package m;

/**
 * @fileoverview 設定ファイル操作クラス
 * @see IniFileManager
 */
public class ConfFileManager extends IniFileManager {

	/**
	 * Each key gets its default only when it has no value, so settings already in the file are
	 * kept.
	 */
	public ConfFileManager(String _dir) {
		super(_dir, "conf.ini");
		String value = getValueFromIni("font");
		// The three-argument form names the section; the two-argument overload below also writes
		// to section "conf".
		if(value==null) { writeValueIni("conf", "font", "Meiryo UI"); }
		value = getValueFromIni("fontsize");
		if(value==null) { writeValueIni("conf", "fontsize", "12"); }
		value = getValueFromIni("notebook");
		if(value==null) { writeValueIni("notebook", "diary"); }
		value = getValueFromIni("user");
		if(value==null) { writeValueIni("user", ""); }
		value = getValueFromIni("pass");
		if(value==null) { writeValueIni("pass",""); }
		value = getValueFromIni("versionConfirm");
		if(value==null) { writeValueIni("versionConfirm", "false"); }
		value = getValueFromIni("showErrMsg");
		if(value==null) { writeValueIni("showErrMsg", "true"); }
		value = getValueFromIni("startup");
		if(value==null) { writeValueIni("startup", "false"); }
	}

	/*
	 * configurationファイルから1つの値を読み出すメソッド
	 * @param key 読み出したい値のKey名
	 * @return String 読み項目の値
	 */
	public String getValueFromIni(String key) {
		// Every read and write through this class goes to section "conf".
		return super.getValueFromIni("conf", key);
	}

	/*
	 * configurationファイルに1つの値を書き込むメソッド
	 * @param key 書き込みたい値のKey名
	 * @param value 書き込む項目の値
	 * @return none
	 */
	public void writeValueIni(String key, String value) {
		super.writeValueIni("conf", key, value);
	}

	/*
	 * ユーザー名を取得するメソッド
	 * @param args なし
	 * @return String ユーザー名
	 */
	public String getUserName() {
		return super.getValueFromIni("conf", "user");
	}

	/*
	 * パスワードを取得するメソッド
	 * @param args なし
	 * @return String パスワード
	 */
	public String getPass() {
		String nativePass = super.getValueFromIni("conf", "pass");
		// The stored value is passed through UtilManager.decrypt before it is returned.
		return UtilManager.decrypt(nativePass);
	}

	/*
	 * ノートブック名を取得するメソッド
	 * @param args なし
	 * @return String ノートブック名
	 */
	public String getNoteBookName() {
		return super.getValueFromIni("conf", "notebook");
	}
}

package m;

/**
 * @fileoverview: 特定の日の日記の情報格納用クラス
 * ※日時指定されたファイルシステムと日付タグ付きファイルのシステムで共通して使える情報を格納
 */
public class DiaryDayModel {

	/** タグ */
	protected String tag;

	/** 本文 */
	protected String text;

	/** ファイル関連の情報 */
	protected String fileSectionName;

	/** 時間情報(Web用) */
	protected long time;

	/** GUID(Web用) */
	protected String guid;

	/**
	* コンストラクター
	*/
	public DiaryDayModel(){}

	/**
	* コンストラクター
	* @param _fileSectionName ファイル関連名
	* @param _text 本文
	* @param _tag タグ
	* @param _time 日時情報
	*/
	public DiaryDayModel(String _fileSectionName, String _text, String _tag, long _time){
		// guid is not set here; it stays null until setGUID is called.
		tag = _tag;
		text = _text;
		fileSectionName = _fileSectionName;
		time = _time;
	}

	/**
	* 各項目を標準出力
	* @param none
	* @return none
	*/
	public void show(){
		// Prints three fields only; time and guid are not shown.
		System.out.println("--------- show ---------");
		System.out.println("fileSectionName: " + fileSectionName);
		System.out.println("text: " + text);
		System.out.println("tag: " + tag);
	}

	/**
	* ファイル関連名を設定
	* @param _title ファイル関連名
	* @return none
	*/
	public void setTitle(String _title){
		// This writes fileSectionName, which getFileSectionname reads back.
		fileSectionName = _title;
	}

	/**
	* 本文を設定
	* @param _text 本文
	* @return none
	*/
	public void setText(String _text){
		text = _text;
	}

	/**
	* タグを設定
	* @param _tag タグ
	* @return none
	*/
	public void setTag(String _tag){
		tag = _tag;
	}

	/**
	* GUIDを設定
	* @param _guid Evernote上のノートが持つGUID
	* @return none
	*/
	public void setGUID(String _guid) {
		guid = _guid;
	}

	/**
	* 最新更新日時取得
	* @param none
	* @return long time 日時情報
	*/
	public long getUpdatedTime() {
		// Returns the value from the constructor or setTime, or 0 after the no-argument
		// constructor.
		return time;
	}

	/**
	* 最新更新日時設定
	* @param _time 日時情報
	* @return none
	*/
	public void setTime(long _time) {
		time = _time;
	}

	/**
	* FilseSectionName取得
	* @param none
	* @return String fileSectionName ファイル情報文章
	*/
	public String getFileSectionname(){
		return fileSectionName;
	}

	/**
	* GUID取得
	* @param none
	* @return String guid
	*/
	public String getGUID(){
		return guid;
	}

	/**
	* 本文取得
	* @param none
	* @return String text 本文
	*/
	public String getText(){
		return text;
	}

	/**
	* タグ取得
	* @param none
	* @return String tag
	*/
	public String getTag(){
		return tag;
	}
}

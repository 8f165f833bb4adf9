/*
 * Carries one diary entry between parts of the program. All five values are set once in the
 * constructor and are only read back, since there are no setters, and toString lists them all for
 * logging.
 */
package m;

public class WebDiaryDataModel {
	// 日記の名前：xxx_xxx.txtというもの
	private String fileName;
	// 日記に表示する見出しタグ文字列
	private String tagText;
	// 日記のテキスト
	private String text;
	// Evernote上のGUID
	private String guid;
	private long lastUpdateTime;
	
	public WebDiaryDataModel(String fileName, String tagText, String text,
			String guid, long lastUpdateTime) {
		super();
		this.fileName = fileName;
		this.tagText = tagText;
		this.text = text;
		this.guid = guid;
		this.lastUpdateTime = lastUpdateTime;
	}

	@Override
	public String toString(){
		return "fileName: " + fileName + ", tagText: " + tagText + ", text: " + text + ", guid: " + guid + ", lastUpdateTime: " + lastUpdateTime;
	}

	public String getFileName() {
		return fileName;
	}

	public String getTagText() {
		return tagText;
	}

	public String getGUID() {
		return guid;
	}

	public String getText() {
		return text;
	}
	
	public long getLastUpdateTime() {
		return lastUpdateTime;
	}
}

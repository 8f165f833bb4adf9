/*
 * Holds one local diary entry: file name, tag text and body. These are set only by the constructor
 * and read through getters and toString.
 */
package m;

public class LocalDiaryDataModel {
	private String fileName, tagText, text;

	// コンストラクタ
	public LocalDiaryDataModel(String _fileName, String _tagText, String _text) {
		fileName = _fileName;
		tagText = _tagText;
		text = _text;
	}

	@Override
	public String toString() {
		return "fileName: " + fileName + ", tagText: " + tagText + ", text: " + text;
	}

	// ファイル名取得
	public String getFileName() {
		return fileName;
	}

	// タグ取得
	public String getTagText() {
		return tagText;
	}

	// 本文取得
	public String getText() {
		return text;
	}

}

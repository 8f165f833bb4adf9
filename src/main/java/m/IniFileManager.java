/*
 * Wraps one ini4j Ini tied to the file dir + fileName: the constructor creates the file when
 * absent and loads it, reads return the parsed value, and each write stores the whole file at
 * once.
 */
package m;

import java.io.File;
import java.io.IOException;

import org.ini4j.Ini;

/**
 * @fileoverview iniファイル操作クラス（ConfFileManager・MetaDataFileManagerの基底）
 */
public class IniFileManager {

	/** dir + fileName に結び付いたini */
	protected Ini ini;

	public IniFileManager(String dir, String fileName) {
		// dir is joined without a separator, so callers pass it ending in "/".
		File file = new File(dir + fileName);
		try {
			file.createNewFile();
			ini = new Ini(file);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/*
	 * iniファイルから1つの値を読み出すメソッド
	 * @return String 値（無ければnull）
	 */
	public String getValueFromIni(String section, String key) {
		return ini.get(section, key);
	}

	/*
	 * iniファイルに1つの値を書き込み、すぐに保存するメソッド
	 */
	public void writeValueIni(String section, String key, String value) {
		ini.put(section, key, value);
		try {
			ini.store();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}

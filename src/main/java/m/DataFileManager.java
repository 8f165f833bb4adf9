package m;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.ArrayList;

/**
 * @fileoverview データファイル操作クラス
 */
public class DataFileManager {

	/**
	 * This is joined to file names by plain concatenation, so it must end with a path separator.
	 */
	private String dir;

	public DataFileManager(String _dir) {
		dir = _dir;
	}

	/*
	 * データファイルを保存するメソッド
	 * @param fileName 保存するファイル名
	 * @param text 本文
	 * @return boolean 保存できたか
	 */
	public boolean saveFile(String fileName, String text) {
	      try {
	         // FileWriter replaces any existing file and uses the platform default encoding.
	         PrintWriter pw = new PrintWriter(new BufferedWriter(new FileWriter(new File(dir+fileName))));
	         pw.print(text);
	         pw.close();
	         // checkError also reports a failed write after the file was opened.
	         return !pw.checkError();
	       } catch(IOException e) {
	         e.printStackTrace();
	         return false;
	       }
	}

	/*
	 * データファイルを削除するメソッド
	 * @param fileName 削除するファイル名
	 * @return none
	 */
	public void deleteFile(String fileName) {
		File file = new File(dir+fileName);
		// The result of delete is ignored, so a missing or undeletable file goes unreported.
		file.delete();
	}

	/*
	 * 本文テキストを取得するメソッド
	 * @param fileName 取得したい本文が入っているファイル名
	 * @return String result (String 取得した本文)
	 */
	public String getText(String fileName) {
		File file = new File(dir + fileName);
		String result = "";
		int c;
		// Reads one char at a time using the platform default charset. If the file is missing or
		// unreadable, the text read so far is returned, which is "" when nothing was read.
		try (InputStreamReader isr = new InputStreamReader(new FileInputStream(file))) {
			while ((c = isr.read()) != -1) {
				result += (char) c;
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	/*
	 * 現在、ローカルデータ内にある全ての日記ファイル名を返すメソッド
	 * @param none
	 * @return ArrayList<String> list (ArrayList<String> 全ファイル名)
	 */
	public ArrayList<String> getALLFileNameList() {
		ArrayList<String> list = new ArrayList<String>();
		File d = new File(dir);
		// dir must name an existing directory; otherwise list() returns null and the loop throws.
		String[] fileNameList = d.list();
		for(int k=0; k<fileNameList.length; k++) {
			// This is a substring test, so "a.txt.bak" also matches.
			if(fileNameList[k].contains(".txt"))
				list.add(fileNameList[k]);
		}
		return list;
	}

	/*
	 * 現在、ローカルデータ内にあるローカルファイルの総数を返すメソッド
	 * @param none
	 * @return int result (int ローカルファイル総数)
	 */
	public int getALLFileNum() {
		return getALLFileNameList().size();
	}

	/**
	* 任意の日付を含む全てのファイル名を取得
	* @param date (String)
	* @return ArrayList<String> list
	*/
	public ArrayList<String> getFileNameDateList(String date) {
		ArrayList<String> list = new ArrayList<String>();

		File d = new File(dir);
		String[] fileNameList = d.list();
		int result = 0;
		for(int k=0; k<fileNameList.length; k++) {
			// Any name containing the given text matches, whatever its extension.
			if(fileNameList[k].contains(date))
				list.add(fileNameList[k]);
		}
		return list;
	}
}

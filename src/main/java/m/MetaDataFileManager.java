/*
 * Keeps per-file metadata in an ini store that the parent builds from dir and "metadata.ini". Each
 * diary file name is a section, and its "tag" key holds a comma-separated list of tags. Deleting a
 * tag reads that list, drops the tag and writes the rest back.
 */
package m;

import java.io.IOException;
import java.util.ArrayList;

public class MetaDataFileManager extends IniFileManager{
	private String dir;
	
	public MetaDataFileManager(String dir){
		super(dir, "metadata.ini");
		this.dir = dir;
	}
	
	public String getExistOrNot(String section, String key){
		return ini.get(section, key);
	}
	
	public String getTagName(String fileName){
		return getValueFromIni(fileName, "tag");
	}
	
	public void deleteSection(String section){
		// iniファイルからセクションを削除
		ini.remove(ini.get(section));
		try{
			ini.store();
		}catch(IOException e){
			e.printStackTrace();
		}
	}

	public void deleteTag(String fileName, String tagName){
		// タグ名を取得
		String tagText = ini.get(fileName, "tag");
		if(tagText != null){
			// Only the exact tag goes; the file's other tags are written back whole.
			ArrayList<String> tagList = UtilManager.convertConmaToArrayList(tagText);
			if(tagList.removeIf(tagName::equals)){
				// Every exact match is dropped, so removing "a" from "a, b, a" writes back "b".
				writeTagName(fileName, String.join(", ", tagList));
			}
		}
	}
	
	// タグ名を書き込み
	public void writeTagName(String fileName, String tag){
		writeValueIni(fileName, "tag", tag);
	}
}

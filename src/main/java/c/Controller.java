/*
 * Connects the diary UI to local storage, the Evernote service and a version check, all rooted at
 * one data directory. The constructor creates that directory, builds the data, metadata and config
 * managers on it, sets the shared static calendar date to today and may show an update dialog.
 * Most lookups list every data file name, then read each file's comma-separated tag string from
 * the metadata manager, so the data and metadata stores must name files the same way. The shell
 * should be set before syncing or saving, since error dialogs and the Evernote manager use it.
 */
package c;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import javax.swing.JCheckBox;
import javax.swing.JOptionPane;

import m.CalendarDateModel;
import m.ConfFileManager;
import m.DataFileManager;
import m.EvernoteAPIManager;
import m.HttpClient;
import m.LocalDiaryDataModel;
import m.MetaDataFileManager;
import m.UtilManager;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

public class Controller {
	private DataFileManager dataFileManager;
	private MetaDataFileManager metaDataFileManager;
	private CalendarDateModel calendarDataModel;
	private ConfFileManager confFileManager;
	private EvernoteAPIManager evernoteAPIManager;
	private Shell shell;
	private Display d;
	private String dir;
	/**
	 * Scratch list handed between callers; the setter stores the caller's list itself, so clearing
	 * it here also empties that caller's list.
	 */
	private ArrayList<String> tempArraylistStr = new ArrayList<String>();
	private HttpClient hc;
	private String url;
	private  double version;
	private String searchOptionModel;
	private String searchColoringStr;
	public Controller(String dir,double version,String url ){
		this.version = version;
		this.url = url;
		
		// mkdir creates only the last directory level; its result is not checked.
		File dirObj = new File(dir);
		if(!dirObj.exists()){
			dirObj.mkdir();
		}
		dataFileManager = new DataFileManager(dir);
		metaDataFileManager = new MetaDataFileManager(dir);
		confFileManager = new ConfFileManager(dir);
		// An empty data directory marks the next run as a first start, which isStartup reports
		// until setNoStartUp is called.
		if(dataFileManager.getALLFileNum() == 0){
			confFileManager.writeValueIni("startup", "true");
		}
		this.dir = dir;
		Calendar cal = Calendar.getInstance();
		CalendarDateModel.day = cal.get(Calendar.DAY_OF_MONTH);
		// Calendar.MONTH is zero-based, so January gives 0 and is stored as 1.
		CalendarDateModel.month = cal.get(Calendar.MONTH) + 1;
		CalendarDateModel.year = cal.get(Calendar.YEAR);
		evernoteAPIManager = new EvernoteAPIManager();
		hc = new HttpClient(url,confFileManager);
		// The online version is fetched only while this flag is "true"; ticking the checkbox
		// writes "false", so later runs skip both the request and the dialog.
		if(confFileManager.getValueFromIni("versionConfirm").equals("true")){
			double cVersion = getCurrectVersion();
			double oVersion = getOnlineVersion();
			if(oVersion > cVersion){
				JCheckBox ch = new JCheckBox("今後、このメッセージを表示しない");
				String msg = "最新バージョンの更新があります。\n希望される方はダウンロード、インストールして下さい。\n"+url; 
				Object[] params = { msg, ch };
				JOptionPane.showMessageDialog(null, params);
				if(ch.isSelected()){
					confFileManager.writeValueIni("versionConfirm", "false");
				} 
			}
		}
	}
	public DataFileManager getDataFileManager(){
		return dataFileManager;
	}
	public MetaDataFileManager getMetaDataFileManager(){
		return metaDataFileManager;
	}
	public void setDisplay(Display d){
		this.d = d;
	}
	/**
	 * File names are expected to start with an eight-character YYYYMMDD block before the first
	 * "_". Characters 0-3 are the year, 4-5 the month and 6-7 the day. Matching is by string, so a
	 * month hits only if getSelectedMonth returns the same two-character form. A day with several
	 * entries is listed once.
	 */
	public ArrayList<String> getExistingDayListInSelectedMonth(){
		ArrayList<String> existDayList = new ArrayList<String>();
		String selectedMonth = getSelectedMonth();
		String selectedYear = getSelectedYear();
		ArrayList<String> allFileTitleList = getALLFileTitleList();
		for(int k=0; k<allFileTitleList.size();k++){
			String fileTitle = allFileTitleList.get(k);
			String month = fileTitle.split("_")[0].substring(4,6);
			String year = fileTitle.split("_")[0].substring(0,4);
			if(year.equals(selectedYear) && month.equals(selectedMonth)){
				String day = fileTitle.split("_")[0].substring(6,8);
				if(!existDayList.contains(day)){
					existDayList.add(day);
				}
			}
		}
		return existDayList;
	}
	public String getSelectedDay(){
		return CalendarDateModel.getSelectedDay();
	}
	public String getSelectedMonth(){
		return CalendarDateModel.getSelectedMonth();
	}
	public int getSelectedMonthInteger(){
		return Integer.parseInt(CalendarDateModel.getSelectedMonth());
	}

	public void showMessageBox(String title,String msg){
		evernoteAPIManager.showMessageBox(title,msg);
	}
	public EvernoteAPIManager getEvernoteAPIManager(){
		return evernoteAPIManager;
	}
	/**
	 * Sends every local entry to the notebook named in the config, then writes each returned
	 * model's tags and text back under its file name. Local files are overwritten with whatever
	 * the sync returns. A failed login shows a dialog and changes nothing.
	 */
	public void sync(){
		if(evernoteAPIManager.initialize(confFileManager.getUserName(), confFileManager.getPass())){
			if(shell != null){
				evernoteAPIManager.setShell(shell);
			}
			ArrayList<LocalDiaryDataModel> dataList = getALLLocalDiaryData();
			ArrayList<LocalDiaryDataModel> resultDataList = evernoteAPIManager.sync(dataList,confFileManager.getNoteBookName(), dataList.size(),d);
			for(int k=0; k<resultDataList.size();k++){
				LocalDiaryDataModel dataModel = resultDataList.get(k);
				metaDataFileManager.writeTagName(dataModel.getFileName(), dataModel.getTagText());
				dataFileManager.saveFile(dataModel.getFileName(),dataModel.getText());
			}
		}else{
			MessageBox msb = new MessageBox(shell,SWT.OK);
			msb.setMessage("Evernoteサーバとのコネクションに失敗しました。\nIDとパスワードを確認して下さい");
			msb.open();
		}
	}
	/**
	 * Returns null rather than an empty list when login fails, so callers must check for it.
	 */
	public ArrayList<String> getALLTagNameListFromEvernote(){
		if(evernoteAPIManager.initialize(confFileManager.getUserName(), confFileManager.getPass())){
			if(shell != null){
				evernoteAPIManager.setShell(shell);
			}
			return evernoteAPIManager.getALLTagName(dataFileManager.getALLFileNum());
		}else{
			return null;
		}
	}
	public boolean isStartup(){
		if(confFileManager.getValueFromIni("startup").equals("true")){
			return true;
		}else{
			return false;
		}
	}
	public void setNoStartUp(){
		confFileManager.writeValueIni("startup", "false");
	}
	/**
	 * Counts tags containing expName as a substring, not only exact matches. For example "work"
	 * also counts "homework". Each count is the number of tag entries across all files, and empty
	 * tags and files without tags are skipped.
	 */
	public HashMap<String,Integer> getSpecificTagNameMapFromDataFile(String expName){
		HashMap<String,Integer> map = new HashMap<String,Integer>();
		ArrayList<String> fileNameList = dataFileManager.getALLFileNameList();
		for(int k=0; k<fileNameList.size(); k++){
			String fileName = fileNameList.get(k);
			ArrayList<String> tempTagNameList = UtilManager.convertConmaToArrayList(metaDataFileManager.getTagName(fileName));
			if(tempTagNameList != null){
				for(int i=0; i<tempTagNameList.size();i++){
					String tagName = tempTagNameList.get(i);
					if(!tagName.equals("") && tagName.contains(expName)){
						if(map.containsKey(tagName)){
							map.put(tagName, map.get(tagName)+1);
						}else{
							map.put(tagName, 1);	
						}
					}
				}
			}
		}
		return map;
	}
	/**
	 * Gives the same counts as getSpecificTagNameMapFromDataFile but with no filter. A file that
	 * lists a tag twice adds 2 to it.
	 */
	public HashMap<String,Integer> getALLTagNameMapFromDataFile(){
		HashMap<String,Integer> map = new HashMap<String,Integer>();
		ArrayList<String> fileNameList = dataFileManager.getALLFileNameList();
		for(int k=0; k<fileNameList.size(); k++){
			String fileName = fileNameList.get(k);
			ArrayList<String> tempTagNameList = UtilManager.convertConmaToArrayList(metaDataFileManager.getTagName(fileName));
			if(tempTagNameList != null){
				for(int i=0; i<tempTagNameList.size();i++){
					String tagName = tempTagNameList.get(i);
					if(!tagName.equals("")){
						if(map.containsKey(tagName)){
							map.put(tagName, map.get(tagName)+1);
						}else{
							map.put(tagName, 1);	
						}
					}
				}
			}
		}
		return map;
	}
	/**
	 * Returns distinct substring-matching tags in the order first seen; unlike the map methods, no
	 * counts are kept.
	 */
	public ArrayList<String> getExpTagList(String expTagName){
		ArrayList<String> resultTagNameList = new ArrayList<String>();
		ArrayList<String> fileNameList = dataFileManager.getALLFileNameList();
		for(int k=0; k<fileNameList.size(); k++){
			String fileName = fileNameList.get(k);
			ArrayList<String> tempTagNameList = UtilManager.convertConmaToArrayList(metaDataFileManager.getTagName(fileName));
			if(tempTagNameList != null){
				for(int i=0; i<tempTagNameList.size();i++){
					if(!resultTagNameList.contains(tempTagNameList.get(i)) && !tempTagNameList.get(i).equals("") && tempTagNameList.get(i).contains(expTagName)){
						resultTagNameList.add(tempTagNameList.get(i));
					}
				}
			}
		}
		return resultTagNameList;	
	}
	public ArrayList<String> getALLLocalTagNameList(){
		ArrayList<String> resultTagNameList = new ArrayList<String>();
		ArrayList<String> fileNameList = dataFileManager.getALLFileNameList();
		for(int k=0; k<fileNameList.size(); k++){
			String fileName = fileNameList.get(k);
			System.out.println("metaDataFileManager.getTagName(fileName): "+fileName);
			ArrayList<String> tempTagNameList = UtilManager.convertConmaToArrayList(metaDataFileManager.getTagName(fileName));
			if(tempTagNameList != null){
				for(int i=0; i<tempTagNameList.size();i++){
					if(!resultTagNameList.contains(tempTagNameList.get(i)) && !tempTagNameList.get(i).equals("")){
						resultTagNameList.add(tempTagNameList.get(i));
					}
				}
			}
		}
		return resultTagNameList;
	}
	/**
	 * Tags are compared exactly, and the break adds each file at most once even if it repeats the
	 * tag.
	 */
	public ArrayList<String> searchALLFileNameByTag(String tagname){
		ArrayList<String> fileNameList = dataFileManager.getALLFileNameList();
		ArrayList<String> resultList = new ArrayList<String>();
		for(int k=0; k<fileNameList.size(); k++){
			String fileName = fileNameList.get(k);
			ArrayList<String> tempTagNameList = UtilManager.convertConmaToArrayList(metaDataFileManager.getTagName(fileName));
			if(tempTagNameList != null){
				for(int i=0; i<tempTagNameList.size();i++){
					if(tempTagNameList.get(i).equals(tagname)){
						resultList.add(fileName);
						break;
					}
				}
			}
		}
		return resultList;
	}
	/**
	 * Reads the text of every file and matches a case-sensitive substring, so the cost grows with
	 * the total size of the diary.
	 */
	public ArrayList<String> searchFileNameALLText(String text){
		ArrayList<String> fileNameList = new ArrayList<String>();
		ArrayList<LocalDiaryDataModel> localDataList = getALLLocalDiaryData();
		for(int k=0; k<localDataList.size();k++){
			LocalDiaryDataModel dataModel = localDataList.get(k);
			if(dataModel.getText().contains(text)){
				fileNameList.add(dataModel.getFileName());
			}
		}
		return fileNameList;
	}
	public void openDirFromExplorer(){
		Runtime rt=Runtime.getRuntime();
		try{
			// Opens the parent of dir by appending "..", which depends on dir ending with a path
			// separator. The "explorer" command exists only on Windows, and failures are only
			// printed.
			rt.exec(new String[]{"explorer", dir + ".."});
		}catch(IOException e){
			e.printStackTrace();
		}
	}
	public void setShell(Shell shell){
		this.shell = shell;
	}
	//ファイルと　メタデータを消去
	public void deleteFile(String fileName){
		dataFileManager.deleteFile(fileName);
		metaDataFileManager.deleteSection(fileName);
	}
	public void deleteALLTagInMetaFile(String tagName){
		ArrayList<String> fileNameList = dataFileManager.getALLFileNameList();
		for(int k=0; k<fileNameList.size(); k++){
			String fileName = fileNameList.get(k);
			String tagNameFile = metaDataFileManager.getTagName(fileName);
			// This is a substring test on the raw tag string, so it only preselects files;
			// deleteTag decides what is removed.
			if(tagNameFile.contains(tagName)){
				metaDataFileManager.deleteTag(fileName, tagName);
			}			
		}
	}
	public int getFileNumber(String date){
		return dataFileManager.getFileNameDateList(date).size();
	}
	public LocalDiaryDataModel getLocalDiaryData(String fileName){
		return new LocalDiaryDataModel(fileName,metaDataFileManager.getTagName(fileName),dataFileManager.getText(fileName));
	}
	/**
	 * Builds one model per data file, reading both its tag string and its full text.
	 */
	public ArrayList<LocalDiaryDataModel> getALLLocalDiaryData(){
		ArrayList<LocalDiaryDataModel> list = new ArrayList<LocalDiaryDataModel>();
		ArrayList<String> fileNameList = dataFileManager.getALLFileNameList();
		for(int k=0; k<fileNameList.size();k++){
			String fileName = fileNameList.get(k);
			list.add(new LocalDiaryDataModel(fileName,metaDataFileManager.getTagName(fileName),dataFileManager.getText(fileName)));
		}
		return list;
	}
	/**
	 * Reads full texts through getALLLocalDiaryData only to collect file names, so the result has
	 * the same order as getALLFileNameList.
	 */
	public ArrayList<String> getALLFileTitleList(){
		ArrayList<String> titleList = new ArrayList<String>();
		ArrayList<LocalDiaryDataModel> list = getALLLocalDiaryData();
		for(int k=0; k<list.size();k++){
			titleList.add(list.get(k).getFileName());
		}
		return titleList;
	}
	
	public ConfFileManager getConfFileManager(){
		return confFileManager;
	}
	public String getFontStr(){
		return confFileManager.getValueFromIni("font");
	}
	public String getFontSize(){
		return confFileManager.getValueFromIni("fontsize");
	}
	public String getText(String fileName){
		return dataFileManager.getText(fileName);
	}
	public String getTagText(String fileName){
		return metaDataFileManager.getTagName(fileName);
	}
	/**
	 * Takes the largest number after "_" among the date's files and adds one, so a number is not
	 * reused while a file still holds it. For example, files _1 and _3 give date_4.txt, and no
	 * files give date_1.txt. The split argument is a regex, where "." matches any character.
	 */
	public String getNewFileNameByDate(String date){
		ArrayList<String> fileList = dataFileManager.getFileNameDateList(date);
		int bigDate = 0;
		int newDate = 0;
		for(int k=0; k<fileList.size();k++){
			newDate = Integer.parseInt(fileList.get(k).split("_")[1].split(".txt")[0]);
			if(newDate > bigDate){
				bigDate = newDate;
			}
		}
		return date + "_" + String.valueOf((bigDate+1)) + ".txt";
	}
	/**
	 * Tells the user when the text cannot be written, and then leaves the tags as they were.
	 */
	public boolean saveToLocalFile(String fileName,String tag,String text){
		if(!dataFileManager.saveFile(fileName, text)){
			MessageBox msb = new MessageBox(shell,SWT.OK);
			msb.setMessage(fileName + "を保存できませんでした");
			msb.open();
			return false;
		}
		// The tag is written only after the text is saved, under key "tag" in the file's section.
		metaDataFileManager.writeValueIni(fileName, "tag", tag);
		return true;
	}
	public String getSelectedDate(){
		return CalendarDateModel.getSelectedDate();
	}
	public String getSelectedYear(){
		return CalendarDateModel.getSelectedYear();
	}
	public void changeSelectedDate(int year,int month,int day){
		CalendarDateModel.setDate(year, month, day);
	}
	/**
	 * Only files found by an exact tag match are visited, so the list from the metadata is never
	 * null here. The file's whole tag string is rewritten joined with ", " at each match, so a
	 * repeated old tag causes one write per occurrence.
	 */
	public void modifyTagNameALLFile(String oldTagName,String newName){
		ArrayList<String> fileNameList = searchALLFileNameByTag(oldTagName);
		ArrayList<String> tempTagNameList = new ArrayList<String>();
		for(int k=0; k<fileNameList.size(); k++){
			String fileName = fileNameList.get(k);
			tempTagNameList = UtilManager.convertConmaToArrayList(getTagText(fileName));
			for(int i=0; i<tempTagNameList.size(); i++){
				String tagName = tempTagNameList.get(i);
				// The tag is replaced in place, so the file's other tags stay.
				if(tagName.equals(oldTagName)){
					tempTagNameList.set(i, newName);
					metaDataFileManager.writeTagName(fileName, String.join(", ", tempTagNameList));
				}
			}
		}
	}
	public ArrayList<String> getFileNameDateList(String date){
		return dataFileManager.getFileNameDateList(date); 
	}
	public void setTempArrayListStr(ArrayList<String> list){
		tempArraylistStr = list;
	}
	public ArrayList<String> getTempArrayListStr(){
		return tempArraylistStr;
	}
	public void clearTempArrayListStr(){
		tempArraylistStr.clear();
	}
	public double getCurrectVersion(){
		return version;
	}
	/**
	 * Asks the HTTP client for the published version; the constructor compares it with the version
	 * passed in.
	 */
	public double getOnlineVersion(){
		return hc.getVersion();
	}
	public String getVersionConfirmURL(){
		return url;
	}
	/**
	 * Holds a search option string for other views to read; nothing here interprets it.
	 */
	public void setSearchOptionModel(String str){
		this.searchOptionModel = str;
	}
	public String getSearchOptionModel(){
		return searchOptionModel;
	}
	/**
	 * Holds the string that search views highlight; nothing here sets it, so it is null until a
	 * caller does.
	 */
	public void setColoringStr(String str){
		searchColoringStr = str;
	}
	public String getColoringStr(){
		return searchColoringStr;
	}
}

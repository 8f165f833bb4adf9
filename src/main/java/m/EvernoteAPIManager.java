/*
 * Wraps the Evernote Thrift API for the diary. initialize authenticates through the user store,
 * keeps the token and opens a note-store client on the user's shard. The methods that reach
 * noteStore rely on that call succeeding first. Read methods find notes by title, GUID or notebook
 * and turn tag GUIDs into one ", "-joined string. Write methods turn plain text into ENML and tag
 * text into a list before creating or updating notes. API errors are printed and become null,
 * false, 0 or a partial result instead of being thrown.
 */
package m;

import com.evernote.edam.error.EDAMNotFoundException;
import com.evernote.edam.error.EDAMSystemException;
import com.evernote.edam.error.EDAMUserException;
import com.evernote.edam.notestore.NoteFilter;
import com.evernote.edam.notestore.NoteList;
import com.evernote.edam.notestore.NoteStore;
import com.evernote.edam.type.Note;
import com.evernote.edam.type.Notebook;
import com.evernote.edam.type.User;
import com.evernote.edam.userstore.AuthenticationResult;
import com.evernote.edam.userstore.UserStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.transport.THttpClient;
import org.apache.thrift.transport.TTransportException;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

/**
 * @fileoverview Evernote API操作クラス
 */
public class EvernoteAPIManager {

	/**
	 * Evernote接続用パラメータ
	 */
	private static final String consumerKey = "";
	private static final String consumerSecret = "YOUR_CONSUMER_SECRET";
	private static final String evernoteHost = "www.evernote.com";
	private static final String userStoreUrl = "https://" + evernoteHost + "/edam/user";
	private static final String noteStoreUrlBase = "https://" + evernoteHost + "/edam/note/";
	private static final String userAgent = "Evernote/EDAMDemo (Java) 1.17";

	/**
	 * userStore, noteStore and authToken are assigned only in initialize, so every note-store call
	 * below depends on a successful initialize.
	 */
	private UserStore.Client userStore;
	private NoteStore.Client noteStore;
	private String authToken;
	/**
	 * Parent window for showMessageBox, supplied through setShell.
	 */
	private Shell shell;
	private Display d;
	private ProgressBar progressBar;

	/**
	 * Connects in two stages. The user store authenticates and reports the user's shard ID, and
	 * the note-store URL is built from that ID. Returns true only when every step completes. Any
	 * Thrift or EDAM error prints its trace and returns false.
	 */
	public boolean initialize(String userName, String pass) {
		System.out.println("コネクションを開始します -> user: " + userName);
		try {
			THttpClient userStoreTrans = new THttpClient(userStoreUrl);
			userStoreTrans.setCustomHeader("User-Agent", userAgent);
			TBinaryProtocol userStoreProt = new TBinaryProtocol(userStoreTrans);
			userStore = new UserStore.Client(userStoreProt, userStoreProt);

			// A false result is only logged, and authentication still goes ahead.
			boolean versionOk = userStore.checkVersion(
					"Evernote EDAMDemo (Java)", (short) 1, (short) 17);
			if (!versionOk) {
				System.err.println("Incomatible EDAM client protocol version");
			}

			AuthenticationResult authResult = userStore.authenticate(userName, pass, "", consumerSecret);

			// This token is passed as the first argument of every later note-store request.
			authToken = authResult.getAuthenticationToken();
			User user = authResult.getUser();
			String shardId = user.getShardId();
			System.out.println("Successfully authenticated as " + user.getUsername());

			// The shard ID is appended to the base path, so a user on shard "s1" gets the base
			// path followed by "s1".
			String noteStoreUrl = noteStoreUrlBase + shardId;
			THttpClient noteStoreTrans = new THttpClient(noteStoreUrl);
			noteStoreTrans.setCustomHeader("User-Agent", userAgent);
			TBinaryProtocol noteStoreProt = new TBinaryProtocol(noteStoreTrans);
			noteStore = new NoteStore.Client(noteStoreProt, noteStoreProt);
		} catch (TTransportException e) {
			e.printStackTrace();
			return false;
		} catch (TException e) {
			e.printStackTrace();
			return false;
		} catch (EDAMUserException e) {
			e.printStackTrace();
			return false;
		} catch (EDAMSystemException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/*
	 * 任意のタイトルを持つノートデータを取得
	 * @param fileName タイトル名
	 * @return WebDiaryoDataModel webDDM Web上の日記データモデル
	 */
	public WebDiaryDataModel getNoteByName(String fileName) {
		// intitle: also matches titles that merely contain the name, so the first of at most 10
		// results whose title is the name is used.
		String q = "intitle:\"" + fileName + "\"";

		NoteFilter f = new NoteFilter();
		f.setWords(q);

		Note fNote = null;
		WebDiaryDataModel webDDM = null;
		try {
			NoteList notes = noteStore.findNotes(authToken, f, 0, 10);
			System.out.println("NoteList.size: " + notes.getNotesSize());

			// 指定されたファイル名のノートが存在する場合
			Iterator<Note> ite = notes.getNotesIterator();
			Note note = null;
			// Stops at the first note whose title equals fileName exactly (case-sensitive),
			// skipping search hits that only contain it.
			while (note == null && ite.hasNext()) {
				note = ite.next();
				if (!note.getTitle().equals(fileName))
					note = null;
			}
			if (note != null) {
				System.out.println("note: " + note.toString());
				// The search result carries no content, so the note is fetched again by GUID with
				// its content and resource data.
				fNote = noteStore.getNote(authToken, note.getGuid(), true, true, false, false);
				System.out.println("fnote: " + fNote.toString());
				String tagNames = ""; // タグを「, 」でつなげたもの
				ArrayList<String> tagGUIDList = (ArrayList<String>) fNote.getTagGuids();
				if (tagGUIDList != null) {
					ArrayList<String> tagNameList = getTagNameFromTagGUID(tagGUIDList);
					tagNames = convertTagNameToText(tagNameList);
				}
				// Model fields come from the full note: title, the joined tag names, the ENML
				// content, the GUID and the update time.
				webDDM = new WebDiaryDataModel(fNote.getTitle(), tagNames, fNote.getContent(), fNote.getGuid(),
						fNote.getUpdated());
			} else {
				System.out.println("このファイルはWeb上にありませんよ、、と");
			}

		} catch (EDAMUserException e) {
			e.printStackTrace();
		} catch (EDAMSystemException e) {
			e.printStackTrace();
		} catch (EDAMNotFoundException e) {
			e.printStackTrace();
		} catch (TException e) {
			e.printStackTrace();
		}

		// Null both when no title matches and when any API call fails.
		return webDDM;
	}

	/**
	 * Web上の全ての日記データを取得
	 *
	 * @param noteBookName (String) ノートブック名
	 * @param noteNum (int) ノート数
	 * @return HashMap<String, WebDiaryDataModel> map (タイトル名, Web上の日記データモデル)
	 */

	public HashMap<String, WebDiaryDataModel> getALLWebData(String noteBookName, int noteNum) {
		HashMap<String, WebDiaryDataModel> map = new HashMap<String, WebDiaryDataModel>();

		// An empty notebook name leaves the search unrestricted, so all notebooks are searched. The
		// name is quoted, as it may hold spaces.
		String q = "";
		if (!noteBookName.equals(""))
			q = "notebook:\"" + noteBookName + "\"";

		NoteFilter nf = new NoteFilter();
		nf.setWords(q);

		try {
			// The result limit is noteNum plus a margin of 100; for example, noteNum 40 asks for
			// at most 140 notes.
			NoteList noteList = noteStore.findNotes(authToken, nf, 0, noteNum + 100);

			Iterator<Note> ite = noteList.getNotesIterator();

			while (ite.hasNext()) {
				Note note = ite.next();
				String guid = note.getGuid();
				// Each note is fetched again by GUID to get its content and tags, which costs one
				// request per note. A note that cannot be fetched is left out.
				Note n = getNoteByGUID(guid);
				if (n == null)
					continue;
				String fileName = n.getTitle();

				String tagNames = ""; // タグを「, 」でつなげたもの
				ArrayList<String> tagGUIDList = (ArrayList<String>) n.getTagGuids();
				if (tagGUIDList != null) {
					ArrayList<String> tagNameList = getTagNameFromTagGUID(tagGUIDList);
					tagNames = convertTagNameToText(tagNameList);
				}

				String text = n.getContent();
				WebDiaryDataModel dataModel = new WebDiaryDataModel(fileName, tagNames, text, n.getGuid(),
						n.getUpdated());
				// Keyed by title, so a later note with the same title replaces an earlier one in
				// the map.
				map.put(n.getTitle(), dataModel);
			}
		} catch (EDAMUserException e) {
			e.printStackTrace();
		} catch (EDAMSystemException e) {
			e.printStackTrace();
		} catch (EDAMNotFoundException e) {
			e.printStackTrace();
		} catch (TException e) {
			e.printStackTrace();
		}

		// After an API error, the map holds only the notes handled before it.
		return map;
	}

	/*
	 * (String型)タグの名前をメイン文章部分に利用できる形式にするメソッド EvernoteとDPTD部分のタグ形式の帳尻合わせを行う
	 * @param tagNameList タグリスト(ArrayList<String>)
	 * @return String str (String型)タグ
	 */
	public String convertTagNameToText(ArrayList<String> tagNameList) {
		// A null list gives an empty tag string, the same as a note without tags.
		if (tagNameList == null)
			return "";
		// For example, [a, b] becomes "a, b", the same ", " form that convertTagTextToArray splits
		// and trims.
		return String.join(", ", tagNameList);
	}

	/*
	 * タグの名前を取得するメソッド
	 * @param tagGUIDList タグのGUIDリスト(ArrayList<String>)
	 * @return ArrayList<String> list タグリスト(ArrayList<String>)
	 */
	public ArrayList<String> getTagNameFromTagGUID(ArrayList<String> tagGUIDList) {
		ArrayList<String> list = new ArrayList<String>();
		for (int k = 0; k < tagGUIDList.size(); k++) {
			try {
				// A tag whose lookup fails is skipped, so the name list can be shorter than the
				// GUID list.
				list.add(noteStore.getTag(authToken, tagGUIDList.get(k)).getName());
			} catch (EDAMUserException e) {
				e.printStackTrace();
			} catch (EDAMSystemException e) {
				e.printStackTrace();
			} catch (EDAMNotFoundException e) {
				e.printStackTrace();
			} catch (TException e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	/*
	 * 任意のGUIDを持つノートデータを取得
	 * @param guid GUID
	 * @return Note fNote
	 */
	public Note getNoteByGUID(String guid) {
		try {
			// Same fetch flags as getNoteByName: content and resource data, no recognition or
			// alternate data.
			return noteStore.getNote(authToken, guid, true, true, false, false);
		} catch (EDAMUserException e) {
			e.printStackTrace();
		} catch (EDAMSystemException e) {
			e.printStackTrace();
		} catch (EDAMNotFoundException e) {
			e.printStackTrace();
		} catch (TException e) {
			e.printStackTrace();
		}

		// Callers treat null as "skip this note".
		return null;
	}

	public void setShell(Shell s) {
		shell = s;
	}

	// 全てのタグ名を取得する
	public ArrayList<String> getALLTagName(int noteNum) {
		// Scans notes from every notebook, because the search words are empty. It collects tag
		// names once each, in the order first seen. Each note costs one fetch plus one request per
		// tag.
		ArrayList<String> list = new ArrayList<String>();

		try {
			NoteFilter nf = new NoteFilter();
			nf.setWords("");

			NoteList noteList = noteStore.findNotes(authToken, nf, 0, noteNum + 100);

			List<Note> noteL = noteList.getNotes();

			for (int k = 0; k < noteL.size(); k++) {
				Note n = noteL.get(k);
				Note contentNote = getNoteByGUID(n.getGuid());
				if (contentNote == null)
					continue;

				/* タグ名に関する処理 */
				ArrayList<String> tagGUIDList = (ArrayList<String>) contentNote.getTagGuids();
				if (tagGUIDList != null) {
					ArrayList<String> tagNameList = getTagNameFromTagGUID(tagGUIDList);

					for (int i = 0; i < tagNameList.size(); i++) {
						String tagStr = tagNameList.get(i);
						// The list.contains check keeps a tag shared by several notes from
						// appearing twice.
						if (!list.contains(tagStr)) {
							list.add(tagStr);
						}
					}
				}
			}
			return list;
		} catch (EDAMUserException e) {
			e.printStackTrace();
		} catch (EDAMSystemException e) {
			e.printStackTrace();
		} catch (TException e) {
			e.printStackTrace();
		} catch (EDAMNotFoundException e) {
			e.printStackTrace();
		}

		// After an error, returns the tags gathered before it.
		return list;
	}

	/**
	 * Web上の全データを取得し、空のリストを返すメソッド
	 *
	 * @param localDataALLList (ArrayList<LocalDiaryDataModel>) ローカルデータモデルリスト
	 * @param noteBookName     (String) ノートブック名
	 * @param noteNum (int) ノート数
	 * @param _d (Display) ディスプレイ
	 * @return ArrayList<LocalDiaryDataModel> resultDataList (空のリスト)
	 */
	public ArrayList<LocalDiaryDataModel> sync(ArrayList<LocalDiaryDataModel> localDataALLList, String noteBookName,
			int noteNum, Display _d) {
		ArrayList<LocalDiaryDataModel> resultDataList = new ArrayList<LocalDiaryDataModel>();
		getALLWebData(noteBookName, noteNum);
		return resultDataList;
	}

	/*
	 * テキストを Evernote 用テキストフォーマット に変換するメソッド
	 * @param evernoteText 変換元テキスト（加工前テキスト）
	 * @return String result 変換先テキスト（加工後テキスト）
	 */
	public String convertTextToEvernoteFormat(String evernoteText) {
		// "&", "<" and ">" are escaped for XML. Only CRLF pairs become line breaks; a lone "\n" is
		// left as is. Each tab becomes five non-breaking spaces.
		String result = evernoteText.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
		result = result.replaceAll("\r\n", "<br/>");
		result = result.replaceAll("\t", "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");

		System.out.println("result: " + evernoteText);
		// Wraps the escaped body in the XML declaration, the ENML doctype and an en-note root. For
		// example, "a<b\r\nc" becomes ...<en-note>a&lt;b<br/>c</en-note>.
		result = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + "<!DOCTYPE en-note "
				+ "SYSTEM \"http://xml.evernote.com/pub/enml2.dtd\">" + "<en-note>" + result + "</en-note>";

		return result;
	}

	/**
	* ノートを新規作成
	* @param fileName ノートのタイトル
	* @param text 本文
	* @param tagText タグ（「,」区切り）
	* @param noteBookName ノートブック名
	* @return boolean 作成に成功したか
	*/
	public boolean createNote(String fileName, String text, String tagText, String noteBookName) {

		// 新しいノート作成
		Note note = new Note();

		// file名を設定
		note.setTitle(fileName);

		/** ノートブックの存在確認のため、Evernoteから全ノートブックを取得 */
		String noteBookGUID = getNoteBookGUIDByName(noteBookName);
		// Null or empty means no notebook has that exact name, so one is created. If creation
		// fails, its null result is what gets set.
		if (noteBookGUID == null || noteBookGUID.equals("")) {
			// 同じ名前のノートブックが存在しない => 新しいノートブック作成
			noteBookGUID = createNoteBook(noteBookName);
		}

		note.setNotebookGuid(noteBookGUID); // ノートブック設定

		// tagを1つ以上設定
		if (!tagText.equals(""))
			note.setTagNames(convertTagTextToArray(tagText));

		// 本文を設定
		note.setContent(convertTextToEvernoteFormat(text));

		// ノートを保存
		try {
			// True only when the server accepted the note; each caught error falls through to
			// false.
			noteStore.createNote(authToken, note);
			return true;
		} catch (EDAMUserException e) {
			e.printStackTrace();
		} catch (EDAMSystemException e) {
			e.printStackTrace();
		} catch (EDAMNotFoundException e) {
			e.printStackTrace();
		} catch (TException e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * Fetches the current note, replaces its content and tags, and sends it back. Returns the
	 * server's new update time in milliseconds, or 0 when any call fails.
	 */
	public long updateNoteByGUID(String guid, String newText, String newTag) {
		Note note;

		try {
			// 更新するノートを取得
			note = noteStore.getNote(authToken, guid, true, true, false, false);
			// Content and resources fetched with the note are cleared from the object before the
			// new content is set.
			note.unsetContent();
			note.unsetResources();
			// noteの本文を新しい本文に設定
			note.setContent(convertTextToEvernoteFormat(newText));

			// The fetched tags are dropped, so the note keeps only the names given now.
			note.unsetTagGuids();
			// tagを1つ以上設定
			if (!newTag.equals(""))
				note.setTagNames(convertTagTextToArray(newTag));
			System.out.println("(L300)tagText: " + newTag);

			// ノート更新
			Note updatedNote = noteStore.updateNote(authToken, note);
			// The timestamp comes from the server's copy, not from the local note object.
			return updatedNote.getUpdated();
		} catch (EDAMUserException e) {
			e.printStackTrace();
		} catch (EDAMSystemException e) {
			e.printStackTrace();
		} catch (EDAMNotFoundException e) {
			e.printStackTrace();
		} catch (TException e) {
			e.printStackTrace();
		}
		return 0;
	}

	public String getNoteBookGUIDByName(String noteBookName) {
		try {
			// Compares names exactly (case-sensitive), and the first match wins. Null means no
			// match, but also any API error, so callers cannot tell the two apart.
			ArrayList<Notebook> noteBookList = (ArrayList<Notebook>) noteStore.listNotebooks(authToken);

			// ノートブック名が同じのを取得できるできないで処理する
			for (int k = 0; k < noteBookList.size(); k++) {
				if (noteBookList.get(k).getName().equals(noteBookName)) {
					// 一致するノートブックが存在する => 存在するGUIDを返す
					return noteBookList.get(k).getGuid();
				}
			}
			// 一致するノートブックが存在しない => nullを返す
			return null;
		} catch (EDAMUserException e) {
			e.printStackTrace();
		} catch (EDAMSystemException e) {
			e.printStackTrace();
		} catch (TException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns the new notebook's GUID, or null if the server rejects it.
	 */
	public String createNoteBook(String noteBookName) {
		Notebook noteBook = new Notebook();
		noteBook.setName(noteBookName);

		try {
			Notebook newNoteBook = noteStore.createNotebook(authToken, noteBook);
			return newNoteBook.getGuid();
		} catch (EDAMUserException e) {
			e.printStackTrace();
		} catch (EDAMSystemException e) {
			e.printStackTrace();
		} catch (TException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Splits on commas and trims each piece. For example, "a, b ,c" gives [a, b, c]. Inner empty
	 * pieces stay, so "a,,b" gives [a, "", b]. split drops trailing empties, so "a," gives [a].
	 * Callers skip the call for "".
	 */
	public ArrayList<String> convertTagTextToArray(String tagText) {
		ArrayList<String> list = new ArrayList<String>();

		System.out.println("EvernoteAPIManager#convertTagTextToArray");
		String[] array = tagText.split(",");
		for (int k = 0; k < array.length; k++) {
			System.out.println(array[k]);
			list.add(array[k].trim()); // タグキーの前後の余計なスペースを取り除く
		}

		return list;
	}

	/*
	 * エラーメッセージを表示させるメソッド
	 * @param style エラータイトル
	 * @param text エラー表示文章
	 * @return none
	 */
	public void showMessageBox(String style, String text) {
		// Uses the shell from setShell as parent. SWT's open is modal and returns when the box is
		// dismissed.
		MessageBox msb = new MessageBox(shell);

		// 表示するメッセージをセット
		msb.setMessage(text);
		// タイトルをセット
		msb.setText(style);
		// MessageBoxを表示
		msb.open();
	}

	class ProgressBarUpdater implements Runnable {
		public void run() {
			d.asyncExec(new Runnable() {
				public void run() {
					System.out.println("run1");
					System.out.println("run2");
				}
			});
		}
	}
}

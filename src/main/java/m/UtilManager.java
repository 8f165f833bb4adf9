/*
 * Static helpers used across the program: today's date, date fields cut from file names,
 * comma-list splitting and lookup, bracketed-number suffixes, and Blowfish encryption to hex and
 * back with one shared key. Text extraction starts in convertEvernoteToString, which clears
 * staticStr, parses the markup and walks it with traceNodes. printNode appends text and line
 * breaks to staticStr and sends CDATA content back through contentP, so nested text joins in
 * document order.
 */
package m;

import com.sun.org.apache.xerces.internal.parsers.DOMParser;

import java.io.IOException;
import java.io.StringReader;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Hex;
import org.eclipse.swt.widgets.Text;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class UtilManager {
	/**
	 * Shared by encrypt and decrypt; its bytes in the platform charset form the cipher key, so
	 * text can only be read back with the same value.
	 */
	private static String key = "ENCRYPTION_KEY_PLACEHOLDER";
	


	public static int getTodayYear(){
		Calendar now = Calendar.getInstance();
		return now.get(Calendar.YEAR);
	}



	/**
	 * Uses the provider's default Blowfish mode and padding and returns the bytes as lowercase
	 * hex; any cipher error is printed and null is returned.
	 */
	public static String encrypt(String text) {
		SecretKeySpec sksSpec = new SecretKeySpec(key.getBytes(), "Blowfish");

		Cipher cipher;
		try {
			cipher = Cipher.getInstance("Blowfish");
			cipher.init(javax.crypto.Cipher.ENCRYPT_MODE, sksSpec);
			byte[] encrypted = cipher.doFinal(text.getBytes());
			return new String(Hex.encodeHex(encrypted));
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		}
		return null;
	}



	/**
	 * Undoes encrypt in reverse order: hex to bytes, Blowfish decryption with the same key, then
	 * bytes to a string in the platform charset; a cipher error prints a trace and gives null.
	 */
	public static String decrypt(String text) {

		byte[] encrypted = null;
		try {
			encrypted = Hex.decodeHex(text.toCharArray());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		SecretKeySpec sksSpec = new SecretKeySpec(key.getBytes(), "Blowfish");

		Cipher cipher;
		try {
			cipher = Cipher.getInstance("Blowfish");
			cipher.init(javax.crypto.Cipher.DECRYPT_MODE, sksSpec);
			byte[] decrypted = cipher.doFinal(encrypted);
			return new String(decrypted);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static int getTodayMonth(){
		Calendar now = Calendar.getInstance();
		// Calendar.MONTH counts from 0, so January gives 1 here.
		return now.get(Calendar.MONTH) +1;
	}

	public static int getTodayDate(){
		Calendar now = Calendar.getInstance();
		return now.get(Calendar.DAY_OF_MONTH);
	}
	
	/**
	 * Builds a yyyyMMdd string by zero-padding month and day; for example, month 3 and day 12
	 * append "0312" to the year.
	 */
	public static String getToday(){
		Calendar now = Calendar.getInstance();
		int year = now.get(Calendar.YEAR);
		int month = now.get(Calendar.MONTH) + 1;
		int day = now.get(Calendar.DAY_OF_MONTH);
		
		String result = String.valueOf(year);
		
		if(month < 10){
			result += "0" + month;
		}else{
			result += String.valueOf(month);
		}
		
		if(day < 10){
			result += "0" + day;
		}else{
			result += String.valueOf(day);
		}
		
		return result;
	}

	/**
	 * Returns the characters at index 6 and 7 of the part before the first "_", keeping any
	 * leading zero; a prefix shorter than 8 characters throws StringIndexOutOfBoundsException.
	 */
	public static String getDayByFileName(String fileName){
		// 2013083014322_1446.txt
		return fileName.split("_")[0].substring(6,8);
	}

	/**
	 * Same cut at index 4 and 5, the two characters just before the day.
	 */
	public static String getMonthByFileName(String fileName){
		// 2013083014322_1446.txt
		return fileName.split("_")[0].substring(4,6);
	}

	/**
	 * Splits on commas and trims each piece, so "a, b" gives [a, b]; null gives null, and an empty
	 * string gives a list with one empty entry.
	 */
	public static ArrayList<String> convertConmaToArrayList(String text){
		if(text == null){
			return null;
		}
		ArrayList<String> list = new ArrayList<String>();
		String[] result = text.split(",");
		for(int i = 0; i < result.length; i++){
			list.add(result[i].trim());
		}
		return list;
	}

	// Textのカンマ区切りの文字列の中に、指定の文字列が存在するかを判定
	public static boolean existString(Text textWidget, String target){
		// The match is exact and case-sensitive once each token is trimmed.
		String current = textWidget.getText();
		
		// カンマで分割して、配列に格納
		String[] tokenArray = current.split(",");
		
		// スペース記号を削除
		for(int i = 0; i < tokenArray.length; i++){
			String token = tokenArray[i].trim();
			
			if(token.equals(target)){
				// 同じ文字列が存在すればtrue
				return true;
			}
		}
		
		// 同一のタグ名が存在しなければfalseを返す
		return false;
	}
	



	/**
	 * Removes " (" plus whatever follows the last "(": "Note (2)" splits into "Note " and "2)" and
	 * loses " (2)". Without a space before the bracket, nothing is removed.
	 */
	public static String removeKakko(String text){
		// 名前 (1) -> 名前 に変化
		int bunkatu = text.split("\\(").length;
		String kakko = text.split("\\(")[bunkatu - 1];
		text = text.replace(" " + "(" + kakko, "");
		
		return text;
	}

	
	public static void showStringTextMap(HashMap<String, Text> map){
		Iterator<String> iterator = map.keySet().iterator();
		while(iterator.hasNext()){
			String key = iterator.next();
			System.out.println("key: " + key + ", value: " + map.get(key).getText());
		}
	}

	/**
	 * Parses what follows the last "(" with every ")" removed, so "Note(12)" gives 12; any other
	 * leftover character makes parseInt throw NumberFormatException.
	 */
	public static int getNumberInKakko(String text){
		// 名前(1) -> 1 に変化
		int bunkatu = text.split("\\(").length;
		String kakko = text.split("\\(")[bunkatu - 1];


		return Integer.parseInt(kakko.replace(")", ""));
	}


	/**
	 * Same token test as the widget version, applied to a plain string.
	 */
	public static boolean existString(String text, String target){
		String[] tokenArray = text.split(",");
		
		// スペース記号を削除
		for(int i = 0; i < tokenArray.length; i++){
			String token = tokenArray[i].trim();
			
			if(token.equals(target)){
				// 同じ文字列が存在すればtrueを返す
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Keeps the items of newList that oldList lacks, in newList order and with duplicates kept;
	 * old [a] and new [a, b] give [b].
	 */
	public static ArrayList<String> extractNewList(ArrayList<String> oldList, ArrayList<String> newList){
		ArrayList<String> resultList = new ArrayList<String>();
		
		for(int i = 0; i < newList.size(); i++){
			if( !oldList.contains(newList.get(i)) ){
				resultList.add(newList.get(i));
			}
		}
		
		return resultList;
	}

	
	// -- Evernoteデータからテキストデータを抜き出す --=======================================================================================================================================
	static String staticStr = "";
	/**
	 * staticStr is reset here, and the result is only what printNode appends during the walk, so a
	 * parse error returns whatever text was gathered before it.
	 */
	public static String convertEvernoteToString(String content){
		// 一度初期化
		staticStr = "";
		// XMLなデータを解析
		DOMParser parser = new DOMParser();
	
		try {
			// 外部エンティティは読み込まない
			parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
			parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			// The DOCTYPE is stripped before parsing so that no DTD declaration reaches the
			// parser.
			parser.parse(new InputSource(new StringReader(exDOCTYPE(content))) );
		
		
			// ドキュメントを取得
			Document doc = parser.getDocument();
	
			traceNodes(doc); // 再帰呼び出し
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return staticStr;
	}

	 
	/**
	 * Visits each child before its descendants and then moves to its next sibling, which appends
	 * text in document order.
	 */
	private static void traceNodes(Node node) {
		for (Node cNode = node.getFirstChild(); cNode != null; cNode = cNode.getNextSibling()) {
			printNode(cNode);
			traceNodes(cNode);
		}
	}
	 
	/**
	 * Only text nodes and br elements change staticStr; every node is also logged to standard
	 * output.
	 */
	private static void printNode(Node node) {

		String nodeVal = node.getNodeValue();
		String nodeName = node.getNodeName();
		
		if(node.getNodeType() == Node.ELEMENT_NODE){
			System.out.println("◇◇◇◇◇◇◇◇◇◇◇◇");
			
			System.out.println("ノード名：" + nodeName);
			System.out.println("ノード値：" + nodeVal);
			 System.out.println("改行！");
			 // 改行を実施
			if(nodeName.equals("br")){
				staticStr += "\n";
			}
		}else if(node.getNodeType() == Node.TEXT_NODE){
			System.out.println("◆◆◆◆◆◆◆◆◆◆◆◆◆");
			System.out.println("追加ノードの名前＝" + nodeName);
			System.out.println("追加ノード値 = " + nodeVal);
			System.out.println();
			
			staticStr += nodeVal;
		}else{
			  System.out.println("ノード名：" + nodeName);
			  System.out.println("ノード値：" + nodeVal);
			 System.out.println("改行！");
		}

		 
		// CDATA nodes are named "#cdata-section" and are not TEXT_NODE, so their raw value is
		// never appended; it is reparsed as markup and only its text is added.
		if (node.getNodeName().contains("cdata")) {
			System.out.println("----------ここからがC-Data----------");
			System.out.println(node.getNodeValue());
			System.out.println("-----------ここまで。これを解析------------");
			contentP(exDOCTYPE(node.getNodeValue()));
			System.out.println("-------------------終了------------------");
		}
	}



	// DOCTYPE宣言を取り除く
	private static String exDOCTYPE(String xml) {
		// The match is non-greedy and runs without DOTALL, so it ends at the first ">" and the
		// declaration must sit on one line.
		Pattern pattern = Pattern.compile("<!DOCTYPE.*?>");
		Matcher matcher = pattern.matcher(xml);

		return matcher.replaceAll("");
	}
	
	/**
	 * Parses nested markup the way convertEvernoteToString does but leaves staticStr uncleared, so
	 * the nested text is appended after what came before it.
	 */
	private static void contentP(String content) {
		DOMParser parser = new DOMParser();
	
		try {
			// 外部エンティティは読み込まない
			parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
			parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			parser.parse(new InputSource(new StringReader(content)) );

		// ドキュメントを取得
		Document doc = parser.getDocument();

		traceNodes(doc); // 再帰呼び出し
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	// -- Evernoteデータからテキストデータを抜き出す --=======================================================================================================================================



	

}

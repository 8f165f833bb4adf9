/*
 * Reads year, month and day from a calendar's text form by taking the value after the first
 * occurrence of each field name, up to the next comma; for example "MONTH=7," gives 8.
 */
package m;

public class SWTCalParser {
	// カレンダーオブジェクトを文字列形式で受け取って、文字列の書式を解析して、日付に当たる部分だけを取得
	public static int getDay(String data){
		return Integer.parseInt(data.split("DAY_OF_MONTH")[1].split(",")[0].split("=")[1]);
	}

	public static int getYear(String data){
		return Integer.parseInt(data.split("YEAR")[1].split(",")[0].split("=")[1]);
	}

	public static int getMonth(String data){
		// 月は０から始まるので取得した値に+1
		return Integer.parseInt( data.split("MONTH")[1].split(",")[0].split("=")[1] ) + 1;
	}
}

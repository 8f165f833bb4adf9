package m;

/**
 * @fileoverview Calendar情報SINGLETONクラス
 */
public class CalendarDateModel {
	/** Calendar 年月日 */
	public static int year, month, day;

	/**
	 * 選択した日付をCalendar選択時に設定
	 * @param _year 年
	 * @param _month 月
	 * @param _day 日
	 * @return none
	 */
	public static void setDate(int _year, int _month, int _day){
		// The fields are static, so every caller shares one selected date. Values are stored as
		// given, with no range check.
		year = _year;
		month = _month;
		day = _day;
	}

	/**
	 * 選択月を2桁 数値 で返す
	 * @param none
	 * @return selectedMonth
	 */
	public static String getSelectedMonth(){
		String selectedMonth = "";
		// Only one-digit values are padded, so 3 becomes "03" and 12 stays "12".
		if(month < 10) selectedMonth += "0";
		selectedMonth += String.valueOf(month);
		return selectedMonth;
	}

	/**
	 * 選択年を返す
	 * @param none
	 * @return selectedYear
	 */
	public static String getSelectedYear(){
		return String.valueOf(year);
	}

	/**
	 * 選択日を2桁 数値 で返す
	 * @param none
	 * @return selectedDay
	 */
	public static String getSelectedDay(){
		String selectedDay = "";
		if(day < 10) selectedDay += "0";
		selectedDay += String.valueOf(day);

		return selectedDay;
	}

	/**
	 * 選択日付を yyyyMMdd 形式 で返す
	 * @param none
	 * @return selectedDate
	 */
	public static String getSelectedDate(){
		// Builds the year as given, then the padded month and day. For example, month 3 and day 7
		// append "0307" after the year.
		String selectedDate = "";
		selectedDate += String.valueOf(year);
		if(month < 10) selectedDate += "0";
		selectedDate += String.valueOf(month);
		if(day < 10) selectedDate += "0";
		selectedDate += String.valueOf(day);
		return selectedDate;
	}
}

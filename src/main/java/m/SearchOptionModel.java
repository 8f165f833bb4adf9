/*
 * Holds the two display labels for choosing the page search scope.
 */
package m;

public class SearchOptionModel {
	// ページ検索オプション
	public static final String onePage = "このページ";
	public static final String allPage = "全ページ";
}

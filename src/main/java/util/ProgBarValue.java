/*
 * Progress values kept in public static fields, so every caller shares one mutable copy.
 */
package util;

import java.util.ArrayList;

/**
 *
 * 分析してるの進捗バー表示
 */
public class ProgBarValue {

	public static int mini = 0;
	public static int max = 0;
	public static int nowValue = 0;
	public static ArrayList<String> list = new ArrayList<>();
}

package m;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JCheckBox;
import javax.swing.JOptionPane;

/**
 * @fileoverview バージョン確認用クラス
 */
public class HttpClient {

	// バージョン確認用URL
	String urlStr;
	private ConfFileManager confFileManager;

	public HttpClient(String _urlStr, ConfFileManager _confFileManager) {
		urlStr = _urlStr;
		confFileManager = _confFileManager;
	}

	/*
	 * Webページに記述されているバージョンを取得する
	 * @param args なし
	 * @return double result (Webページに記述されているバージョン、失敗時は0.0)
	 */
	public double getVersion() {
		// Returns 0.0 on any failure, also a line with "version" but no number after "version:",
		// and when no line contains "version".
		try {
			URL url = new URL(urlStr);
			double result = 0.0;

			HttpURLConnection urlconn = (HttpURLConnection) url.openConnection();
			// メソッドにGETをセット
			urlconn.setRequestMethod("GET");

			// 自動的にリダイレクトしないよう設定
			urlconn.setInstanceFollowRedirects(false);

			// ヘッダーの設定言語
			urlconn.setRequestProperty("Accept-Language", "ja;q=0.7,en;q=0.3");

			urlconn.connect();

			// サーバから送られてくるデータを読み込む
			try (BufferedReader reader = new BufferedReader(new InputStreamReader(urlconn.getInputStream()))) {
				String line = null;
				while (true) {
					line = reader.readLine();
					if (line == null)
						break;
					// Every matching line is parsed and the last one wins. For example,
					// "version:1.5<br>" gives 1.5.
					if (line.contains("version")) {
						result = Double.valueOf(line.split("version:")[1].split("<")[0]);
					}
				}
			}

			urlconn.disconnect();
			return result;
		} catch (MalformedURLException | NumberFormatException | ArrayIndexOutOfBoundsException e) {
			e.printStackTrace();
		} catch (IOException e) {
			// On I/O failure the user is told, unless ticking the box has stored showErrMsg=false
			// in section "conf".
			if (confFileManager.getValueFromIni("showErrMsg").equals("true")) {
				JCheckBox hideCheckBox = new JCheckBox("今後、このメッセージを表示しない");
				String message = "バージョンの最新確認に失敗しました。\n" + "デバッグに協力頂ける方はこのエラーが出たときの状況に加えて\n" + "log.txtを添付して開発者あてに送って下さい。";
				Object[] params = { message, hideCheckBox };
				JOptionPane.showMessageDialog(null, params);

				if (hideCheckBox.isSelected()) {
					confFileManager.writeValueIni("showErrMsg", "false"); // バージョンエラーは隠す
				}
			}
			e.printStackTrace();
		}
		return 0.0;
	}
}

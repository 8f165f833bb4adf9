/*
 * Writes Japanese tags and a font through MetaDataFileManager and ConfFileManager, then reads them
 * with new instances, as after a restart, checking they come back unchanged and that an unwritten
 * file's tag is null.
 */
package m;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class IniFileManagerTest {
	@TempDir
	Path dir;

	@Test
	void japaneseTagsAndSettingsReadBackAfterRestartAndMissingValuesAreNull() {
		String d = dir + "/";
		new MetaDataFileManager(d).writeTagName("20261217_1.txt", "日記, 仕事");
		new ConfFileManager(d).writeValueIni("font", "メイリオ");
		assertEquals("日記, 仕事", new MetaDataFileManager(d).getTagName("20261217_1.txt"));
		assertEquals("メイリオ", new ConfFileManager(d).getValueFromIni("font"));
		assertNull(new MetaDataFileManager(d).getTagName("20261218_1.txt"));
	}
}

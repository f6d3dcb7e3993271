/*
 * Builds a temporary folder holding a check definition and a control file, registers that control
 * file with ControlXml under this test's own system ID, and then runs
 * RetrieveUnitCheck.retItemCheck on search keys. The check definition is an XMLDecoder document
 * for a UnitItemCheck named zip with a three-digit pattern. It sits in the ret subfolder, and the
 * test passes ret as the check ID. The whole temporary tree is deleted after all tests.
 */
package com.galdenor.hikyaku.extension;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.stream.Stream;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.galdenor.hikyaku.dataobject.KeyList;
import com.galdenor.hikyaku.distribute.ControlXml;
import com.galdenor.hikyaku.distribute.IllegalRetrieveDataException;

/** チェック定義フォルダの XML による検索条件の項目チェック（RetrieveUnitCheck から ItemChecks） */
class RetrieveUnitCheckTest {

    private static final String SYS = "RetrieveUnitCheckTest";
    private static Path dir;

    @BeforeAll
    static void setUp() throws Exception {
        // The real path is used so the folder written into control.xml matches where the files
        // actually are.
        dir = Files.createTempDirectory("hikyaku").toRealPath();
        Files.createDirectories(dir.resolve("check/ret"));
        Files.writeString(dir.resolve("check/ret/zip.xml"), "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<java class=\"java.beans.XMLDecoder\">\n"
                + " <object class=\"com.galdenor.hikyaku.dataobject.UnitItemCheck\">\n"
                + "  <void property=\"name\"><string>zip</string></void>\n"
                + "  <void property=\"pattern\"><string>[0-9]{3}</string></void>\n"
                + " </object>\n"
                + "</java>\n");
        Path ctl = dir.resolve("control.xml");
        // The check root written here, together with the ret passed to retItemCheck, locates
        // check/ret/zip.xml.
        Files.writeString(ctl, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Test>\n"
                + "  <UnitCheckXml>" + dir.resolve("check") + "</UnitCheckXml>\n"
                + "  <GAIJICHECK>no</GAIJICHECK>\n</Test>\n");
        // Registration happens once before all tests, and the key lists built later refer to it
        // through SYS.
        ControlXml.newInstance().setControl(SYS, ctl.toString(), ResourceBundle.getBundle("DistributeMessage"));
    }

    @AfterAll
    static void tearDown() throws Exception {
        try (Stream<Path> s = Files.walk(dir)) {
            // Paths are sorted in reverse so each file comes before the folder that holds it,
            // which leaves every folder empty by the time it is deleted.
            s.sorted((a, b) -> b.compareTo(a)).forEach(p -> p.toFile().delete());
        }
    }

    private static KeyList key(String zip) {
        // Besides the entered value, the key list carries the system ID and character set, tying
        // the check to the settings registered in setUp.
        KeyList key = new KeyList(Map.of("zip", zip));
        key.setSysId(SYS);
        key.setCharCD("UTF-8");
        return key;
    }

    @Test
    void retrieveCheckLooksAtEnteredValues() {
        // 123 matches [0-9]{3} and passes. 12a does not match, so it raises
        // IllegalRetrieveDataException with a message containing unit check error.
        assertDoesNotThrow(() -> RetrieveUnitCheck.retItemCheck(key("123"), "ret"));
        IllegalRetrieveDataException e = assertThrows(IllegalRetrieveDataException.class,
                () -> RetrieveUnitCheck.retItemCheck(key("12a"), "ret"));
        assertTrue(e.getMessage().contains("unit check error"));
    }
}

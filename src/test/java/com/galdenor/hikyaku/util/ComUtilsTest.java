/*
 * Checks that whichFile reports a name missing from the classpath by throwing
 * FileNotFoundException.
 */
package com.galdenor.hikyaku.util;

import static org.junit.jupiter.api.Assertions.*;

import java.io.FileNotFoundException;

import org.junit.jupiter.api.Test;

/** ComUtils のクラスパス上のファイル探し */
class ComUtilsTest {

    @Test
    void whichFileOfMissingFileThrowsFileNotFound() {
        assertThrows(FileNotFoundException.class, () -> ComUtils.whichFile("nothing-here.xml"));
    }
}

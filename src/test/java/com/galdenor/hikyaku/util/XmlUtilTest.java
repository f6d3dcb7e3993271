/*
 * Checks that writeXml releases its output file by counting this process's descriptors that link
 * to the file, read from the Linux /proc filesystem. Where that directory is missing, the
 * assumption skips the test instead of failing it. The file must also contain the written element.
 */
package com.galdenor.hikyaku.util;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;

/** XmlUtil のファイル出力 */
class XmlUtilTest {

    /** このプロセスが path を開いている数（/proc/self/fd） */
    static long openCount(Path path) throws Exception {
        try (Stream<Path> fds = Files.list(Path.of("/proc/self/fd"))) {
            return fds.filter(fd -> {
                try {
                    // Each fd entry is a symlink to the opened file, and entries that vanish or
                    // cannot be read count as no match.
                    return Files.readSymbolicLink(fd).equals(path);
                } catch (Exception e) {
                    return false;
                }
            }).count();
        }
    }

    @Test
    void writeXmlToFileClosesTheFile() throws Exception {
        assumeTrue(Files.isDirectory(Path.of("/proc/self/fd")));
        // toRealPath resolves symlinks in the temp path so it compares equal to what
        // readSymbolicLink returns.
        Path fl = Files.createTempFile("hikyaku", ".xml").toRealPath();
        try {
            Document d = XmlUtil.createDocument();
            d.appendChild(d.createElement("書類"));
            XmlUtil.writeXml(d, fl.toString(), "UTF-8");
            assertEquals(0, openCount(fl));
            // The childless element is expected in self-closing form.
            assertTrue(Files.readString(fl).contains("<書類/>"));
        } finally {
            Files.delete(fl);
        }
    }
}

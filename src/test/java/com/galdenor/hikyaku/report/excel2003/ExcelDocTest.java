/*
 * Round-trips a small two-sheet Excel 2003 XML workbook through ExcelDoc and checks sheet lookup
 * by name, cell search, appending rows, and that a reopened book keeps a single datedef style. The
 * open helper writes the XML to a temporary file and opens it. The write helper saves a book and
 * reads the output back as a string. Both add a nanoTime suffix inside the per-test TempDir, so
 * repeated calls in one test get distinct files.
 */
package com.galdenor.hikyaku.report.excel2003;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** ユーザの Excel 出力（UserExcel）が使う Excel 2003 XML の帳票クラス（issue 16） */
class ExcelDocTest {

    /**
     * Fixture: sheet 0 holds a and b in column 1, sheet 二枚目 holds c, and there is no datedef
     * style.
     */
    private static final String BOOK = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<Workbook xmlns=\"urn:schemas-microsoft-com:office:spreadsheet\""
            + " xmlns:ss=\"urn:schemas-microsoft-com:office:spreadsheet\">\n"
            + " <Styles><Style ss:ID=\"Default\" ss:Name=\"Normal\"/></Styles>\n"
            + " <Worksheet ss:Name=\"一覧\"><Table>\n"
            + "  <Row><Cell><Data ss:Type=\"String\">a</Data></Cell></Row>\n"
            + "  <Row><Cell><Data ss:Type=\"String\">b</Data></Cell></Row>\n"
            + " </Table></Worksheet>\n"
            + " <Worksheet ss:Name=\"二枚目\"><Table>\n"
            + "  <Row><Cell><Data ss:Type=\"String\">c</Data></Cell></Row>\n"
            + " </Table></Worksheet>\n"
            + "</Workbook>\n";

    @TempDir
    Path dir;

    private ExcelDoc open(String xml) throws Exception {
        Path f = dir.resolve("book" + System.nanoTime() + ".xml");
        Files.write(f, xml.getBytes(StandardCharsets.UTF_8));
        ExcelDoc ed = new ExcelDoc();
        ed.openBook(f.toString());
        return ed;
    }

    private String write(ExcelDoc ed) throws Exception {
        Path f = dir.resolve("out" + System.nanoTime() + ".xml");
        ed.writeDoc(f.toString(), "utf-8");
        return new String(Files.readAllBytes(f), StandardCharsets.UTF_8);
    }

    @Test
    void reopeningWrittenBookKeepsOneDateStyle() throws Exception {
        // Two open-write cycles, so the second open reads a book whose styles already include
        // datedef.
        String xml = write(open(write(open(BOOK))));
        // With limit -1, split keeps trailing empty pieces, so the piece count minus one is the
        // number of occurrences. One match gives two pieces, for a count of 1.
        assertEquals(1, xml.split("ss:ID=\"datedef\"", -1).length - 1, xml);
    }

    @Test
    void findsSheetByName() throws Exception {
        // Row and column are 1-based here: (1,1) is the first cell of the second sheet.
        assertEquals("c", open(BOOK).getSheet("二枚目").getValue(1, 1));
    }

    @Test
    void searchCellReportsZeroWhenNotFound() throws Exception {
        assertArrayEquals(new int[] { 0, 0 }, open(BOOK).getSheet(0).searchCell("x"));
    }

    @Test
    void setValuePastLastRowAppendsRowsInOrder() throws Exception {
        ExcelSheet sht = open(BOOK).getSheet(0);
        // Three one-cell rows written from row 2, column 1 of a two-row sheet. x replaces b, and y
        // and z lie past the last row, so they must be appended as rows 3 and 4.
        sht.setValue(List.of(List.of("x"), List.of("y"), List.of("z")), 2, 1, null);
        assertEquals(4, sht.getRowCount());
        assertEquals("a x y z", sht.getValue(1, 1) + " " + sht.getValue(2, 1) + " " + sht.getValue(3, 1) + " "
                + sht.getValue(4, 1));
    }
}

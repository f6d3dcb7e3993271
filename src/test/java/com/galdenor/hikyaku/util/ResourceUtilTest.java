/*
 * Checks that splitCsv removes quotes from quoted values and keeps empty fields, both between
 * quoted fields and at the start of the line.
 */
package com.galdenor.hikyaku.util;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;

/** ResourceUtil の CSV 分割 */
class ResourceUtilTest {

    @Test
    void keepsEmptyFieldBetweenQuotedFields() {
        assertEquals(List.of("東京", "", "大阪", "4"), ResourceUtil.splitCsv("\"東京\",,\"大阪\",4"));
    }

    @Test
    void keepsEmptyFirstField() {
        assertEquals(List.of("", "b", "c"), ResourceUtil.splitCsv(",b,c"));
    }
}

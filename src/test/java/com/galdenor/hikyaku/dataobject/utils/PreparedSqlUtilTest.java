/*
 * Reads an SQL template from a UTF-8 byte stream through PreparedSqlUtil.getSql with an empty
 * parameter list, and compares the text that comes back.
 */
package com.galdenor.hikyaku.dataobject.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.jupiter.api.Test;

/** SQL ファイルの読み込み（issue 14） */
class PreparedSqlUtilTest {

    @Test
    void readsBlockCommentOverSeveralLines() throws Exception {
        String src = "/* children of\n   a group */\nSELECT BELONG_ID FROM M_BELONG\n"
                + "/*EQ*/ WHERE GROUP_ID = /*?GroupId*/'0'";
        String sql = PreparedSqlUtil.getSql(new ByteArrayInputStream(src.getBytes(StandardCharsets.UTF_8)),
                List.of());
        assertEquals("/* children of\n   a group */\nSELECT BELONG_ID FROM M_BELONG\n"
                + "  WHERE GROUP_ID = /*?GroupId*/'0'", sql);
    }
}

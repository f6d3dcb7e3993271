/*
 * Checks both directions of katakana width conversion for vu, which becomes half-width u plus a
 * dakuten. A dakuten after a kana with no voiced full-width form stays a half-width mark.
 */
package com.galdenor.hikyaku.util;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/** TextUtil の全角・半角カナ変換 */
class TextUtilTest {

    @Test
    void zenkakuVuBecomesHankakuUWithDakuten() {
        assertEquals("ｳﾞｧｲｵﾘﾝ", TextUtil.kanaZen2Han("ヴァイオリン"));
    }

    @Test
    void hankakuUWithDakutenBecomesVuAndOtherMarksStay() {
        assertEquals("ヴァイオリン", TextUtil.kanaHan2Zen("ｳﾞｧｲｵﾘﾝ"));
        assertEquals("アﾞ", TextUtil.kanaHan2Zen("ｱﾞ"));
    }
}

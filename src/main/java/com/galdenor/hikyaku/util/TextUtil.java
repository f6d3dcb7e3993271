/*
 * Static helpers convert text between character forms: full-width and half-width alphanumerics and
 * symbols, hiragana and katakana, and half-width and full-width katakana, plus an HTML-oriented
 * string conversion and a line wrapper. Each kana and width converter reads the input one char at
 * a time and builds a new string. It maps a char either by a fixed code-point offset or by its
 * position in a pair of parallel tables, which must keep the same order and length. Kana
 * conversion uses Unicode normalization to join or split voiced and semi-voiced marks.
 */
package com.galdenor.hikyaku.util;

import java.text.BreakIterator;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 文字列操作ユーティリティクラス
 * <br>
 * <pre><b>概要</b>
 * 文字列操作に関するユーティリティを提供します。
 * </pre>
 */
public class TextUtil {
	
	/**
	 * ２バイト文字列変換表記（全角）.
	 */
	private static final String ZENKAKU=("　＋−＊／＝｜！？”＃＠＄％＆’｀（）［］，．；：＿＜＞＾");
	/**
	 * ２バイト文字列変換表記（半角）.
	 */
	private static final String HANKAKU=(" +-*/=|!?\"#@$%&'`()[],.;:_<>^");
	
	/**
	 * ２バイト文字列変換表記（半角カナ）.
	 */
	private static final String HANKANA = "ｱｲｳｴｵｧｨｩｪｫｶｷｸｹｺｻｼｽｾｿﾀﾁﾂｯﾃﾄﾅﾆﾇﾈﾉﾊﾋﾌﾍﾎﾏﾐﾑﾒﾓﾔﾕﾖｬｭｮﾗﾘﾙﾚﾛﾜｦﾝｰ､｡";
	/**
	 * ２バイト文字列変換表記（全角カナ）.
	 */
	private static final String ZENKANA = "アイウエオァィゥェォカキクケコサシスセソタチツッテトナニヌネノハヒフヘホマミムメモヤユヨャュョラリルレロワヲンー、。";
	/**
	 * ２バイト文字列変換表記（半角濁・半濁点）.
	 */
	private static final String DAKUTEN = "ﾞﾟ";
	/**
	 * 結合用の濁点・半濁点（DAKUTEN と同じ並び）.
	 */
	private static final String COMBDAKU = "\u3099\u309a";
	
	/**
	 * jsp向け文字列変換機能です。
     * HTML出力用にNullの場合可能を空文字に任意文字コードへ変換します。
	 * @param dt 変換目的文字列オブジェクト
	 * @param chrCd 目的文字コード
	 * @return jsp向け文字列
	 */
	public static final String cnvJsp(Object dt,String chrCd) {
		if( dt == null ) {
			return "";
		}
		// Non-null input is turned into a string and passed through ComUtils.filter, and that
		// result goes to ComUtils.win2sun together with chrCd.
		return ComUtils.win2sun(ComUtils.filter(dt.toString()),chrCd);
	}

	/**
	 * ワードラップ表示を行うためにテキストを分解します。<br>
	 * 引用文や改行みたいな動的表記におけるインターフェースの賢い文字列分割機能です。
	 * @param dt 分割対象文字列
	 * @param len 分割文字数
	 * @return 分割文字列群
	 */
	public static final List<String> wordWrap(String dt,int len) {
		
		List<String> ret = new ArrayList<String>();
		// Null or empty text gives an empty list, and a len below 1 gives a one-element list
		// holding the whole text.
		if(dt == null || dt.length() == 0 ) {
			return ret;
		}
		if( len < 1 ) {
			ret.add(dt);
			return ret;
		}
		// Segments between Japanese line-break boundaries are never split, so a segment wider than
		// len becomes a line of its own that exceeds the width.
		BreakIterator bi = BreakIterator.getLineInstance(Locale.JAPAN);
		bi.setText(dt);
		int stp = bi.first();
		StringBuilder sb = new StringBuilder();
		int lnd = 0;
		
		for( int enp = bi.next(); enp != BreakIterator.DONE; enp = bi.next()) {
			String cdt = dt.substring(stp,enp);
			// ASCIIは１バイト、その他は２バイトとして長さを加算
			int dln = cdt.length();
			try {
			    // A segment counts one per char only when its UTF-8 byte length equals its char
			    // count, which means pure ASCII; otherwise every char counts two, ASCII included.
			    // For example, "ab " counts 3, and "あい" has 6 bytes against 2 chars, so it counts
			    // 4.
			    if(dln != cdt.getBytes("utf-8").length) {
			        dln = dln + dln; // 一文字を2バイトとみなす。 
			    }
			} catch(Exception xe) {
			    // If the encoding lookup fails, the stack trace is printed and the plain char
			    // count is kept.
			    xe.printStackTrace();
			}
			// With len 6, after "ab " (3) the segment "あい" (4) gives 7 > 6, so "ab " is emitted
			// and the next line starts at width 4.
			if((lnd + dln) > len ) {
				// This keeps an empty line out of the result when the first segment alone already
				// exceeds len.
				if(sb.length() > 0 ) {
					ret.add(sb.toString());
				}
				sb.setLength(0);
				lnd = 0;
			}
			sb.append(cdt);
			lnd += dln;
			stp = enp;
		}
		// 最後の残りをappend
		if(sb.length() > 0 ) {
			ret.add(sb.toString());
		}
		return ret;
	}
	
	/**
	 * 文字列のカタカナをひらがなに変換します。
	 * @param org 元の文字列
	 * @return 変換後の文字列
	 */
	public static final String cnvKata2Hira(String org) {
		if( org == null ) {
			return "";
		}
		StringBuffer sb = new StringBuffer();
		for( int i = 0 ; i < org.length() ; i++ ) {
			char chr = org.charAt(i);
			// Chars U+30A0 to U+30FA move down by 96, the gap between the katakana and hiragana
			// blocks, so ア U+30A2 becomes あ U+3042. ー (U+30FC) is outside the range and stays
			// unchanged.
			if( chr >= '\u30a0' && chr <= '\u30fa' ) {
				chr -= 96;
			}
			sb.append(chr);
		}
		return sb.toString();
	}
	/**
	 * 文字列のひらがなをカタカナ変換します。
	 * @param org 元の文字列
	 * @return 変換後の文字列
	 */
	public static final String cnvHira2Kata(String org) {
		if( org == null ) {
			return "";
		}
		StringBuffer sb = new StringBuffer();
		for( int i = 0 ; i < org.length() ; i++ ) {
			char chr = org.charAt(i);
			// Chars U+3040 to U+3096 move up by 96, so わ U+308F becomes ワ U+30EF.
			if( chr >= '\u3040' && chr <= '\u3096' ) {
				chr += 96;
			}
			sb.append(chr);
		}
		return sb.toString();
	}
	/**
	 * 全角の英数字・記号を半角に変換します。<br/>
	 * ひらがな・カタカナや漢字はそのままです。
	 * @param org 元の文字列
	 * @return 変換後の文字列
	 */
	public static final String cnv2Han(String org) {
		if( org == null ) {
			return "";
		}
		StringBuffer sb = new StringBuffer();
		for( int i = 0 ; i < org.length() ; i++ ) {
			char chr = org.charAt(i);
			// asciiへ変換
			if( chr >= '０' && chr <= '９' ) {
				// Full-width digits and letters lie at a fixed distance from ASCII, so subtracting
				// the gap between the range starts maps '５' to '5' and 'ｂ' to 'b'.
				chr -= ('０' - '0');
			} else if( chr >= 'Ａ' && chr <= 'Ｚ' ) {
				chr -= ('Ａ' - 'A');
			} else if( chr >= 'ａ' && chr <= 'ｚ' ) {
				chr -= ('ａ' - 'a');
			} else {
				int ix = -1;
				// Other chars are looked up in ZENKAKU and replaced by the char at the same index
				// in HANKAKU, so '＠' becomes '@'. Chars found in neither table, such as kana and
				// kanji, pass through.
				if( (ix = ZENKAKU.indexOf(chr)) > -1 ) {
					chr = HANKAKU.charAt(ix);
				}
			}
			sb.append(chr);
		}
		return sb.toString();
	}
	/**
	 * ASCIIを全角に変換します。<br/>
	 * ひらがな・カタカナや漢字はそのままです。
	 * @param org 元の文字列
	 * @return 変換後の文字列
	 */
	public static final String cnv2Zen(String org) {
		if( org == null ) {
			return "";
		}
		StringBuffer sb = new StringBuffer();
		for( int i = 0 ; i < org.length() ; i++ ) {
			char chr = org.charAt(i);
			// 全角へ変換
			if( chr >= '0' && chr <= '9' ) {
				// The same gap is added in reverse, so '7' becomes '７'.
				chr += ('０' - '0');
			} else if( chr >= 'A' && chr <= 'Z' ) {
				chr += ('Ａ' - 'A');
			} else if( chr >= 'a' && chr <= 'z' ) {
				chr += ('ａ' - 'a');
			} else {
				int ix = -1;
				// A HANKAKU index selects the ZENKAKU char, so the two tables must stay aligned
				// char for char.
				if( (ix = HANKAKU.indexOf(chr)) > -1 ) {
					chr = ZENKAKU.charAt(ix);
				}
			}
			sb.append(chr);
		}
		return sb.toString();	}
	
	/**
	 * 英数字をasciiの英小文字・数字に変換します。その他の文字は除かれます。
	 * @param org 元の文字列
	 * @return 変換後の文字列
	 */
	public static final String cnv2Asc(String org) {
		if( org == null ) {
			return "";
		}
		StringBuffer sb = new StringBuffer();
		for( int i = 0 ; i < org.length() ; i++ ) {
			// getNumericValue gives 0–9 for digits, 10–35 for Latin letters of either case or
			// width, and a negative value for chars without a value, which are dropped. forDigit
			// in radix 36 returns a lowercase ASCII char, so 'Ａ' gives 10 and then 'a', and 'あ' is
			// dropped.
			int nv = Character.getNumericValue(org.charAt(i));
			if( nv > -1 ) {
				sb.append(Character.forDigit(nv,36));
			}
		}
		return sb.toString();	
	}
	
	/**
	 * 半角カナを全角カナ文字に変換します。
	 * @param org 元の文字列
	 * @return 変換後の文字列
	 */
	public static final String kanaHan2Zen(String org) {
		if( org == null ) {
			return "";
		}
		StringBuffer sb = new StringBuffer();
		for( int i = 0 ; i < org.length() ; i++ ) {
			char cr = org.charAt(i);
			int idx;
			// カナが存在したら
			if( (idx = HANKANA.indexOf(cr)) >= 0 ) {
				// The half-width marks ﾞ and ﾟ are not in HANKANA, so they reach the next check
				// unchanged.
				cr = ZENKANA.charAt(idx);
			}
			// 濁点・半濁点は直前の文字と合成する
			if( (idx = DAKUTEN.indexOf(cr)) >= 0 && sb.length() > 0 ) {
				// 直前の文字と結合用の濁点(U+3099)・半濁点(U+309A)を正規化で合成する。
				// 例：カ→ガ、ウ→ヴ、ハ→パ。合成できない文字の後や文字列の先頭の印はそのまま残す。
				String cmp = Normalizer.normalize(sb.charAt(sb.length() - 1) + COMBDAKU.substring(idx, idx + 1), Normalizer.Form.NFC);
				// A one-char composition replaces the previous char and consumes the mark;
				// otherwise the half-width mark is appended as it is. For example, ﾀ becomes タ,
				// and then タ plus U+3099 composes to ダ.
				if( cmp.length() == 1 ) {
					cr = cmp.charAt(0);
					sb.setLength(sb.length()-1);
				}
			}
			sb.append(cr);
		}
		return sb.toString();	
	}
	/**
	 * 全角カナを半角カナ文字に変換します。濁音・半濁音は半角カナと濁点・半濁点に分けて変換します。
	 * @param org 元の文字列
	 * @return 変換後の文字列
	 */
	public static final String kanaZen2Han(String org) {
		if( org == null ) {
			return "";
		}
		StringBuffer sb = new StringBuffer();
		for( int i = 0 ; i < org.length() ; i++ ) {
			char cr = org.charAt(i);
			// 濁音・半濁音は元のカナと結合用の濁点(U+3099)・半濁点(U+309A)に分解して判定する（ヴ→ウ＋濁点）
			String dcm = Normalizer.normalize(String.valueOf(cr), Normalizer.Form.NFD);
			// For ガ the decomposition is カ followed by U+3099, so baseCr is カ; for unvoiced kana
			// baseCr equals cr.
			char baseCr = dcm.charAt(0);
			int idx;
			// カナが存在したら
			if( (idx = ZENKANA.indexOf(cr)) >= 0 ) {
				cr = HANKANA.charAt(idx);
			} else if( dcm.endsWith(COMBDAKU.substring(0, 1)) && (idx = ZENKANA.indexOf(baseCr)) >= 0 ) {
				// The half-width base is written here and the mark is appended after the if chain,
				// so ガ becomes ｶﾞ and パ becomes ﾊﾟ through the next branch.
				sb.append(HANKANA.charAt(idx));
				cr = DAKUTEN.charAt(0);
			} else if( dcm.endsWith(COMBDAKU.substring(1)) && (idx = ZENKANA.indexOf(baseCr)) >= 0 ) {
				sb.append(HANKANA.charAt(idx));
				cr = DAKUTEN.charAt(1);
			}
			sb.append(cr);
		}
		return sb.toString();	
	}
	/**
	 * Textユーティリティテストコードです。
	 * @param args
	 */
	public static void main(String[] args) {
		// The sample calls print each converter's result for fixed inputs to standard output.
		System.out.println("-------- TextUtil Exec Sample -----------------------");
		System.out.println(new StringBuilder(" cnvJsp(\"<in& \">\") is ").append(cnvJsp("<in& \">","Sift_JIS")).toString());
		System.out.println(new StringBuilder(" cnv2Han(\"AXdfあＡＸ＠％０９ｂｚ\") is ").append(cnv2Han("AXdfあＡＸ＠％０９ｂｚ")).toString());
		System.out.println(new StringBuilder(" cnv2Asc(\"AXdfあＡＸ＠％０９ｂｚ\") is ").append(cnv2Asc("AXdfあＡＸ＠％０９ｂｚ")).toString());
		System.out.println(new StringBuilder(" cnv2Zen(\"AXdfあＡＸ@%09ｂｚ\") is ").append(cnv2Zen("AXdfあＡＸ@%09ｂｚ")).toString());
		System.out.println(new StringBuilder(" cnvKata2Hira(\"AXアワあわＡＸ@%09\") is ").append(cnvKata2Hira("AXアワあわＡＸ@%09")).toString());
		System.out.println(new StringBuilder(" cnvHira2Kata(\"AXアワあわＡＸ@%09\") is ").append(cnvHira2Kata("AXアワあわＡＸ@%09")).toString());
		System.out.println(new StringBuilder(" kanaHan2Zen(\"ｱｶﾞﾊﾟｯﾜ､。ﾀﾞｬaZ9アガパッワ、。ダャ\") is ").append(kanaHan2Zen("ｱｶﾞﾊﾟｯﾜ､。ﾀﾞｬaZ9アガパッワ、。ダャ")).toString());
		System.out.println(new StringBuilder(" kanaZen2Han(\"ｱｶﾞﾊﾟｯﾜ､。ﾀﾞｬaZ9アガパッワ、。ダャ\") is ").append(kanaZen2Han("ｱｶﾞﾊﾟｯﾜ､。ﾀﾞｬaZ9アガパッワ、。ダャ")).toString());
		System.out.println("-------- TextUtil Sample End  -----------------------");
	}
}

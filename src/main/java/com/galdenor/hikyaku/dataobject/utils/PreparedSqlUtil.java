package com.galdenor.hikyaku.dataobject.utils;

import com.galdenor.hikyaku.dataobject.DetailItemsInterface;
import com.galdenor.hikyaku.dataobject.PreparedItems;
import com.galdenor.hikyaku.dataobject.RetrieveKeysInterface;
import com.galdenor.hikyaku.util.ComUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PreparedSqlUtil {
    public static final InputStream getResource() {
        // Frame 0 is this method and frame 1 its caller, so cnvFilePath's frame 2 is the caller's
        // caller; calling this through an extra helper changes which SQL file is found.
        Throwable t = new Throwable();
        StackTraceElement[] elem = t.getStackTrace();

        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        String fl = cnvFilePath(elem);
        InputStream is = cl.getResourceAsStream(fl);
        // When the context class loader misses, the root URL of the class's own jar or directory
        // is found by cutting its package path off the .class URL. The file path is then appended
        // to that root with '/' separators. Any failure is printed and null is returned.
        if (is == null) {
            try {
                Class<?> c = Class.forName(elem[2].getClassName());
                URL u = c.getResource(c.getSimpleName() + ".class");
                String s = u.toExternalForm();
                String jar =
                        s.substring(0, s.lastIndexOf(c.getPackage()
                                .getName().replace(".", "/")));
                URL ul = new URL(jar + fl.replace(File.separatorChar, '/'));
                is = ul.openStream();
            } catch(Exception ex) {
                ex.printStackTrace();
            }
        }
        return is;
    }

    public static final InputStream getResource(final String path) {
        Throwable t = new Throwable();
        StackTraceElement[] elem = t.getStackTrace();
        StringBuilder sb = new StringBuilder();

        // The file is looked up in the converted directory by name only, e.g. "Foo_find.sql" for
        // frame class com.x.Foo and method find.
        sb.append(ComUtils.convPath(path, true));
        String fp = cnvFilePath(elem);
        int k = fp.lastIndexOf(File.separator);
        sb.append(fp.substring(k + 1));

        File fl = new File(sb.toString());
        // Both a missing file and a failed open give null rather than an exception.
        if (!fl.exists()) {
            return null;
        }
        try {
            return new FileInputStream(fl);
        } catch(Exception e) {
            return null;
        }
    }

    /**
     * Example: class com.x.Foo and method find give "com/x/Foo_find.sql" when the separator is
     * '/'.
     */
    private static String cnvFilePath(StackTraceElement[] elements) {
        StringBuilder sb = new StringBuilder();
        sb.append(elements[2].getClassName().replace('.', File.separatorChar));
        sb.append("_");
        sb.append(elements[2].getMethodName());
        sb.append(".sql");
        return sb.toString();
    }

    public static final String getSql(InputStream is, List<String> del)
            throws IOException {
        // Decoded with the platform default charset, since no charset is passed to the reader.
        BufferedReader br = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String buf = br.readLine();
        while (buf != null) {
            // No newline is added while the buffer is still empty, so leading lines that delLine
            // blanks out collapse instead of leaving empty lines.
            if (sb.length() > 0) {
                sb.append("\n");
            }
            sb.append(delLine(buf, del));
            buf = br.readLine();
        }
        return sb.toString();
    }

    private static String delLine(String buf, List<String> del) {
        String chk = buf.trim().toUpperCase();

        /* 同じ行で閉じないコメントはそのまま残す */
        if (!chk.startsWith("/*") || chk.indexOf("*/") < 0) {
            return buf;
        }
        String cv = chk.substring(2, chk.indexOf("*/"));
        if (del.contains(cv)) {
            return "";
        }
        return buf.replaceFirst("/\\*\\S*?\\*/", " ");
    }

    public static final List<String> getKeyName(String buf) {
        List<String> knm = new ArrayList<>();
        int k = buf.indexOf("/*?");
        int e;

        while(k >= 0) {
            e = buf.indexOf("*/", k);
            knm.add(buf.substring(k + 3, e).toUpperCase());
            k = buf.indexOf("/*?", e);
        }
        return knm;
    }

    public static final String cnvINParm(String buf) {
        String ret = buf.replaceAll("/\\*\\?.*?\\*/'.*?'", "?");

        return ret.replaceAll("'.*?'/\\*\\?.*?\\*/", "?");
    }

    public static final RetrieveKeysInterface setKeys(
            final RetrieveKeysInterface rki, final PreparedItems pi) {
        rki.setPkeyFld(pi.getRetFld());
        for (Map<String, String> mval : pi.getRetVal()) {
            List<String> val = new ArrayList<>();
            for (String fld : pi.getRetFld()) {
                // Values follow the order of the returned field list; a field missing from a row
                // gives null in that position.
                val.add(mval.get(fld));
            }
            rki.addKey(val);
        }
        return rki;
    }

    public static final DetailItemsInterface setVals(
            final DetailItemsInterface dii, final PreparedItems pi) {
        // Only the first row is used; an empty row list makes get(0) throw
        // IndexOutOfBoundsException.
        Map<String, String> mval = pi.getRetVal().get(0);

        for (String fld : pi.getRetFld()) {
            dii.setFldValue(fld, mval.get(fld));
        }
        for (DetailItemsInterface.COMMFLD fld : DetailItemsInterface.COMMFLD.values()) {
            // Common fields missing from the row are skipped, so dii keeps whatever values it held
            // before.
            if (mval.containsKey(fld.getVal())) {
                dii.setCommFld(fld, mval.get(fld.getVal()));
            }
        }
        return dii;
    }
}

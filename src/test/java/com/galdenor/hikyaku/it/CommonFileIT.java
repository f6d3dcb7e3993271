/*
 * Exercises the shared file screen through DistributeServlet after a guest login. Uploads are
 * multipart posts of random bytes that are then checked byte for byte against the temporary file
 * the server reports, or refused by size. The other tests cover the empty upload form, the return
 * to the form with its values kept, a download streamed from under a base folder, and refusal of a
 * parent-folder reference. Every test opens its own client session.
 */
package com.galdenor.hikyaku.it;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

/** 共通画面：ファイルのアップロード・ダウンロード、入力画面への遷移と戻り（issue 7） */
class CommonFileIT {

    /**
     * Fills n random bytes and overwrites the last two with CR and LF, so the payload ends in a
     * line break just before the multipart boundary and the byte comparison covers that case; n
     * below 2 fails on a negative index.
     */
    private static byte[] data(int n) {
        byte[] b = new byte[n];
        new Random().nextBytes(b);
        b[n - 2] = '\r';
        b[n - 1] = '\n';
        return b;
    }

    /**
     * The bytes go up as the file field upfile with the name up.bin, and kv supplies the other
     * form fields as name and value pairs.
     */
    private static String upload(WebClient wc, byte[] dt, String... kv) throws Exception {
        return wc.postMultipart("DistributeServlet", WebClient.form(kv), "upfile", "up.bin", dt);
    }

    @Test
    void uploadedFileArrivesByteForByte() throws Exception {
        WebClient wc = new WebClient();
        // A blank user ID and password give the guest login that LoginIT checks.
        wc.login("", "");
        byte[] dt = data(20000);
        String page = upload(wc, dt, "pluginId", "HikyakuCmsMain", "processId", "file", "action", "upload",
                "fileWrite", "yes");
        assertTrue(page.contains("アップロードしました"), page);
        // DOTALL lets the middle .* cross the lines between the fileName cell and the tempFilePath
        // cell, and the lazy groups with \s* drop the whitespace around each value.
        Matcher m = Pattern.compile("<td id=\"fileName\">\\s*(.*?)\\s*</td>.*<td id=\"tempFilePath\">\\s*(.*?)\\s*</td>",
                Pattern.DOTALL).matcher(page);
        assertTrue(m.find(), page);
        assertEquals("up.bin", m.group(1));
        // The page reports the server's temporary path and the test reads it directly, so server
        // and test must share one file system; the file is deleted afterwards.
        Path tmp = Path.of(m.group(2));
        assertArrayEquals(dt, Files.readAllBytes(tmp));
        Files.delete(tmp);
    }

    @Test
    void uploadOverMaxSizeIsRefused() throws Exception {
        WebClient wc = new WebClient();
        wc.login("", "");
        String page = upload(wc, data(2048), "pluginId", "HikyakuCmsMain", "processId", "file", "action", "upload",
                "fileWrite", "yes", "maxSize", "1k");
        assertTrue(page.contains("ファイルサイズが上限（1k）を超えています。"), page);
        assertFalse(page.contains("アップロードしました"), page);
    }

    @Test
    void noProcessShowsUploadForm() throws Exception {
        WebClient wc = new WebClient();
        wc.login("", "");
        String page = wc.call("file", "uploadini");
        assertTrue(page.contains("enctype=\"multipart/form-data\""), page);
        assertTrue(page.contains("type=\"file\""), page);
    }

    @Test
    void previousProcessReturnsToFormWithValues() throws Exception {
        WebClient wc = new WebClient();
        wc.login("", "");
        // The back action must redraw the upload form and keep the maxSize value that was sent,
        // here 100k.
        String page = wc.call("file", "uploadback", "maxSize", "100k");
        assertTrue(page.contains("type=\"file\""), page);
        assertTrue(page.contains("name=\"maxSize\" id=\"maxSize\" value=\"100k\""), page);
    }

    @Test
    void downloadStreamsFileUnderBaseFolder() throws Exception {
        // The nanoTime suffix keeps the folder unique across runs; the server must resolve PassTag
        // downloadBase to /tmp/hikyaku/download for FilePass to reach it.
        String sub = "it" + System.nanoTime();
        Path dir = Files.createDirectories(Path.of("/tmp/hikyaku/download", sub));
        byte[] dt = data(5000);
        Files.write(dir.resolve("dl.bin"), dt);
        try {
            WebClient wc = new WebClient();
            wc.login("", "");
            wc.call("file", "download", "PassTag", "downloadBase", "FilePass", sub, "FileName", "dl.bin");
            assertEquals(200, wc.last.statusCode());
            assertArrayEquals(dt, wc.last.body());
            assertTrue(wc.last.headers().firstValue("Content-Disposition").orElse("").contains("dl.bin"));
        } finally {
            // The file goes first because Files.delete throws on a directory that is not empty.
            Files.delete(dir.resolve("dl.bin"));
            Files.delete(dir);
        }
    }

    @Test
    void downloadWithParentReferenceIsRefused() throws Exception {
        WebClient wc = new WebClient();
        wc.login("", "");
        // FilePass .. points above the base folder, so the request must end in an error page
        // instead of a file.
        String page = wc.call("file", "download", "PassTag", "downloadBase", "FilePass", "..", "FileName", "passwd");
        assertTrue(page.contains("不正なファイル指定です"), page);
    }
}

package com.galdenor.hikyaku.util;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.mail.BodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

/** MailSendUtil（と SmtpAuth）をループバックの SMTP サーバに送る（issue 7） */
class MailSendUtilTest {

    private GreenMail smtp;

    @BeforeEach
    void start() {
        // Port 0 with dynamicPort lets the server take a free port, which newMail reads back
        // through getSmtp().getPort().
        smtp = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP).dynamicPort());
        smtp.start();
    }

    @AfterEach
    void stop() {
        smtp.stop();
    }

    private MailSendUtil newMail() {
        MailSendUtil ms = new MailSendUtil();
        ms.setSmtpAddress("127.0.0.1");
        ms.setSmtpPort(smtp.getSmtp().getPort());
        ms.setMailFrom("cms@example.com");
        ms.addSendTo("taro@example.com");
        ms.setSubject("お知らせ");
        ms.setText("本文です。");
        return ms;
    }

    @Test
    void sendsTextMail() throws Exception {
        newMail().sendTextMessage();
        MimeMessage[] got = smtp.getReceivedMessages();
        assertEquals(1, got.length);
        assertEquals("お知らせ", got[0].getSubject());
        assertEquals("cms@example.com", got[0].getFrom()[0].toString());
        assertEquals("本文です。", ((String) got[0].getContent()).trim());
    }

    @Test
    void secondSendGoesToTheNewlySetServer() throws Exception {
        // Sends first to the default server, so the next sender, built afterwards with another
        // port and sender address, must not reuse the first one's settings.
        newMail().sendTextMessage();
        GreenMail other = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP).dynamicPort());
        other.start();
        try {
            MailSendUtil ms = newMail();
            ms.setSmtpPort(other.getSmtp().getPort());
            ms.setMailFrom("info@example.com");
            ms.sendTextMessage();
            // The first server still holds only the earlier message, so the second mail went only
            // to the new port.
            assertEquals(1, smtp.getReceivedMessages().length);
            MimeMessage[] got = other.getReceivedMessages();
            assertEquals(1, got.length);
            assertEquals("info@example.com", got[0].getFrom()[0].toString());
        } finally {
            other.stop();
        }
    }

    @Test
    void sendsMailWithAttachmentThroughSmtpAuth() throws Exception {
        // Registers a login on the server, so the authenticated send must present these
        // credentials.
        smtp.setUser("cms@example.com", "cmsuser", "secret");
        Path att = Files.createTempFile("hikyaku", ".txt");
        Files.writeString(att, "添付の中身", StandardCharsets.UTF_8);
        try {
            MailSendUtil ms = newMail();
            ms.setSmtpAuth(true);
            ms.setSmtpUser("cmsuser");
            ms.setSmtpPassword("secret");
            ms.addSendFile(att.toString());
            ms.sendMimeMessage();
        } finally {
            // Deleted before the checks; the received message already carries the attachment's
            // bytes.
            Files.delete(att);
        }
        MimeMessage[] got = smtp.getReceivedMessages();
        assertEquals(1, got.length);
        MimeMultipart mp = (MimeMultipart) got[0].getContent();
        // The text body is expected as part 0 and the file as part 1. The file is named by the
        // temp file's bare name, not its full path.
        assertEquals(2, mp.getCount());
        assertEquals("本文です。", ((String) mp.getBodyPart(0).getContent()).trim());
        BodyPart file = mp.getBodyPart(1);
        assertEquals(att.getFileName().toString(), file.getFileName());
        assertEquals("添付の中身", new String(file.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }
}

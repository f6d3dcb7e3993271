/*
 * Holds everything needed for one SMTP mail in mutable fields and sends it as plain text or as a
 * multipart message with file attachments. The fields are filled by the setters or from a resource
 * bundle through setProperties. Both send methods run the same steps: checkRequired validates the
 * fields, getSession turns the SMTP settings into a JavaMail Session, and getMimeMessage adds
 * recipients, From, subject and sent date. Only after that is the body set and Transport.send
 * called. Fields are kept after sending, so one instance can send again with the same or changed
 * settings.
 */
package com.galdenor.hikyaku.util;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;

public class MailSendUtil{

    // Mail送信する時に必要な情報
    private String _smtpAddress = null;
    /**
     * Stays -1 until set; getSession passes only a port above zero to JavaMail, so 0 or -1 leaves
     * the port at JavaMail's default.
     */
    private int _smtpPort = -1;
    private String _mailFrom = null;
    /**
     * When true, getSession adds mail.smtp.auth and builds an authenticator from _smtpUser and
     * _smtpPassword; when false those two fields are not read.
     */
    private boolean _smtpAuth = false;
    private String _smtpUser = null;
    private String _smtpPassword = null;
    /**
     * The recipient lists start empty, and the setters swap a null argument for a new list. The
     * list setters store the caller's list itself, so later add calls write into that same list.
     */
    private List<String> _sendTo = new ArrayList<String>();
    private List<String> _sendCC = new ArrayList<String>();
    private List<String> _sendBCC = new ArrayList<String>();
    private String _subject = null;
    private String _text = null;
    /**
     * Paths of files to attach; only sendMimeMessage reads them, one MIME part per entry in list
     * order.
     */
    private List<String> _sendFile = new ArrayList<String>();
    // 送信に利用する文字セット
    private final String CHAR_SET = "iso-2022-jp";

    /** Create Instance */
    public MailSendUtil(){
    }

    // ---------- Common Mail Send Method ----------
    /** テキストメールを送信 */
    public void sendTextMessage()
        throws IllegalArgumentException, MessagingException, AddressException, MessagingException{
        // 必須条件チェック
        checkRequired();

        // SESSION創成
        Session ss = getSession();

        // MimeMessage作成
        MimeMessage mm = getMimeMessage(ss);
        // テキストメッセージ設定
        mm.setText(_text, CHAR_SET);

        // SendMail
        Transport.send(mm);
    }

    /** マルチパート(添付ファイル付き)メールを送信 */
    public void sendMimeMessage()
        throws IllegalArgumentException, MessagingException, AddressException
            , MessagingException, UnsupportedEncodingException{

        // 必須条件チェック
        checkRequired();

        // SESSION創成
        Session ss = getSession();

        // MimeMessage作成
        MimeMessage mm = getMimeMessage(ss);

        // 本文と添付ファイルをMultipartとして設定
        mm = setMultipart(mm);

        // SendMail
        Transport.send(mm);
    }

    /** 必須チェック */
    private void checkRequired() throws IllegalArgumentException {
        // These checks run before any session or message is built, so a missing value fails with
        // IllegalArgumentException. Only null is rejected here.
        if (_smtpAddress == null){
            throw new IllegalArgumentException("SMTP Address is null.");
        }

        if (_mailFrom == null){
            throw new IllegalArgumentException("Mail From is null.");
        }

        // To needs at least one entry, while CC, BCC, subject and attachments may be empty.
        if (_sendTo == null || _sendTo.size() == 0){
            throw new IllegalArgumentException("Mail To is null.");
        }
    }

    /** Mailに必要となるSmtpSessionを作成 */
    private Session getSession(){
        // SESSION生成に必要となるPropertyの定義
        Properties p = new Properties();
        p.put("mail.smtp.host", _smtpAddress); // SMTP Server Host Name or IP Address

        p.put("mail.from", _mailFrom);

        // SMTPのPort指定があれば設定
        if (_smtpPort > 0){
            p.put("mail.smtp.port", _smtpPort);
        }
        // SMTP Authがない場合にはAuth不要のSessionを作成
        if (!_smtpAuth){
            // A new Properties object and session are built on every call, so settings changed
            // through the setters take effect on the next send.
            return Session.getInstance(p);
        }
        // Authenticationが必要な場合
        else {
            // Authenticator生成
            SmtpAuth sa = new SmtpAuth(_smtpUser, _smtpPassword);
            // mail.smtp.auth指定を追加
            p.put("mail.smtp.auth", "true");
            // Authenticatorを指定してSessionを使用する
            return Session.getInstance(p, sa);
        }
    }

    /** MimeMessageの作成 */
    private MimeMessage getMimeMessage(Session ss) throws AddressException, MessagingException{
        // MimeMessage生成
        MimeMessage msg = new MimeMessage(ss);

        // To:宛先の設定
        InternetAddress[] to = new InternetAddress[_sendTo.size()];
        for (int i = 0; i < to.length; i++){
            // The InternetAddress constructor parses each string and throws AddressException on a
            // malformed entry, which abandons the whole message before anything is sent.
            to[i] = new InternetAddress(_sendTo.get(i));
        }
        msg.setRecipients(MimeMessage.RecipientType.TO, to);

        // Cc:宛先の設定
        if (_sendCC != null && _sendCC.size() > 0){
            InternetAddress[] cc = new InternetAddress[_sendCC.size()];
            for (int i = 0; i < cc.length; i ++){
                cc[i] = new InternetAddress(_sendCC.get(i));
            }
            msg.setRecipients(MimeMessage.RecipientType.CC, cc);
        }

        // Bcc:宛先の設定
        if (_sendBCC != null && _sendBCC.size() > 0){
            InternetAddress[] bcc = new InternetAddress[_sendBCC.size()];
            for (int i = 0; i < bcc.length; i ++){
                bcc[i] = new InternetAddress(_sendBCC.get(i));
            }
            msg.setRecipients(MimeMessage.RecipientType.BCC, bcc);
        }

        // From:の設定
        msg.addFrom(InternetAddress.parse(_mailFrom));

        // Subject:の設定
        msg.setSubject(_subject, CHAR_SET);

        // 送信日時:の設定
        msg.setSentDate(new Date());

        // 作成したオブジェクトを返却
        return msg;
    }

    /** 添付ファイルの処理 */
    private MimeMessage setMultipart(MimeMessage msg) throws MessagingException, UnsupportedEncodingException{
        // MimeMultipartを生成
        Multipart mp = new MimeMultipart();

        // 本文のテキストの処理
        // テキスト用のMimeBodyPartを生成して、メッセージをSetして追加
        MimeBodyPart mbpt = new MimeBodyPart();
        // The body text is the first part and each attachment follows it in list order. With an
        // empty _sendFile the message is still multipart, holding only this part. Attachment names
        // are encoded with MimeUtility.encodeWord, which is where the declared
        // UnsupportedEncodingException comes from.
        mbpt.setText(_text, CHAR_SET);
        mp.addBodyPart(mbpt);

        // 添付ファイルの処理
        for (String flnm : _sendFile){
            // MimeBodyPartを生成
            MimeBodyPart mbp = new MimeBodyPart();

            // FileDataSource取得
            FileDataSource fds = new FileDataSource(flnm);
            // DataHandlerをSet
            mbp.setDataHandler(new DataHandler(fds));
            // ファイル名Set
            mbp.setFileName(MimeUtility.encodeWord(fds.getName()));
            // MultiPartに追加
            mp.addBodyPart(mbp);
        }

        // MultiPartを追加
        msg.setContent(mp);

        // 作成したオブジェクトを返却
        return msg;
    }

    // ---------- Getter and Setter ----------
    /** Set SMTP Server Address Name or IP Address */
    public void setSmtpAddress(String smtpAddress){
        _smtpAddress = smtpAddress;
    }

    /** Set SMTP Server Port */
    public void setSmtpPort(int smtpPort){
        _smtpPort = smtpPort;
    }

    /** Set Mail From */
    public void setMailFrom(String mailFrom){
        _mailFrom = mailFrom;
    }

    /** Set Mail To Address */
    public void setSendTo(List<String> sendTo){
        if (sendTo == null){
            sendTo = new ArrayList<String>();
        }
        // The list is stored as given, not copied. A null argument leaves an empty list, so the
        // add calls and checkRequired still work.
        _sendTo = sendTo;
    }

    /** Add Mail To Address */
    public void addSendTo(String sendTo){
        if (sendTo == null){
            return;
        }
        // Null is ignored and duplicates are not removed.
        _sendTo.add(sendTo);
    }

    /** Set Mail CC Address */
    public void setSendCC(List<String> sendCC){
        if (sendCC == null){
            sendCC = new ArrayList<String>();
        }
        _sendCC = sendCC;
    }

    /** Add Mail CC Address */
    public void addSendCC(String sendCC){
        if (sendCC == null){
            return;
        }
        _sendCC.add(sendCC);
    }

    /** Set Mail BCC Address */
    public void setSendBCC(List<String> sendBCC){
        if (sendBCC == null){
            sendBCC = new ArrayList<String>();
        }
        _sendBCC = sendBCC;
    }

    /** Add Mail BCC Address */
    public void addSendBCC(String sendBCC){
        if (sendBCC == null){
            return;
        }
        _sendBCC.add(sendBCC);
    }

    /** Set Mail Subject */
    public void setSubject(String subject){
        _subject = subject;
    }

    /** Set Mail Text */
    public void setText(String text){
        _text = text;
    }

    /** Set SMTP Auth */
    public void setSmtpAuth(boolean smtpAuth){
        _smtpAuth = smtpAuth;
    }

    /** Set SMTP Auth User */
    public void setSmtpUser(String smtpUser){
        _smtpUser = smtpUser;
    }

    /** Set SMTP Auth Password */
    public void setSmtpPassword(String smtpPassword){
        _smtpPassword = smtpPassword;
    }

    /** Set Mail Send File */
    public void setSendFile(List<String> sendFile){
        if (sendFile == null){
            sendFile = new ArrayList<String>();
        }
        _sendFile = sendFile;
    }

    /** Add Mail Send File */
    public void addSendFile(String sendFile){
        if (sendFile == null){
            return;
        }
        _sendFile.add(sendFile);
    }

    /** Propertyファイルの読み込み */
    public void setProperties(String name){
        // ResourceBundle.getBundle throws MissingResourceException when no bundle of this name
        // exists; a missing key inside the bundle only yields null.
        ResourceBundle rb = ResourceBundle.getBundle(name);
        // Scalar settings are always overwritten, so a key absent from the bundle resets its field
        // to null and clears any earlier setter call.
        setSmtpAddress(getResourceValue(rb, "smtpAddress"));
        String prt = getResourceValue(rb, "smtpPort");
        if (prt != null && prt.length() > 0){
            // Integer.parseInt throws NumberFormatException on non-numeric text. For example,
            // smtpPort=587 gives port 587, while an empty value keeps the previous port.
            setSmtpPort(Integer.parseInt(prt));
        }
        setMailFrom(getResourceValue(rb, "mailFrom"));
        String auth = getResourceValue(rb, "smtpAuth");
        if (auth != null && auth.length() > 0){
            // Boolean.parseBoolean gives true only for "true" in any letter case; any other
            // non-empty text turns auth off.
            setSmtpAuth(Boolean.parseBoolean(auth));
        }
        setSmtpUser(getResourceValue(rb, "smtpUser"));
        setSmtpPassword(getResourceValue(rb, "smtpPassword"));
        // Recipients are appended, not replaced, so calling this method twice adds the same
        // address twice.
        addSendTo(getResourceValue(rb, "sendTo"));
        addSendCC(getResourceValue(rb, "sendCC"));
        addSendBCC(getResourceValue(rb, "sendBCC"));
        setSubject(getResourceValue(rb, "subject"));
        setText(getResourceValue(rb, "text"));
    }

    /** Resourceからのデータ取得(失敗時Null) */
    private String getResourceValue(ResourceBundle rb, String key){
        try {
            // Any failure, such as MissingResourceException for an absent key or
            // ClassCastException for a non-string value, becomes null, so callers treat the key as
            // unset.
            return rb.getString(key);
        }
        catch(Exception e){
            return null;
        }
    }

    /** ToString */
    public String toString(){
        // Writes one "name : value" line per field; attachment paths are not included.
        StringBuilder sb = new StringBuilder();

        sb.append("smtpAddress : "); sb.append(_smtpAddress);
        sb.append("\nsmtpPort : "); sb.append(_smtpPort);
        sb.append("\nmailFrom : "); sb.append(_mailFrom);
        sb.append("\nsmtpAuth : "); sb.append(_smtpAuth);
        sb.append("\nsmtpUser : "); sb.append(_smtpUser);
        sb.append("\nsmtpPassword : "); sb.append(_smtpPassword);
        sb.append("\nsendTo : "); sb.append(_sendTo.toString());
        sb.append("\nsendCC : "); sb.append(_sendCC.toString());
        sb.append("\nsendBCC : "); sb.append(_sendBCC.toString());
        sb.append("\nsubject : "); sb.append(_subject);
        sb.append("\ntext : "); sb.append(_text);

        return sb.toString();
    }
}

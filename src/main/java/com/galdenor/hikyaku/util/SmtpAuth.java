/*
 * Supplies the user name and password that MailSendUtil's getSession passes to Session.getInstance
 * when SMTP authentication is on; JavaMail calls getPasswordAuthentication when the server asks
 * for credentials.
 */
package com.galdenor.hikyaku.util;

import javax.mail.Authenticator;
import javax.mail.PasswordAuthentication;

public class SmtpAuth extends Authenticator {

    // smtp server に対する認証情報
    private String _user = null;
    private String _password = null;

    /** Create Instance */
    public SmtpAuth(String user, String password){
        _user = user;
        _password = password;
    }

    /** Override method : Create SmtpAuthorize Object */
    protected PasswordAuthentication getPasswordAuthentication(){
        // Built from the current fields on each call, so a setUser or setPassword after
        // construction changes the credentials handed out next.
        return new PasswordAuthentication(_user, _password);
    }

    /** Setter */
    public void setUser(String user) {
        _user = user;
    }

    public void setPassword(String password) {
        _password = password;
    }
}

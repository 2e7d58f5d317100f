/*
 * Contract for an email sender that is set up through setters for addresses, subject, body,
 * attachment and SMTP host, and then triggered by sendEmail.
 */
package com.pelvovex.fw.util;

import com.pelvovex.fw.business.EmailException;

public interface IEmailService {

    public String getBCC();

    public String getAttachment();

    public String getBody();

    public String getCC();

    public String getFrom();

    public String getSubject();                     
    
    public String getTo();

    /**
     * This is the only member declared to fail, reporting send errors as EmailException.
     */
    public void sendEmail()
            throws EmailException;

    public void setAttachment(String attachment);

    public void setBCC(String bcc);

    public void setBody(String body);

    public void setCC(String cc);

    public void setFrom(String from);

    public void setSubject(String subject);

    public void setTo(String to);

    public String getSmtpHost();

    public void setSmtpHost(String host);

}

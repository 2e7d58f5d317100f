/*
 * Builds and sends one email over SMTP from values held in fields. Callers fill the fields through
 * the setters and then call sendEmail, which reads them all at once. sendEmail takes the SMTP host
 * from GlobalProperties when that gives one, and otherwise from the field. It checks the To
 * address, adds any From, CC and BCC addresses, and sends either plain text or a two-part message
 * with one attached file. Any failure while building or sending is reported as an EmailException.
 */
package com.pelvovex.fw.util;

import com.pelvovex.fw.business.EmailException;

import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

public class EmailService implements IEmailService{

	public static final String SMTP_HOST = "EMAIL.SMTP.HOST";
	public static final String ATTACH_FILE = "EMAIL.ATTACH_FILE";
 
	private String m_sTo = null;
	private String m_sFrom;
	private String m_sBcc;
	private String m_sCc;
	private String m_sSmtpHost = "smtp.mailhost.example";
	private String m_sAttachment;
	private String m_sSubject;
	private String m_sBody;
 
	public EmailService(){
	}

	public String getAttachment() {
		return m_sAttachment;
	}

	public String getBCC() {
		return m_sBcc;
	}

	public String getBody() {
		return m_sBody;
	}

	public String getCC() {
		return m_sCc;
	}

	public String getFrom() {
		return m_sFrom;
	}

	public String getSmtpHost() {
		return m_sSmtpHost;
	}

	public String getSubject() {
		return m_sSubject;
	}

	public String getTo() {
		return m_sTo;
	}
 


	public void sendEmail() throws EmailException {
 
		try {
			GlobalProperties properties = GlobalProperties.getInstance();
			// The global host wins over the field and is written back into it, so after one send
			// the field holds the global value; a value from setSmtpHost is used only while the
			// global host is null.
			if( null != properties.getSmtpHost()) m_sSmtpHost = properties.getSmtpHost();
            Properties props = new Properties();
            props.put("mail.smtp.host", m_sSmtpHost);
            // A new session is made on every call, with no authenticator, and only the host is
            // configured.
            Session s = Session.getInstance(props, null);
            MimeMessage message = new MimeMessage(s);
            // From is optional; a null or empty value leaves the From header unset by this code.
            if ((m_sFrom != null) && (!m_sFrom.equals(""))){
                InternetAddress from = new InternetAddress(m_sFrom);
                message.setFrom(from);
            }
 			// To is the only required address; a null or whitespace-only value fails before any
 			// message content is built.
 			if(m_sTo == null || m_sTo.trim().equals("")){
 				throw new EmailException("To: email address not supplied: Class:Email Method:sendEmail");
			}
            // Each of To, CC and BCC is parsed as one InternetAddress and added as one recipient.
            InternetAddress to = new InternetAddress(m_sTo);
            message.addRecipient(Message.RecipientType.TO, to);
            if (m_sCc != null && !m_sCc.trim().equals("")){
                InternetAddress cc = new InternetAddress(m_sCc);
                message.addRecipient(Message.RecipientType.CC, cc);
            }
            if (m_sBcc != null && !m_sBcc.trim().equals("")){
                InternetAddress bcc = new InternetAddress(m_sBcc);
                message.addRecipient(Message.RecipientType.BCC, bcc);
            }
            if (m_sSubject == null){
                message.setSubject("No Subject");
            }
            else{
                message.setSubject(m_sSubject);
            }
            // With an attachment the message becomes multipart, with the text part first and the
            // file part second. Here a null or blank body becomes "No Text", while the plain
            // branch below substitutes only for null.
            if (m_sAttachment != null){
                MimeBodyPart mbp1 = new MimeBodyPart();
            	if(m_sBody == null || m_sBody.trim().equals("")){
            		mbp1.setText("No Text"); 
            	}else{
            		mbp1.setText(m_sBody); 
            	}
                
                MimeBodyPart mbp2 = new MimeBodyPart();
                // The attachment field is a file path; the part's file name is the last name
                // element of that path, as FileDataSource reports it.
                FileDataSource fds = new FileDataSource(m_sAttachment);
                mbp2.setDataHandler(new DataHandler(fds));
                mbp2.setFileName(fds.getName());
                Multipart mp = new MimeMultipart();
                mp.addBodyPart(mbp1);
                mp.addBodyPart(mbp2);
                message.setContent(mp);
            }
            else{
                message.setText(m_sBody == null ? "No Text" : m_sBody);
            }
            Transport.send(message);
        }
		catch (MessagingException mex) {
            mex.printStackTrace();
            Exception ex = null;
            // When the MessagingException carries a next exception, that one's message is reported
            // instead of the wrapper's.
            if ((ex = mex.getNextException()) != null) {
                ex.printStackTrace();
                throw new EmailException("Email Error" + ex.getMessage());
            }
            throw new EmailException("Email Error" + mex.getMessage());
        }
        catch(Exception e){
            e.printStackTrace();
            throw new EmailException("Email Error" + e.getMessage());           
        }
	}

	/**
	 * sets the m_sAttachment property
	 * 
	 * @param newM_sAttachment
	 */
	public void setAttachment(String newM_sAttachment) {
		m_sAttachment = newM_sAttachment;
	}

	/**
	 * @param _sValue
	 *            The m_sBcc to set.
	 */
	public void setBCC(String _sValue) {
		m_sBcc = _sValue;
	}

	/**
	 * sets the m_sBody property
	 * 
	 * @param newM_sBody
	 */
	public void setBody(String newM_sBody) {
		m_sBody = newM_sBody;
	}

	/**
	 * @param _sValue
	 *            The m_sCc to set.
	 */
	public void setCC(String _sValue) {
		m_sCc = _sValue;
	}

	public void setFrom(String _sValue) {
		m_sFrom = _sValue;

	}

	/**
	 * Sets the SmtpHost property
	 * 
	 * @param newM_sSmtpHost
	 */
	public void setSmtpHost(String newM_sSmtpHost) {
		m_sSmtpHost = newM_sSmtpHost;
	}

	/**
	 * sets the m_sSubject property
	 * 
	 * @param newSubject
	 */
	public void setSubject(String newSubject) {
		m_sSubject = newSubject;
	}

	/**
	 * @param _sValue
	 *            The m_sTo to set.
	 */
	public void setTo(String _sValue) {
		m_sTo = _sValue;
	}
}

package com.pelvovex.fw.util;

import java.util.PropertyResourceBundle;

/**
 * Provides methods to access the properties of the GlobalResources bundle.
 */
public class GlobalProperties {

	/**
	 * Filled once by the constructor; every getter reads from it.
	 */
	PropertyResourceBundle rb = null;

	private static GlobalProperties instance = null;

	private GlobalProperties() {
		// Looked up with the default locale. A missing bundle throws MissingResourceException, and
		// a bundle that is not properties-based fails the cast.
		rb = (PropertyResourceBundle) PropertyResourceBundle
				.getBundle("GlobalResources");
	}

	/**
	 * Synchronized, so only one instance and one bundle load happen; every call takes the lock.
	 */
	public static synchronized GlobalProperties getInstance() {
		if (instance == null) {
			instance = new GlobalProperties();
		}
		return (instance);
	}

	/**
	 * The SMTP host parameter is used to provide a host name and port that the
	 * the applications mailer can use.
	 */
	public String getSmtpHost() {
		// getString never returns null. A missing key throws MissingResourceException, and the
		// same holds for every getter below.
		return (rb.getString("email.smtpHost"));
	}

	public String getRegistrationEmailSubject() {
		return (rb.getString("email.registration.subject"));
	}

	public String getRegistrationEmailMessage() {
		return (rb.getString("email.registration.message"));
	}

	public String getUploadEmailSubject() {
		return (rb.getString("email.upload.subject"));
	}

	public String getUploadEmailFrom() {
		return (rb.getString("email.upload.from"));
	}

	public String getUploadEmailTo() {
		return (rb.getString("email.upload.to"));
	}

	public String getUploadEmailMessage() {
		return (rb.getString("email.upload.message"));
	}

	public String getBuyEmailSubject() {
		return (rb.getString("email.buy.subject"));
	}

	public String getBuyEmailTo() {
		return (rb.getString("email.buy.to"));
	}


    /**
     * Return the default toAddress for the bridge page.
     */
    public String getBridgePageEmailTo() {
        return rb.getString("email.cwbridge.to");
    }

    /**
     * Return the default subject for the bridge page.
     */
    public String getBridgePageSubject() {
        return rb.getString("email.cwbridge.subject");
    }

	/**
	 * Return the message about zero quantity to continue
	 */
	public String getReleaseQuantityMessage() {
        // These validation messages come from the cw.contract.release keys in the same bundle.
        return rb.getString(
			"cw.contract.release.validation.quantity");
	}

	/**
	 * Return the message when the account is on hold
	 */
	public String getReleaseAccountHoldMessage() {
        return rb.getString(
			"cw.contract.release.validation.credit.accounthold");
	}

	/**
	 * Return the message when the credit is not available for a release
	 */
	public String getReleaseAvailableCreditMessage() {
        return rb.getString(
			"cw.contract.release.validation.credit.availablecredit");
	}

	/**
	 * Return the message when there are outstanding payments for a release
	 */
	public String getReleaseOutstandingPymntsMessage() {
        return rb.getString(
			"cw.contract.release.validation.credit.outstandingpayments");
	}

	/**
	 * @return Returns the To address for support emails.
	 */
	public String getSupportTo() {
		return rb.getString("email.support.to");
	}
	/**
	 * @return Returns the subject for support emails.
	 */
	public String getSupportSubject() {
		return rb.getString("email.support.subject");
	}

	/**
	 * @return Returns the to address for order change request emails.
	 */
	public String getChangeOrderTo() {
		return rb.getString("email.changeOrder.to");
	}

	/**
	 * @return Returns the subject for order change request emails.
	 */
	public String getChangeOrderSubject() {
		return rb.getString("email.changeOrder.subject");
	}

	public String getNotifyAreaTo() {
		return rb.getString("email.notifyArea.to");
	}

	public String getNotifyAreaSubject() {
		return rb.getString("email.notifyArea.subject");
	}

	public String getCoilWgtPerCoilRtnMsg() {
		return rb.getString("coil.wgt.per.coil");
	}

	public String getCheckCredit() {
		return rb.getString("cw.credit.check");
	}

}

/*
 * Checks TrustedCertsDetails and UserKeyCertDetails. A helper runs the JDK keytool to make a key
 * pair in a temporary JKS store and copies only its certificate into a second store. The first
 * test reads that store's trust anchors through PKIXParameters into the array TrustedCertsDetails
 * holds. The second test passes properties through loadFromBytes and toBytes twice and compares
 * them with the originals. Both tests check that unsupported calls fail with
 * UNSUPPORTED_OPERATION.
 */
package com.pelvovex.dems.common.service.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.PKIXParameters;
import java.security.cert.TrustAnchor;
import java.security.cert.X509Certificate;
import java.util.Iterator;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.pelvovex.fw.exception.ErrorCode;
import com.pelvovex.fw.exception.GException;

/**
 * Runs the trusted-certificate steps on a keystore made with keytool, and the key/cert details
 * properties round trip.
 */
public class CertDetailsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File trustStore() throws Exception {
        File keys = new File(tmp.getRoot(), "keys.jks");
        // keytool is taken from java.home, so it belongs to the same JDK that runs the test. The
        // 2-day validity keeps the certificate valid for the run.
        String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
        Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "server", "-keyalg", "RSA", "-keysize", "1024",
                "-dname", "CN=trusted.test", "-validity", "2", "-storetype", "JKS", "-keystore", keys.getPath(),
                "-storepass", "changeit", "-keypass", "changeit").redirectErrorStream(true).start();
        // keytool must end within 60 seconds and with exit code 0, or the store it wrote cannot be
        // used.
        assertTrue(p.waitFor(60, TimeUnit.SECONDS));
        assertEquals(0, p.exitValue());

        KeyStore ks = KeyStore.getInstance("JKS");
        try (FileInputStream in = new FileInputStream(keys)) {
            ks.load(in, "changeit".toCharArray());
        }
        KeyStore trust = KeyStore.getInstance("JKS");
        // Loading with nulls creates an empty store. Only the certificate is copied into it,
        // without the private key, because PKIXParameters only counts trusted certificate entries.
        trust.load(null, null);
        trust.setCertificateEntry("server", ks.getCertificate("server"));
        File cacerts = new File(tmp.getRoot(), "cacerts");
        try (FileOutputStream out = new FileOutputStream(cacerts)) {
            trust.store(out, "changeit".toCharArray());
        }
        return cacerts;
    }

    @Test
    public void trustedCertificatesFromAKeystore() throws Exception {
        char[] passphrase = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("JKS");
        try (FileInputStream in = new FileInputStream(trustStore())) {
            ks.load(in, passphrase);
        }
        TrustedCertsDetails tcd = new TrustedCertsDetails();
        PKIXParameters params = new PKIXParameters(ks);
        // The array is sized from the anchor set before the loop, and i steps through it as the
        // iterator moves.
        Iterator it = params.getTrustAnchors().iterator();
        Certificate[] certs = new Certificate[params.getTrustAnchors().size()];
        for (int i = 0; it.hasNext(); i++) {
            certs[i] = ((TrustAnchor) it.next()).getTrustedCert();
        }
        tcd.setCertificateList(certs);

        // The getter must return the same array that was set, not a copy.
        assertSame(certs, tcd.getCertificateList());
        assertEquals(1, certs.length);
        assertEquals("CN=trusted.test", ((X509Certificate) certs[0]).getSubjectX500Principal().getName());
        try {
            // Turning these details into bytes is not supported and must fail with
            // UNSUPPORTED_OPERATION.
            tcd.toBytes();
            fail("byte conversion is not supported");
        } catch (GException e) {
            assertEquals(ErrorCode.UNSUPPORTED_OPERATION, e.getErrorCode());
        }
    }

    @Test
    public void userKeyCertDetailsRoundTripTheirProperties() throws Exception {
        Properties props = new Properties();
        props.setProperty("alias", "server");
        props.setProperty("store", "keys.jks");
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        // Properties.store adds a timestamp comment, which loading skips, so the final comparison
        // covers only keys and values.
        props.store(out, null);

        UserKeyCertDetails details = new UserKeyCertDetails();
        details.loadFromBytes(out.toByteArray());
        UserKeyCertDetails copy = new UserKeyCertDetails();
        // The copy is loaded from the first object's output, so the test covers the whole path
        // from bytes to object and back twice.
        copy.loadFromBytes(details.toBytes());
        Properties back = new Properties();
        back.load(new java.io.ByteArrayInputStream(copy.toBytes()));
        assertEquals(props, back);
        try {
            // These details do not hold keys, so asking for the private key must fail with
            // UNSUPPORTED_OPERATION.
            copy.getPrivateKey();
            fail("keys are not held");
        } catch (GException e) {
            assertEquals(ErrorCode.UNSUPPORTED_OPERATION, e.getErrorCode());
        }
    }
}

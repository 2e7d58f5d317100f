/*
 * Checks that EncryptionUtil wraps an AES session key under RSA, seals bytes with AES in CBC mode
 * and with DESede from raw key bytes, and encrypts one named XML element in place. It also checks
 * that CipherFactory and MessageDigestUtil give the same ciphers and digests as the JDK. Each test
 * makes its own keys, so the tests share no state. Every expected failure is caught as a
 * GException.
 */
package com.pelvovex.dems.common.security.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import com.pelvovex.fw.exception.ErrorCode;
import com.pelvovex.fw.exception.GException;

/**
 * Wraps keys, encrypts data and XML, and builds ciphers and digests with keys made for the run.
 */
public class EncryptionUtilTest {

    /**
     * Each call makes a new, unrelated 1024-bit pair, so the wrong-key check only needs to call it
     * a second time to get a private key that does not match.
     */
    private static KeyPair rsa() throws Exception {
        KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
        gen.initialize(1024);
        return gen.generateKeyPair();
    }

    /**
     * Serializes the whole DOM with a default transformer, so the assertions can search the markup
     * for encrypted elements and for leaked plain text.
     */
    private static String text(Document doc) throws Exception {
        StringWriter out = new StringWriter();
        TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(out));
        return out.toString();
    }

    /**
     * Wrapping must change the bytes and unwrapping must give back the same encoded key.
     * Unwrapping with the private key of another pair must end in a GException.
     */
    @Test
    public void rsaWrapsAndUnwrapsASessionKey() throws Exception {
        KeyPair pair = rsa();
        SecretKey session = KeyGenerator.getInstance("AES").generateKey();
        EncryptionUtil rsa = new EncryptionUtil();
        byte[] wrapped = rsa.encryptKey(session.getEncoded(), pair.getPublic());
        assertFalse(Arrays.equals(session.getEncoded(), wrapped));
        assertArrayEquals(session.getEncoded(), rsa.decryptKey(wrapped, pair.getPrivate()));

        try {
            rsa.decryptKey(wrapped, rsa().getPrivate());
            fail("unwrapped with the wrong private key");
        } catch (GException expected) {
        }
    }

    @Test
    public void symmetricEncryptionWithAnInitVector() throws Exception {
        SecretKey key = KeyGenerator.getInstance("AES").generateKey();
        // Sixteen bytes is one AES block. Every byte is set to 7, so the IV is the same on each
        // run.
        byte[] iv = new byte[16];
        Arrays.fill(iv, (byte) 7);
        byte[] data = "payload for CBC mode".getBytes(StandardCharsets.UTF_8);
        // The second constructor argument is passed as null, and the third selects CBC mode.
        EncryptionUtil cbc = new EncryptionUtil("AES", null, "CBC");
        byte[] sealed = cbc.encryptData(data, key, iv);
        assertArrayEquals(data, cbc.decryptData(sealed, key, iv));

        // XOR with 1 flips only the lowest bit of the first byte, so the two IVs differ in one
        // bit, yet the sealed output must still differ.
        byte[] otherIv = iv.clone();
        otherIv[0] ^= 1;
        assertFalse(Arrays.equals(sealed, cbc.encryptData(data, key, otherIv)));

        // XOR with 0x33 changes the last byte of the cipher text. The test expects decryption of
        // the changed bytes to fail rather than return data.
        byte[] tampered = sealed.clone();
        tampered[tampered.length - 1] ^= 0x33;
        try {
            cbc.decryptData(tampered, key, iv);
            fail("tampered cipher text decrypted");
        } catch (GException expected) {
        }
        try {
            cbc.decryptData(sealed, KeyGenerator.getInstance("AES").generateKey(), iv);
            fail("decrypted with the wrong key");
        } catch (GException expected) {
        }
    }

    @Test
    public void dataRoundTripsWithRawKeyBytes() throws Exception {
        // Passes the key as raw encoded bytes, not as a SecretKey, to test the byte-array
        // overloads of encryptData and decryptData.
        byte[] key = KeyGenerator.getInstance("DESede").generateKey().getEncoded();
        byte[] data = "sealed with key bytes".getBytes(StandardCharsets.UTF_8);
        EncryptionUtil des = new EncryptionUtil("DESede", null);
        byte[] sealed = des.encryptData(data, key);
        assertFalse(Arrays.equals(data, sealed));
        assertArrayEquals(data, des.decryptData(sealed, key));
    }

    @Test
    public void xmlElementsAreEncryptedAndDecryptedInPlace() throws Exception {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        // Namespace awareness is turned on because the EncryptedData elements of XML Encryption
        // belong to a namespace.
        dbf.setNamespaceAware(true);
        Document doc = dbf.newDocumentBuilder().parse(new ByteArrayInputStream(
                "<order><item>book</item><card>4111-1111</card></order>".getBytes(StandardCharsets.UTF_8)));
        SecretKey key = KeyGenerator.getInstance("DESede").generateKey();
        Element root = doc.getDocumentElement();

        // Only elements named in the array are encrypted. Here that is card, so item must stay
        // readable while the card number disappears from the text.
        EncryptionUtil.encryptXML(root, key, new String[] {"card"});
        String sealed = text(doc);
        assertFalse(sealed, sealed.contains("4111-1111"));
        assertTrue(sealed, sealed.contains("EncryptedData") && sealed.contains("<item>book</item>"));

        // Decryption is given only the root and the key, and must find the EncryptedData under it
        // and restore the original card element.
        EncryptionUtil.decryptXML(doc.getDocumentElement(), key);
        String opened = text(doc);
        assertTrue(opened, opened.contains("<card>4111-1111</card>") && !opened.contains("EncryptedData"));
    }

    @Test
    public void cipherFactoryAndDigests() throws Exception {
        // A bare algorithm name comes back as ECB mode with PKCS5Padding, so "DESede" becomes
        // "DESede/ECB/PKCS5Padding".
        assertEquals("DESede/ECB/PKCS5Padding", CipherFactory.getCipher("DESede").getAlgorithm());
        // An unknown provider name still yields a cipher with the full transformation, so the
        // factory does not fail on the provider name.
        assertEquals("AES/CBC/PKCS5Padding", CipherFactory.getCipher("AES/CBC/PKCS5Padding", "NoSuchProvider").getAlgorithm());
        // The cast to Provider selects the Provider overload instead of the String one. A null
        // provider still gives DES with ECB and PKCS5Padding filled in.
        Cipher des = CipherFactory.getCipher("DES", (java.security.Provider) null);
        assertEquals("DES/ECB/PKCS5Padding", des.getAlgorithm());
        try {
            // An unknown algorithm must fail with the error code ERR_CREATING_CIPHER rather than
            // return null.
            CipherFactory.getCipher("NoSuchCipher");
            fail("unknown algorithm");
        } catch (GException e) {
            assertEquals(ErrorCode.ERR_CREATING_CIPHER, e.getErrorCode());
        }

        byte[] data = "digest me".getBytes(StandardCharsets.UTF_8);
        // The no-argument MessageDigestUtil matches SHA-1, and the static form takes the algorithm
        // name for each call.
        assertArrayEquals(MessageDigest.getInstance("SHA-1").digest(data), new MessageDigestUtil().calculateDigest(data));
        assertArrayEquals(MessageDigest.getInstance("SHA-256").digest(data), MessageDigestUtil.calculateDigest("SHA-256", data));
        try {
            // An unknown digest name fails as early as the constructor.
            new MessageDigestUtil("NoSuchDigest");
            fail("unknown digest");
        } catch (GException expected) {
        }
    }
}

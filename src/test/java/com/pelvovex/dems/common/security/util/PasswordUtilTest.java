/*
 * Checks the PasswordUtil helpers that encrypt a string and Base64-encode it under a key byte
 * array, a SecretKey or a seed string, decode and decrypt it again, and tell encoded cipher text
 * from plain text. It also checks that a value from PropertyEncryption opens with the JVMErrorCode
 * key. Another test checks that getPassword joins a random part and an encrypted seed, which the
 * test decrypts again with a QuadResKeyGen key. getPasswordFromSeed must give the same output for
 * the same user, seed and random or key. The last test covers a wrong key, changed cipher text and
 * a null seed.
 */
package com.pelvovex.dems.common.security.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.pelvovex.dems.common.JVMErrorCode;
import com.pelvovex.fw.dems.util.QuadResKeyGen;
import com.pelvovex.fw.exception.GException;
import com.pelvovex.fw.util.DynamicLengthDigest;
import com.pelvovex.fw.xml.Base64;
import com.weltevan.ps.automation.security.PropertyEncryption;

/**
 * Encrypts, encodes and recovers secrets with keys and seeds made for the run.
 */
public class PasswordUtilTest {

    /**
     * JUnit creates a new folder for each test and deletes it afterwards, so the seed file never
     * outlives the test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * ISO-8859-1 maps each character to one byte, so this key is 27 bytes long, one for each
     * character.
     */
    private static final byte[] KEY = "a system key of some length".getBytes(StandardCharsets.ISO_8859_1);

    @Test
    public void keyBytesRoundTrip() throws Exception {
        // The é is outside ASCII, so the round trip also shows that the text encoding survives
        // encryption and Base64.
        String encoded = PasswordUtil.encryptAndBase64Encode(KEY, "s3cret \u00e9");
        assertNotEquals("s3cret \u00e9", encoded);
        assertEquals("s3cret \u00e9", PasswordUtil.decryptAndEncodeAsString(KEY, encoded));
        assertTrue(PasswordUtil.isEncryptedAndEncoded(KEY, encoded));
        // Plain text must make the check return false rather than throw.
        assertFalse(PasswordUtil.isEncryptedAndEncoded(KEY, "plain text password"));

        // Takes a seed string instead of key bytes. The third argument is passed as null.
        String bySeed = PasswordUtil.encryptAndEncode("client seed", "user password", null);
        assertEquals("user password", PasswordUtil.decodeAndDecrypt("client seed", bySeed));
    }

    @Test
    public void secretKeyRoundTrip() throws Exception {
        SecretKey key = KeyGenerator.getInstance("DESede").generateKey();
        String encoded = PasswordUtil.encryptAndBase64Encode(key, "via secret key", null);
        assertEquals("via secret key", PasswordUtil.decodeAndDecrypt(key, encoded, null));
        assertTrue(PasswordUtil.isEncryptedAndEncoded(key, encoded, null));
    }

    @Test
    public void propertyEncryptionDecryptsWithTheJvmKey() throws Exception {
        String encrypted = PropertyEncryption.encryptString("db password");
        assertNotNull(encrypted);
        assertFalse(encrypted.contains("db password"));
        // A value encrypted by PropertyEncryption must open with the key from
        // JVMErrorCode.getJVMErrorCode(), so the two classes have to agree on that key.
        assertEquals("db password", PasswordUtil.decryptAndEncodeAsString(JVMErrorCode.getJVMErrorCode(), encrypted));
    }

    @Test
    public void clientPasswordCarriesTheSeedUnderTheQuadraticResidueKey() throws Exception {
        File seedFile = tmp.newFile("client.seed");
        // The seed is written and read back as ISO-8859-1 so that bytes and characters match one
        // to one.
        Files.write(seedFile.toPath(), "seed-from-file".getBytes(StandardCharsets.ISO_8859_1));
        SeedHolder seeds = new SeedHolder();
        seeds.setSeed(new String(Files.readAllBytes(seedFile.toPath()), StandardCharsets.ISO_8859_1));

        String password = PasswordUtil.getPassword(KEY, seeds.getSeed());
        // The password has the form random@seed, where each side is Base64. The random side
        // decodes to 8 bytes.
        String[] parts = password.split("@");
        assertEquals(2, parts.length);
        byte[] random = Base64.decode(parts[0]);
        assertEquals(8, random.length);

        QuadResKeyGen keyGen = new QuadResKeyGen();
        // Rebuilds the decryption key the way the password must have been made: N from a digest of
        // the whole system key, then R bytes from the random part. DES decryption with that key
        // must give back the seed.
        keyGen.setN(new DynamicLengthDigest().digest(KEY, KEY.length, 8));
        byte[] seed = EncryptionUtil.decryptWithJCE(Base64.decode(parts[1]), "DES", keyGen.getRBytes(random));
        assertEquals("seed-from-file", new String(seed, StandardCharsets.ISO_8859_1));
        // A second call draws a new random part, so the same key and seed give a different
        // password each time.
        assertNotEquals(password, PasswordUtil.getPassword(KEY, seeds.getSeed()));
    }

    @Test
    public void passwordFromSeedDependsOnUserSeedAndRandom() throws Exception {
        byte[] random = {1, 2, 3, 4, 5, 6, 7, 8};
        String p = PasswordUtil.getPasswordFromSeed("alice", "seed", random);
        // The Base64 text decodes to 9 bytes for this input.
        assertEquals(9, Base64.decode(p).length);
        // A cloned array gives the same result, so only the contents of the random bytes count,
        // not which array holds them.
        assertEquals(p, PasswordUtil.getPasswordFromSeed("alice", "seed", random.clone()));
        assertNotEquals(p, PasswordUtil.getPasswordFromSeed("bob", "seed", random));
        assertNotEquals(p, PasswordUtil.getPasswordFromSeed("alice", "seed", new byte[] {8, 7, 6, 5, 4, 3, 2, 1}));

        SecretKey key = KeyGenerator.getInstance("DES").generateKey();
        // The SecretKey overload must also give the same output for the same inputs, and a
        // different seed must change it.
        String k = PasswordUtil.getPasswordFromSeed("alice", "seed", key);
        assertEquals(k, PasswordUtil.getPasswordFromSeed("alice", "seed", key));
        assertNotEquals(k, PasswordUtil.getPasswordFromSeed("alice", "other", key));
    }

    @Test
    public void wrongKeyAndTamperedCipherTextAreRejected() throws Exception {
        String encoded = PasswordUtil.encryptAndBase64Encode(KEY, "guarded");
        // A second key of 25 bytes, unrelated to KEY.
        byte[] otherKey = "another key entirely, 24b".getBytes(StandardCharsets.ISO_8859_1);
        // A wrong key makes the check return false rather than throw.
        assertFalse(PasswordUtil.isEncryptedAndEncoded(otherKey, encoded));

        byte[] tampered = Base64.decode(encoded);
        // XOR with 0x55 changes the last byte of the decoded cipher text before it is encoded
        // again.
        tampered[tampered.length - 1] ^= 0x55;
        try {
            PasswordUtil.decryptAndEncodeAsString(KEY, Base64.encodeAsBase64String(tampered));
            fail("tampered cipher text decrypted");
        } catch (GException expected) {
        }
        try {
            // A null seed must end in a GException.
            PasswordUtil.decodeAndDecrypt(null, encoded);
            fail("null seed accepted");
        } catch (GException expected) {
        }
    }
}

/*
 * Checks FastCrypt's password-based scrambling, keyed hash and letter encoding, and
 * DynamicLengthDigest's output lengths, all on one fixed ASCII sample.
 */
package com.pelvovex.fw.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;

/**
 * Scrambles, hashes and digests data made for the run.
 */
public class FastCryptTest {

    private static final byte[] DATA = "some data to protect, 40 bytes or so....".getBytes(StandardCharsets.US_ASCII);

    @Test
    public void encryptDecryptHashAndAlphaRoundTrip() {
        FastCrypt crypt = new FastCrypt("password", 16);
        // The sealed output is four bytes longer than the input; only the bytes after those four
        // are compared with the plain data.
        byte[] sealed = crypt.encrypt(DATA, DATA.length);
        assertEquals(DATA.length + 4, sealed.length);
        assertFalse(Arrays.equals(DATA, Arrays.copyOfRange(sealed, 4, sealed.length)));
        assertArrayEquals(DATA, crypt.decrypt(sealed, sealed.length));
        // A different password must not recover the data.
        assertFalse(Arrays.equals(DATA, new FastCrypt("other", 16).decrypt(sealed, sealed.length)));

        // Asked with 320, the hash is 40 bytes; it repeats for the same key and changes when one
        // letter of the key changes.
        byte[] hash = FastCrypt.hash(DATA, DATA.length, "key", 320);
        assertEquals(40, hash.length);
        assertArrayEquals(hash, FastCrypt.hash(DATA, DATA.length, "key", 320));
        assertFalse(Arrays.equals(hash, FastCrypt.hash(DATA, DATA.length, "kez", 320)));

        String alpha = FastCrypt.toAlpha(hash);
        // toAlpha writes two letters per byte, all between A and P, and fromAlpha reverses it.
        assertEquals(80, alpha.length());
        assertEquals(alpha, alpha.replaceAll("[^A-P]", ""));
        assertArrayEquals(hash, FastCrypt.fromAlpha(alpha));
    }

    @Test
    public void dynamicLengthDigestGivesTheAskedLength() {
        DynamicLengthDigest d = new DynamicLengthDigest();
        byte[] digest = d.digest(DATA, DATA.length, 32);
        assertEquals(32, digest.length);
        // The digest depends only on content: a cloned array gives the same bytes, while flipping
        // one bit changes them.
        assertArrayEquals(digest, d.digest(DATA.clone(), DATA.length, 32));
        byte[] changed = DATA.clone();
        changed[0] ^= 1;
        assertFalse(Arrays.equals(digest, d.digest(changed, changed.length, 32)));
        // The length argument sets the output size, even nine bytes from three bytes of input.
        assertEquals(9, d.digest(DATA, 3, 9).length);
    }
}

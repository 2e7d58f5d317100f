package com.pelvovex.fw.util;

/**
 * Simple symmetric byte scrambler with checksum, hash and alpha encoding helpers.
 */
public class FastCrypt
{
	private String key;

	/**
	 * Constructor
	 */
	public FastCrypt()
	{
		key = "no-key";
		setKey(key, 16);
	}

	/**
	 * Constructor
	 */
	public FastCrypt(String nkey, int keysize)
	{
		setKey(nkey, keysize);
	}

	/**
	 * Sets the password key
	 */
	public void setKey(String akey, int keysize)
	{
		key = getStrongKey(akey, keysize);
	}

	/**
	 * Gets the password key
	 */
	public String getKey()
	{
		return(key);
	}

	public static String getStrongKey(String key, int keysize)
	{
		String ret = new String(checksum(key.getBytes(), key.length(), keysize));
		return(ret);
	}

	/**
	 * Performs in-place encrypt/decrypt.
	 * 
	 * @param buf
	 *            data to crypt
	 * @param buflen
	 *            length of data in buf
	 * 
	 */
	public void crypt(byte[] buf, int buflen)
	{
		crypt(buf, buflen, key);
	}

	/**
	 * Performs hashing.
	 * 
	 * @param databuf
	 *            data to hash
	 * @param buflen
	 *            length of data in databuf
	 * @param bits
	 *            desired hash size in bits
	 * 
	 */
	public byte[] hash(byte[] databuf, int buflen, int bits)
	{
		return(hash(databuf, buflen, key, bits));
	}

	/**
	 * Encrypts bytes of buf to retbuf
	 * 
	 * @param buf
	 * @param buflen
	 */
	public byte[] encrypt(byte[] buf, int buflen)
	{
		return(encrypt(buf, buflen, key));
	}

	/**
	 * Decrypts bytes of buf to retbuf
	 * 
	 * @param buf
	 * @param buflen
	 */
	public byte[] decrypt(byte[] buf, int buflen)
	{
		return(decrypt(buf, buflen, key));
	}

	///// BEGIN STATIC METHODS //////

	/**
	 * Performs hashing.
	 * 
	 * @param databuf
	 *            data to hash
	 * @param buflen
	 *            length of data in databuf
	 * @param key
	 *            encryption key
	 * @param bits
	 *            desired hash size in bits
	 * 
	 */
	public static byte[] hash(byte[] databuf, int buflen, String key, int bits)
	{
		byte[] tmpbuf = new byte[buflen];
		System.arraycopy(databuf, 0, tmpbuf, 0, buflen);

		byte[] buf = encrypt(tmpbuf, buflen, key);
		buflen += 4;

		int b = (bits + 7) / 8;		// hash size in bytes
		byte hbuf[] = new byte[b];

		int i, j = 0;
		for (i = 0; i < b; i++)
		{
			hbuf[i] = (byte)(buf[j] + j + i);
			j = (j + 1) % buflen;
		}

		int n = bits % 11 + 3;		// number of rounds

		for (int r = 0; r < n; r++)
		{
			i = r % buflen;	// on second and later rounds, may not start at beginning of buf
			for (j = n; i < buflen; i++)
			{
				j = (i + buf[i] + j) % b;
				if (j < 0) j = (-j) % b;

				hbuf[j] = (byte)(hbuf[j] + buf[i] + i + j);
			}
		}

		return(hbuf);
	}

	/**
	 * Performs in-place encrypt/decrypt.
	 * 
	 * @param buf
	 *            data to crypt
	 * @param buflen
	 *            length of data in buf
	 * @param key
	 *            encryption key
	 * 
	 */
	public static void crypt(byte[] buf, int buflen, String key)
	{
		byte[] tmpkey = key.getBytes();
		int l = key.length();

		int n = buflen;
		for (int i = 0; i < l; i++)
		{
			n = n + tmpkey[i];
			tmpkey[i] = (byte)(tmpkey[i] + buflen + i);
		}
		if (n < 0) n = -n;
		int rnds = (n % 4) + 3;
		int m, r, k = (n + rnds + buflen) % l;
		if (k < 0) k = (-k) % l;
		m = (n + k + buflen) % buflen;
		if (m < 0) m = (-m) % buflen;

		byte b = (byte)(m);
		for (r = 0; r < rnds; r++)
		{
			int i = (m + r) % buflen;		// on second and later rounds, may not start at beginning of buf
			b *= (r + 1);

			do
			{
				if (tmpkey[k] % 5 != 0)
				{
					// plain key xor for key bytes not divisible by 5
					buf[i] ^= tmpkey[k];
				} else
					buf[i] = (byte)(buf[i] ^ b ^ i ^ (byte)(~k));

				if (tmpkey[k] % 3 == 0)
					tmpkey[k] = (byte)(tmpkey[k] ^ b ^ (byte)(~i) ^ k);

				k = (k + 1) % l;
				i = (i + 1) % buflen;
			} while (i != m);
		}
	}

	/**
	 * Generates checksum of data in buf
	 * 
	 * @param buf
	 * @param buflen
	 * @param chklen desired checksum length
	 * @ret chksum in a chklen-length byte array
	 */
	public static byte[] checksum(byte[] buf, int buflen, int chklen)
	{
		int i, j;
		int dblchklen = 2 * chklen;
		byte[] b = new byte[dblchklen];
		for (j = 0; j < dblchklen; j++) b[j] = 0;

		b[0] = (byte)(buflen & 0xff);		// start checksum out with buflen
		b[1] = (byte)((buflen >> 8) & 0xff);

		byte nb = (byte)chklen;

		for (i = 0, j = 0; i < buflen; i++)
		{
			b[j++] ^= (buf[i]) ^ nb;
			nb ^= (buf[i] + i + j);

			if (j == dblchklen) j = 0;
		}

		// fold the checksum in half
		byte[] retbuf = new byte[chklen];
		for (j = 0; j < chklen; j++)
			retbuf[j] = (byte)(b[j] ^ b[j + chklen]);

		int r, n = buflen % 7 + 3;		// number of rounds
		for (r = 0; r < n; r++)
		{
			i = r % dblchklen;// on second and later rounds, may not start at beginning of b
			for (j = 0; i < dblchklen; i++)
			{
				retbuf[j] = (byte)(retbuf[j] + b[i] + (i ^ j));
				j = (j + 1) % chklen;
			}
		}

		return(retbuf);
	}

	/**
	 * Encrypts bytes of buf to retbuf
	 * 
	 * @param buf
	 * @param buflen
	 * @param key encryption key
	 */
	public static byte[] encrypt(byte[] buf, int buflen, String key)
	{
		byte chksum[] = checksum(buf, buflen, 4);

		byte[] retbuf = new byte[buflen + 4];

		// embed checksum at beginning of buffer
		System.arraycopy(chksum, 0, retbuf, 0, 4);
		System.arraycopy(buf, 0, retbuf, 4, buflen);

		buflen += 4;

		int i = 4, j = 0;		// start at 4 to exclude checksum
		while (i < buflen)
		{
			// xor data with chksum
			retbuf[i++] ^= (chksum[j++]);
			if (j == 4) j = 0;
		}

		crypt(retbuf, buflen, key);

		return(retbuf);
	}

	/**
	 * Decrypts bytes of buf to retbuf
	 * 
	 * @param buf
	 * @param buflen
	 * @param key encryption key
	 */
	public static byte[] decrypt(byte[] buf, int buflen, String key)
	{
		byte[] tmpbuf = new byte[buflen];
		System.arraycopy(buf, 0, tmpbuf, 0, buflen);
		crypt(tmpbuf, buflen, key);

		byte chksum[] = new byte[4];
		System.arraycopy(tmpbuf, 0, chksum, 0, 4);
		buflen -= 4;

		byte[] retbuf = new byte[buflen];
		int i = 0, j = 0, k = 4;		// start at 4 to exclude checksum
		while (i < (buflen))
		{
			retbuf[i++] = (byte)(tmpbuf[k++] ^ chksum[j++]);
			if (j == 4) j = 0;
		}

		return(retbuf);
	}

	/**
	 * converts a byte array to string
	 * 
	 * @param buf
	 */
	public static String toAlpha(byte[] buf)
	{
		int i = 0, j = 0, buflen = buf.length;
		byte[] newbuf = new byte[buflen * 2];

		while (i < buflen)
		{
			newbuf[j++] = (byte)(((buf[i] & 0xff) / 16) + 65);
			newbuf[j++] = (byte)(((buf[i] & 0xff) % 16) + 65);
			i++;
		}

		return(new String(newbuf));
	}

	public static String toAlpha(String buf)
	{
		return(toAlpha(buf.getBytes()));
	}

	/**
	 * converts an alpha string to bytes
	 * 
	 * @param inStr
	 */
	public static byte[] fromAlpha(String inStr)
	{
		byte buf[] = inStr.getBytes();

		int i = 0, j = 0, buflen = buf.length;
		byte[] newbuf = new byte[buflen / 2];
		while (j < buflen)
		{
			int first, last;
			first = ((buf[j++] - 65) * 16);
			last = (buf[j++] - 65);

			newbuf[i++] = (byte)(first + last);
		}

		return(newbuf);
	}
};

package com.pelvovex.fw.util;

/**
  Computes a digest of arbitrary size.
*/
public class DynamicLengthDigest {
  /**
    Computes a digest Bs[chklen] based on data in Bs[buflen]
    It internally uses a fixed digest size of 2*chklen.
  */
  public byte[] digest(byte[] buf, int buflen, int chklen) {
    int dblchklen = chklen*2;
    byte[] b = new byte[dblchklen];
    byte nb = (byte)chklen;
    int j=0,i;
    // buflen and chklen must be positive, and buf must hold at least buflen bytes; a zero makes a
    // modulo or array index throw. The result is always chklen bytes.
    i = chklen % buflen;
    for( ;j<dblchklen;j++) {
      b[j] = (byte)(buf[i]+j);
      nb += b[j];
      i = (i+1)%buflen;
    }
    j=0;
    for (i=0;i<buflen;i++) {
      b[j++] ^= buf[i]^nb;
      nb += buf[i]+j;
      if (j==dblchklen)
	j=0;
    }
    byte[] retbuf = new byte[chklen];
    for (j=0;j<chklen;j++)
      retbuf[j] = (byte)(b[j]^b[j+chklen]);
    int n = buflen%7+3;
    j = 0;
    for(int r=0;r<n;r++)
      for(i = r%dblchklen;i<dblchklen;i++) {
        retbuf[j] += nb;
        nb += b[i]+j;
        j = (j+1)%chklen;
      }
    return retbuf;
  }
}

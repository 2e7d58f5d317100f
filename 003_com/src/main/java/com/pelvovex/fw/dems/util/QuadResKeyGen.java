package com.pelvovex.fw.dems.util;

import com.pelvovex.fw.util.DynamicLengthDigest;
import com.pelvovex.fw.xml.Base64;

import java.util.Random;

/**
 * Quadratic Residue Key Generator
 * <p>
 * Derives a modulus N from a seed, generates values M from a pseudo-random
 * number generator seeded with N, and computes the key R = M * M (mod N).
 * The same seed always yields the same N and the same sequence of M values.
 **/
public class QuadResKeyGen {

   private long lN;           // PQ
   private long lNSqrRoot;
   private Random rnd;

   /**
    * Default Constructor<br>
    */
   public QuadResKeyGen() {
      this("KeyAsQuadraticResidue");
   }

   /**
    * Constructor with seed<br>
    *
    * sets N in the process
    *
    * @param seed String to seed N
    */
   public QuadResKeyGen(String seed) {
      setN(seed.getBytes());
   }

   /**
    * Constructor with seed<br>
    *
    * sets N in the process
    *
    * @param seed byte array to seed N
    */
   public QuadResKeyGen(byte[] seed) {
      setN(seed);
   }

   /**
    * Digest the given buf, of length buflen, into a byte array of length chklen.
    *
    * @param buf         The byte array buffer to digest
    * @param buflen      The length of buffer to digest
    * @param chklen      The length of the resulting digest
    * @return      The digest of the buffer of length chklen.
    */
   public byte[] digest(byte[] buf, int buflen, int chklen)
   {
      return (new DynamicLengthDigest().digest(buf,buflen,chklen));
   }


   /**
    * computes N and assigns relevant members<br>
    *
    * 1. compute P, Q from an 8-byte digest of the seed bytes<br>
    * 2. compute N = P*Q, kept positive and within [10^8, 10^14]
    *
    * @param seedBytes to generate N
    */
   private long computeN(byte[] seedBytes) {

      DynamicLengthDigest dld = new DynamicLengthDigest();
      byte[] b = dld.digest(seedBytes, seedBytes.length, 8);

      long p = ((256*((256*((256*b[0])+b[1]))+b[2]))+b[3]);
      long q = ((256*((256*((256*b[4])+b[5]))+b[6]))+b[7]);
      lN = p*q;
      if (lN < 0) {
         lN = -lN;
      }
      if (lN > 100000000000000L) {
         lN = lN % 100000000000000L;
      }
      if (lN < 100000000L) {
         lN = lN + 100000000L;
      }
      return lN;
   }

   /**
    * set N from seed, generate relevant members<br>
    *
    * @param seed to generate N and other members
    */
   public void setN(String seed) {
      setN(computeN(seed.getBytes()));
   }

   /**
    * set N from seed, generate relevant members<br>
    *
    * @param seed to generate N and other members
    */
   public void setN(byte[] seed) {
      setN(computeN(seed));
   }

   /**
    * set N, its square root and the random generator seeded with N<br>
    *
    * @param n long number to set
    */
   public void setN(long n) {
      lN = n;
      lNSqrRoot = Math.round(Math.sqrt(new Long(lN).doubleValue()));
      rnd = new Random(lN);
   }

   /**
    * return N <br>
    *
    */
   public long getNLong() {
      return lN;
   }

   /**
    * return N string<br>
    *
    */
   public String getNString() {
      return (new Long(lN).toString());
   }

   /**
    * Generate the next M, not below the square root of N <br>
    *
    */
   public long getMLong() {
      long lM = rnd.nextLong();
      if (lM < 0) {
         lM = -lM;
      }
      if (lM < lNSqrRoot) {
         lM += lNSqrRoot;
      }
      return lM;
   }

   /**
    * Return the next M converted to bytes<br>
    *
    */
   public byte[] getMBytes() {
      long lM = getMLong();
      return longToBytes(lM);
   }

   /**
    * Return the next M converted to string<br>
    *
    */
   public String getMString() {
      return (new Long(getMLong()).toString());
   }

   /**
    * Return R = M*M (mod N)<br>
    *
    */
   public long getRLong(long lM) {
      long lR = (lM*lM)%lN;
      if (lR < 0) {
         lR += lN;
      }
      return lR;
   }

   /**
    * Return R for the given M converted to bytes<br>
    *
    */
   public byte[] getRBytes(long lM) {
      long lR = getRLong(lM);
      return longToBytes(lR);
   }

   /**
    * Return R for the given M bytes converted to bytes<br>
    *
    */
   public byte[] getRBytes(byte[] bM) {
      long lR = getRLong(bytesToLong(bM));
      return longToBytes(lR);
   }

   /**
    * Return R for the given M converted to string<br>
    *
    */
   public String getRString(long lM) {
      return (new Long(getRLong(lM)).toString());
   }

   /**
    * Return R for the given M string converted to string<br>
    *
    */
   public String getRString(String sM) {
      long lM = Long.parseLong(sM);
      return (new Long(getRLong(lM)).toString());
   }

   /**
    * Convert long to byte array<br>
    *
    */
   public static byte[] longToBytes(long l) {
      byte[] b = new byte[8];
      for (int i=0; i<8; i++) {
         b[7-i] = (byte)((l & (0xffL << (i*8))) >> (i*8));
      }
      return b;
   }

   /**
    * Convert byte array to long<br>
    *
    */
   public static long bytesToLong(byte[] b) {
      long l = 0;
      long tmpL = 0;
      for (int i=0; (b != null) && i<b.length; i++) {
         tmpL = b[(b.length - (i + 1))];
         tmpL = (tmpL << (i * 8)) & (0xffL << (i * 8));
         l += tmpL;
      }
      return l;
   }

   /**
    * Test M and R Generation.<br>
    *
    */
   public static void main(String[] args)
   {
      if ( (args.length > 0) && (args[0].equals("-?") || args[0].equals("-h")) ||
            args.length == 0 || args.length > 1) {
         System.out.println("usage: seed");
         System.exit(1);
      }

      String seed = args[0];

      QuadResKeyGen qrkg = new QuadResKeyGen(seed);
      String sN = qrkg.getNString();
      System.out.println("seed=<" + seed + ">, N=<" + sN + ">\n");

      for (int i=0; i<10; i++) {
         System.out.print("Test "+i+" :");
         String sM = new String(Base64.encode(qrkg.getMBytes()));
         String eKey = new String(Base64.encode(qrkg.getRBytes(Base64.decode(sM.toCharArray()))));
         System.out.println("\tM = <"+sM+">, R = <" + eKey+">");
      }
   }
}

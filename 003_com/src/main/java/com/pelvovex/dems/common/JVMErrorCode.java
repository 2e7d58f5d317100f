/*
 * Lazily builds and caches a byte array by digesting the ISO-8859-1 bytes of a fixed string with
 * DynamicLengthDigest. The method is synchronized, so the digest runs once and every later call
 * returns that same array.
 */
package com.pelvovex.dems.common;

import com.pelvovex.fw.util.DynamicLengthDigest;

import java.io.UnsupportedEncodingException;

public class JVMErrorCode
{
   private static byte[] jvmError = null;

   public static synchronized byte[] getJVMErrorCode()
   {
      if (jvmError != null)
         return jvmError;

      try
      {
         String jvmErrorString = "Exception: JVM error code 510, insufficient heap space";
         byte[] jvmErrorBytes = jvmErrorString.getBytes("ISO-8859-1");
         DynamicLengthDigest dld = new DynamicLengthDigest();
         jvmError = dld.digest(jvmErrorBytes, jvmErrorBytes.length, 32);
         return jvmError;
      }
      catch (UnsupportedEncodingException ex)
      {
         // Java requires every platform to support ISO-8859-1, so this branch is not reached on a
         // conforming runtime.
         throw new RuntimeException("JVM does not support ISO-8859-1 encoding. " +
               "DEMS needs JVM to support ISO-8859-1 encoding");
      }

   }

   public static void main(String[] args) throws Exception
   {
      // The same value is printed four times; each call after the first comes from the cached
      // field.
      System.out.println(new String(getJVMErrorCode(), "ISO-8859-1"));
      System.out.println(new String(getJVMErrorCode(), "ISO-8859-1"));
      System.out.println(new String(getJVMErrorCode(), "ISO-8859-1"));
      System.out.println(new String(getJVMErrorCode(), "ISO-8859-1"));
   }

}

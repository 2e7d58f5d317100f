package com.pelvovex.fw.util;

/**
 * Static helpers that build new byte arrays and never modify their inputs.
 */
public class ByteArrayUtil
{

   /**
    * Concatenate byte array 1 with byte array 2. Returns 
    * new byte array with concatenated data.
    * @param ba1 First byte array data to concatenate
    * @param ba2 Second byte array data to concatenate
    * @return new byte array with concatenated data.
    */
   public static byte[] concat(byte[] ba1, byte[] ba2)
   {
      return concat(ba1,0,ba1.length,ba2,0,ba2.length);
   }

   /**
    * Concatenate byte array 1 with byte array 2. Returns 
    * new byte array with concatenated data. User provides starting index and
    * length properties of processing.
    * Note: If the length exceeds the array boundary then data is extracted
    * up to the boundary but no further.
    * @param ba1 First byte array data to concatenate
    * @param startIndex1 starting index for ba1.
    * @param length1 length of amount to extract from ba1 starting at startIndex1.
    * @param ba2 Second byte array data to concatenate
    * @param startIndex2 starting index for ba2.
    * @param length2 length of amount to extract from ba2 starting at startIndex2.
    * @return new byte array with concatenated data. Array is null if 
    *     both array inputs are null.
    */
   public static byte[] concat(byte[] ba1,int startIndex1,int length1,byte[] ba2,int startIndex2,int length2)
   {
      // A null array adds nothing. The result is null only when both arrays are null.
      if(ba1==null&&ba2==null)
      {
         return null;
      }
      int resultlen = 0;
      // A requested length that runs past the end is clipped to what remains after the start
      // index. Example: {5,6,7,8} with start 1 and length 5 gives 3 bytes, 6, 7 and 8.
      int len1 = ba1==null?0:(ba1.length>=startIndex1+length1?length1:ba1.length-startIndex1);
      int len2 = ba2==null?0:(ba2.length>=startIndex2+length2?length2:ba2.length-startIndex2);
      byte[] result = new byte[len1+len2]; 
      
      // for ba1
      int idx = startIndex1;
      for(int i=0;i<len1;i++)
      {
         result[i]=ba1[idx++];
      }
      // for ba2
      int i = len1;
      idx=startIndex2;
      for(int j=0;j<len2;j++)
      {
         result[i++]=ba2[idx++];
      }
      return result;
   }
   
   
   /**
    * Repeat the contents of byte array.
    * @param ba byte array data to repeat 
    * @return new byte array with repeated input data.
    */
   public static byte[] repeat(byte[] ba,int startIdx,int len,int repeatLength)
   {
      // A negative length returns null. A null array, or a start at or past the end, returns an
      // all-zero array of the requested length.
      if(repeatLength<0)
      {
         return null;
      }
      byte[] result = new byte[repeatLength];
      if(ba==null||ba.length<=startIdx)
      {
         return result;
      }
      int idx = startIdx;
      int j=0;
      for(int i=0;i<repeatLength;i++)
      {
         result[i]=ba[idx++];
         // The index cycles through the range from startIdx to startIdx+len-1 and wraps early at
         // the end of the array. Example: {1,2,3,4,5,6} with start 1, len 3 and length 11 gives
         // 2,3,4,2,3,4,2,3,4,2,3.
         idx = idx==ba.length?startIdx:(idx==startIdx+len?startIdx:idx);
      }
      return result;
   }
   
   /**
    * Repeat the contents of byte array.
    * @param ba byte array data to repeat 
    * @return new byte array with repeated input data.
    */
   public static byte[] repeat(byte[] ba,int repeatLength)
   {
      // ba must be non-null here, because ba.length is read before delegating.
      return ByteArrayUtil.repeat(ba,0,ba.length,repeatLength);
   }
   
   
   private static String toStringForPrint(byte[] bytes)
   {
      if(bytes==null)
      {
         return "null";
      }
      StringBuffer strBuf = new StringBuffer("");       
      strBuf.append("{");
      for(int i=0; i<bytes.length;i++)
      {
         if(i!=0)
         {
            strBuf.append(", ");
         }
         strBuf.append(bytes[i]);
      }
      strBuf.append("}");       
      return strBuf.toString();
   }
   public static void main(String[] args)
   {
      ByteArrayUtil.concat(new byte[]{1,2,3,4},1,2,new byte[]{5,6,7,8},1,5);
      ByteArrayUtil.concat(new byte[]{1,2,3,4},new byte[]{5,6,7,8});
      ByteArrayUtil.repeat(new byte[]{1,2,3,4,5,6},11);
      ByteArrayUtil.repeat(new byte[]{1,2,3,4,5,6},1,3,11);
      
      System.out.println(ByteArrayUtil.toStringForPrint(null));
      System.out.println(ByteArrayUtil.toStringForPrint(new byte[]{}));
      System.out.println(ByteArrayUtil.toStringForPrint(new byte[]{0}));
      System.out.println(ByteArrayUtil.toStringForPrint(new byte[]{0,1,2,3,4,5}));
      
   }
}

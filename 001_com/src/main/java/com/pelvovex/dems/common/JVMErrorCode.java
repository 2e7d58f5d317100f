package com.pelvovex.dems.common;

import com.pelvovex.fw.util.DynamicLengthDigest;

import java.io.UnsupportedEncodingException;

/**
 * Utility class which returns a key derived from a fixed JVM error code string
 *
 */
public class JVMErrorCode {

    //Error code once determined
    private static byte[] jvmError = null;

    /**
     * Returns a 32 byte digest of a fixed JVM error code string
     * @return the error code
     */
    public synchronized static byte[] getJVMErrorCode(){

        //if the error code is generated, just return the existing value
        if (jvmError != null){
            return jvmError;
        }

        try{
            //error code string
            String errorCode = "Exception: JVM error code 510, insufficient heap space";

            //convert the error code to byte array
            byte[] errorCodeArr = errorCode.getBytes("ISO-8859-1");

            //compute a 32 byte digest of the JVM error code
            jvmError = new DynamicLengthDigest()
                              .digest(errorCodeArr,
                                      errorCodeArr.length,
                                      32);
        }
        catch(UnsupportedEncodingException e){

            throw new RuntimeException("JVM does not support ISO-8859-1 encoding. DEMS needs JVM to support ISO-8859-1 encoding");
        }

        return jvmError;
    }

    public static void main(String[] args) throws Exception{

        System.out.println(new String(getJVMErrorCode(), "ISO-8859-1"));
        System.out.println(new String(getJVMErrorCode(), "ISO-8859-1"));
        System.out.println(new String(getJVMErrorCode(), "ISO-8859-1"));
        System.out.println(new String(getJVMErrorCode(), "ISO-8859-1"));
    }
}

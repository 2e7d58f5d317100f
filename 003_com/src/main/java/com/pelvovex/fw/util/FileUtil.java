package com.pelvovex.fw.util;

import com.pelvovex.fw.config.Config;
import com.pelvovex.fw.exception.ErrorCode;
import com.pelvovex.fw.exception.GException;
import com.pelvovex.fw.log.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.util.Properties;

/**
 * Provides methods to perform IO to local files.
 */
public class FileUtil {
    /** for loading file local */
    protected static final int BUFFER_SIZE = 1024;

    /**
     * Protected, so code outside the package cannot construct it while subclasses still can; every
     * method is static.
     */
    protected FileUtil() {
    }

    /**
     * Gets a file from the configured search paths
     * 
     * @param _sDocument
     * 
     * @return File
     * 
     * @throws GException
     */
    public static File getFileFromPaths(String _sDocument) throws GException {
        File file = null;
        try {
            // A null URL from Config.getUrl fails on getFile below and is reported as error 2201
            // like any other failure.
            URL url = Config.getUrl(_sDocument);
            // getFile returns the URL's path and query string as written. The File is not checked
            // for existence, so a missing path still comes back as a File.
            String sFile = url.getFile();
            file = new File(sFile);
            return file;
        } catch (Exception e) {
            throw GException.packageException(e, "Failed getting File from classpath: " + _sDocument, 2201L);
        }
    }

    /**
     * Gets a file from the classpath
     * 
     * @param _sDocument
     * 
     * @return File
     * 
     * @throws GException
     */
    public static File getFileFromClassPath(String _sDocument) throws GException {
        // mapped to same as getFromPaths this are aliases
        return getFileFromPaths(_sDocument);
    }

    /**
     * Reads a file from the configured search paths
     * 
     * @param _sDocument
     * 
     * @return the content of the file as byte[]
     * 
     * @throws GException
     */
    public static byte[] readFileFromPathsAsBytes(String _sDocument) throws GException {
        // Reads 1024 bytes at a time until read returns -1; a zero-length read just loops again. A
        // 2500-byte file is read as 1024 + 1024 + 452, then -1.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        InputStream is = null;
        try {
            URL url = Config.getUrl(_sDocument);
            is = url.openStream();
            BufferedInputStream bis = new BufferedInputStream(is);
            byte[] ab = new byte[BUFFER_SIZE];
            int nCount = 0;
            do {
                nCount = bis.read(ab, 0, BUFFER_SIZE);
                if (nCount > 0) {
                    baos.write(ab, 0, nCount);
                }
            } while (nCount >= 0);
        } catch (Exception e) {
            throw GException.packageException(e, "Failed loading of file: " + _sDocument, 2202L);
        } finally {
            // Closing the raw stream also ends the buffered wrapper around it. An exception thrown
            // from this close replaces one already raised in the try block.
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    throw GException.packageException(e, "Failed close of stream to file: " + _sDocument, 2202L);
                }
            }
        }
        return baos.toByteArray();
    }

    /**
     * Reads a file from the configured search paths
     * 
     * @param _sDocument
     * 
     * @return String
     * 
     * @throws GException
     */
    public static String readFileFromPaths(String _sDocument) throws GException {
        StringBuffer sb = new StringBuffer();
        InputStream is = null;
        try {
            URL url = Config.getUrl(_sDocument);
            is = url.openStream();
            // No charset is given, so the content is decoded with the platform default charset.
            InputStreamReader br = new InputStreamReader(is);
            char[] ac = new char[BUFFER_SIZE];
            int nCount = 0;
            do {
                nCount = br.read(ac, 0, BUFFER_SIZE);
                if (nCount > 0) {
                    sb.append(ac, 0, nCount);
                }
            } while (nCount >= 0);
        } catch (Exception e) {
            throw GException.packageException(e, "Failed loading of file: " + _sDocument, 2202L);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    throw GException.packageException(e, "Failed close of stream to file: " + _sDocument, 2202L);
                }
            }
        }
        return sb.toString();
    }

    /**
     * Reads a file from the class path as a String
     * 
     * @param _sDocument
     * 
     * @return String
     * 
     * @throws GException
     */
    public static String readFileFromClassPath(String _sDocument) throws GException {
        // mapped to same as getFromPaths this are aliases
        return readFileFromPaths(_sDocument);
    }

    /**
     * Reads a string from a local file
     * 
     * @param _sDocument
     * 
     * @return String, or null if the file does not exist
     * 
     * @throws GException
     */
    public static String readFile(String _sDocument) throws GException {
        // Stays null when the file does not exist, so callers get null rather than an exception.
        String sData = null;
        FileReader reader = null;
        try {
            File file = new File(_sDocument);
            if (file.exists()) {
                StringBuffer sb = new StringBuffer();
                // FileReader decodes with the platform default charset.
                reader = new FileReader(file);
                char[] ac = new char[BUFFER_SIZE];
                int nCount = 0;
                do {
                    nCount = reader.read(ac, 0, BUFFER_SIZE);
                    if (nCount > 0) {
                        sb.append(ac, 0, nCount);
                    }
                } while (nCount != -1 && nCount >= 0);
                sData = sb.toString();
            }
        } catch (Exception e) {
            throw GException.packageException(e, "Failed loading of file: " + _sDocument, 2203L);
        } finally {
            // Errors on close are ignored here, unlike the path-based readers.
            if (reader != null)
                try {
                    reader.close();
                } catch (Exception e) {
                }
        }
        return sData;
    }

    /**
     * Creates the directory that will contain a file.
     * 
     * @param _sFile
     *            the name of the file in a directory
     * 
     * @throws GException
     */
    public static void createDirForFile(String _sFile) throws GException {
        try {
            // remove file name from document
            int nPosF = _sFile.lastIndexOf('/');
            int nPosB = _sFile.lastIndexOf('\\');
            // Takes the later of either separator, so mixed paths work. For example, "a/b\\c.txt"
            // gives the directory "a/b".
            int nPos = Math.max(nPosF, nPosB);
            // A name with no separator, or with its only separator at index 0 such as "/x.txt",
            // creates nothing.
            if (nPos > 0) {
                String sDirectory = _sFile.substring(0, nPos);
                FileUtil.createDir(sDirectory);
            }
        } catch (GException be) {
            // Only GException is caught; createDir already wraps every other exception.
            throw GException.packageException(be, "Creating directory for file: " + _sFile, 2211L);
        }
    }

    /**
     * creates the directory if it does not exist
     * 
     * @param _sDirectory
     *            the directory to create
     * 
     * @throws GException
     */
    public static void createDir(String _sDirectory) throws GException {
        try {
            File file = new File(_sDirectory);
            if (!file.exists()) {
                // mkdirs also creates missing parents. When it cannot create them it returns false
                // rather than throwing, and the later open of the file is where that surfaces.
                file.mkdirs();
            }
        } catch (Exception e) {
            throw GException.packageException(e, "Creating directory: " + _sDirectory, 2211L);
        }
    }

    /**
     * Writes a string to a file, will always override existing file
     * 
     * @param _sFile
     *            the file name to overwrite with the data
     * @param _sData
     *            the data to write
     * 
     * @throws GException
     */
    public static void writeFile(String _sFile, String _sData) throws GException {
        // Shorthand for no directory creation and overwrite.
        writeFile(_sFile, _sData, false);
    }

    /**
     * Writes a string to a file, will always override existing file
     * 
     * @param _sFile
     *            the file name to overwrite with the data
     * @param _sData
     *            the data to write
     * @param _bCreateDir
     *            if true will create directories containing file automatically
     * 
     * @throws GException
     */
    public static void writeFile(String _sFile, String _sData, boolean _bCreateDir) throws GException {
        writeFile(_sFile, _sData, _bCreateDir, false);
    }

    /**
     * Writes a string to a file
     * 
     * @param _sFile
     *            the file name to write the data to
     * @param _sData
     *            the data to write
     * @param _bCreateDir
     *            if true will create directories containing file automatically
     * @param _bAppend
     *            if true the data is appended to an existing file
     * 
     * @throws GException
     */
    public static void writeFile(String _sFile, String _sData, boolean _bCreateDir, boolean _bAppend)
            throws GException {
        // Parents must exist before FileWriter opens the file, or the open fails.
        if (_bCreateDir) {
            FileUtil.createDirForFile(_sFile);
        }
        try {
            // With append false an existing file is truncated. Text is encoded with the platform
            // default charset.
            FileWriter writer = new FileWriter(_sFile, _bAppend);
            try {
                // A null _sData fails here and is reported as error 2212.
                char[] ac = _sData.toCharArray();
                writer.write(ac);
            } finally {
                writer.close();
            }

        } catch (Exception e) {
            throw GException.packageException(e, "Failed writing of file: " + _sFile, 2212L);
        }
    }

    /**
     * Writes a byte[] to a file will always override existing file
     * 
     * @param _sFile
     *            the file name to overwrite with the data
     * 
     * @throws GException
     */
    public static void writeFile(String _sFile, byte[] _baData) throws GException {
        FileUtil.writeFile(_sFile, _baData, false);
    }

    /**
     * Writes a byte[] to a file will always override existing file
     * 
     * @param _sFile
     *            the file name to overwrite with the data
     * @param _bCreateDir
     *            if true will create directories containing file automatically
     * 
     * @throws GException
     */
    public static void writeFile(String _sFile, byte[] _baData, boolean _bCreateDir) throws GException {
        FileUtil.writeFile(_sFile, _baData, _bCreateDir, false);
    }

    /**
     * Writes a byte[] to a file
     * 
     * @param _sFile
     *            the file name to write the data to
     * @param _baData
     *            the data to write
     * @param _bCreateDir
     *            if true will create directories containing file automatically
     * @param _bAppend
     *            if true the data is appended to an existing file
     * 
     * @throws GException
     */
    public static void writeFile(String _sFile, byte[] _baData, boolean _bCreateDir, boolean _bAppend)
            throws GException {
        if (_bCreateDir) {
            FileUtil.createDirForFile(_sFile);
        }
        try {
            // With append false an existing file is truncated; a null _baData is reported as error
            // 2212.
            FileOutputStream fos = new FileOutputStream(_sFile, _bAppend);
            try {
                fos.write(_baData);
                fos.flush();
            } finally {
                fos.close();
            }
        } catch (Exception e) {
            throw GException.packageException(e, "Failed writing of file: " + _sFile, 2212L);
        }
    }

    /**
     * loadProperties
     * 
     * @param fullPath
     *            String
     * @throws GException
     * @return Properties
     */
    public static Properties loadProperties(String fullPath) throws GException {
        InputStream in = null;
        try {
            in = new BufferedInputStream(new FileInputStream(fullPath));
            Properties cache = new Properties();
            // Properties.load(InputStream) reads the stream as ISO 8859-1 with escapes.
            cache.load(in);
            return cache;
        } catch (Exception ex) {
            // Only the path is passed to the error; the underlying exception is not attached.
            throw new GException(ErrorCode.ERR_UTIL_FILE_READPROP, new Object[] { fullPath });
        } finally {
            try {
                if (in != null)
                    in.close();
            } catch (Exception ex) {
                // An exception from close replaces any exception already raised above.
                throw new GException(ErrorCode.ERR_UTIL_FILE_CLOSEFILE, new Object[] { fullPath }, ex);
            }
        }
    }

    /**
     * saveProperties
     * 
     * @param props
     *            Properties
     * @param fullPath
     *            String
     * @throws GException
     */
    public static void saveProperties(Properties props, String fullPath) throws GException {
        OutputStream out = null;
        try {
            out = new BufferedOutputStream(new FileOutputStream(fullPath));
            // With an empty comment, store writes a "#" line, then a timestamp comment line, then
            // the entries, encoded as ISO 8859-1.
            props.store(out, "");
            Logger
                    .log(100, "Saved properties to install history file [" + fullPath + "]",
                            200);
        } catch (Exception ex) {
            // As in loadProperties, the cause is not attached to this error.
            throw new GException(ErrorCode.ERR_UTIL_FILE_WRITEPROP, new Object[] { fullPath });
        } finally {
            try {
                if (out != null)
                    out.close();
            } catch (Exception ex) {
                throw new GException(ErrorCode.ERR_UTIL_FILE_CLOSEFILE, new Object[] { fullPath }, ex);
            }
        }
    }
}

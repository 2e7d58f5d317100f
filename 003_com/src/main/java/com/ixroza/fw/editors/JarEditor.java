/*
 * Opens a JAR-format archive so its entries can be read by exact name or by regular expression,
 * and queues replacement or new entries in memory. Queued entries are NewEntry objects keyed by
 * entry name in newEntries. save streams every original entry into a temporary archive,
 * substituting queued content where names match, appends the remaining queued entries, and can
 * then swap the temporary file in for the original. A nested archive is edited by extracting it
 * with getJarEntry, editing and saving that copy, then queueing the copy's file back into the
 * outer editor and saving the outer one. save closes currentJar, and every reader reopens it on
 * demand.
 */
package com.ixroza.fw.editors;

import com.pelvovex.fw.log.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarInputStream;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

/**
 * This is a class to edit any JAR files (JAR, WAR, EAR etc)
 * You can read, modify and replace entries in any JAR file, including nested JARs
 * To save changes in the nested JAR you need wrap the nested JAR with a separate JarEditor object
 */
public class JarEditor implements FileEditor {
    /**
     * Archive being edited; save also derives its ".tmp" and ".old" names from this path.
     */
    File jarFile = null;
    /**
     * Output of save; when null, save uses the archive path plus ".tmp".
     */
    File tempFile = null;
    /**
     * Entry name to NewEntry; a later update for the same name replaces the earlier one. Every
     * save clears it, whether it succeeds or throws.
     */
    HashMap newEntries = new HashMap();
    /**
     * When true and save runs without overwrite, the output file is deleted afterwards;
     * setTempFile turns this off so the output survives.
     */
    boolean deleteTemp = true;
    boolean verbose = false;
    /**
     * Open handle on jarFile; save closes it and sets it to null, and each reader reopens it when
     * it finds null.
     */
    JarFile currentJar;
    /**
     * When true, overwriting renames the original to its name plus ".old" instead of deleting it.
     */
    boolean preserveOld = true;

    public JarEditor(String jarName) throws Exception {
        jarFile = new File(jarName);
        // Opened at once, so a missing or unreadable archive fails in the constructor.
        currentJar = new JarFile(jarFile);
    }

    /**
     * Setter for property verbose.
     * @param verbose New value of property verbose.
     */
    public void setVerbose(boolean verbose) {
        this.verbose = verbose;
    }

    /**
     * Getter for property jarFile.
     * @return Value of property jarFile.
     */
    public File getJarFile() {
        return this.jarFile;
    }

    public JarFile getCurrentJarFile() {
        return currentJar;
    }

    public File getTempFile() {
        return this.tempFile;
    }

    /**
     * Returns null when no entry has exactly this name. The entry is read fully into memory, so
     * the returned stream stays usable after save closes currentJar.
     */
    public InputStream getEntry(String fileName) throws java.io.FileNotFoundException, java.io.IOException {
        if (currentJar == null)
            currentJar = new JarFile(jarFile);

        InputStream ret = null;
        Enumeration list = currentJar.entries();
        while (list.hasMoreElements()) {
            JarEntry entry = (JarEntry) list.nextElement();
            if (entry.getName().equals(fileName)) {
                byte[] buf = getBytes(entry, currentJar.getInputStream(entry));
                ret = new ByteArrayInputStream(buf);
                break;
            }
        }
        return ret;
    }

    /**
     * Unlike getEntry, returns the JarFile's own entry stream; the caller must close it, and it
     * cannot be read once save has closed currentJar.
     */
    public InputStream getEntryLeaveInputStreamOpen(String fileName) throws java.io.FileNotFoundException, java.io.IOException {
        if (currentJar == null)
            currentJar = new JarFile(jarFile);

        InputStream ret = null;
        Enumeration list = currentJar.entries();
        while (list.hasMoreElements()) {
            JarEntry entry = (JarEntry) list.nextElement();
            if (entry.getName().equals(fileName)) {
                ret = currentJar.getInputStream(entry);
                break;
            }
        }
        return ret;
    }

    /**
     * matchString is a Java regular expression that must match the whole name, as String.matches
     * requires: "WEB-INF/.*\\.xml" matches "WEB-INF/web.xml" but ".xml" does not. Returns names in
     * archive order, or an empty list.
     */
    public List matchEntries(String matchString) throws java.io.IOException {
        if (currentJar == null)
            currentJar = new JarFile(jarFile);
        List matchList = new ArrayList();

        Enumeration list = currentJar.entries();
        while (list.hasMoreElements()) {
            JarEntry entry = (JarEntry) list.nextElement();
            String entryName = entry.getName();
            if (entryName.matches(matchString))
                matchList.add(entryName);
        }
        return matchList;
    }

    /**
     * Extracts the named entry to a file with the same name in the archive's directory and returns
     * an editor on that copy, or null when the entry is absent. A name with a directory part, such
     * as "lib/a.jar", needs that subdirectory to exist for the FileOutputStream to open.
     */
    public com.ixroza.fw.editors.FileEditor getJarEntry(String fileName) throws Exception {
        if (currentJar == null)
            currentJar = new JarFile(jarFile);
        JarEditor ret = null;
        InputStream jarStream = null;
        Enumeration list = currentJar.entries();
        while (list.hasMoreElements()) {
            JarEntry entry = (JarEntry) list.nextElement();
            if (entry.getName().equals(fileName)) {
                jarStream = currentJar.getInputStream(entry);
                break;
            }
        }

        if (jarStream != null) {
            File outFile = new File(jarFile.getParentFile(), fileName);
            FileOutputStream out = new FileOutputStream(outFile);
            // copyFile closes both the entry stream and the file before the new editor opens the
            // copy.
            copyFile(jarStream, out);
            ret = new JarEditor(outFile.getPath());
            // With preserveOld off, saving the copy with overwrite deletes the copy's original
            // instead of leaving a ".old" file beside it.
            ret.setPreserveOld(false);
        }

        return ret;
    }

    /**
     * Finds warName in this archive and scans it as a nested archive, returning fileName's bytes
     * in memory. Returns null if either name is missing; nothing is written to disk.
     */
    public InputStream getJarJarEntry(String warName, String fileName) throws Exception {
        if (currentJar == null)
            currentJar = new JarFile(jarFile);

        InputStream jarStream = null;
        InputStream ret = null;
        Enumeration list = currentJar.entries();
        while (list.hasMoreElements()) {
            JarEntry entry = (JarEntry) list.nextElement();
            if (entry.getName().equals(warName)) {
                jarStream = currentJar.getInputStream(entry);
                break;
            }
        }

        if (jarStream != null) {
            // JarInputStream reads the nested entries one after another straight from the outer
            // entry's stream.
            JarInputStream jar = new JarInputStream(jarStream);
            JarEntry entry;
            while ((entry = jar.getNextJarEntry()) != null) {
                if (entry.getName().equals(fileName)) {
                    byte[] buf = getBytes(entry, jar);
                    ret = new ByteArrayInputStream(buf);
                    break;
                }
            }
            // Closing the JarInputStream also closes the outer entry stream it wraps.
            jar.close();
            return ret;
        }
        return ret;
    }

    /**
     * Reads one entry fully into a byte array. With a known size, readFully fills exactly that
     * many bytes. A size of -1 occurs, for example, for JarInputStream entries whose local header
     * omits it; the loop then reads 10000-byte chunks until end of stream.
     */
    private byte[] getBytes(ZipEntry ze, InputStream in) throws java.io.IOException {
        byte[] b = null;
        //using a data input stream to read from a jar file...
        DataInputStream is = new DataInputStream(in);
        //size of this entry, as it resides in the jar...
        int sz = (int) ze.getSize();
        //setup the buffer to read data into...
        if (sz == -1) { //unknown size
            b = new byte[10000];
            ByteArrayOutputStream tempStream = new ByteArrayOutputStream();
            // Starting at 1 enters the loop; it ends when read returns -1 at end of stream.
            int count = 1; // just to enter the while loop
            while (count > 0) {
                count = in.read(b);
                if (count > 0) {
                    tempStream.write(b, 0, count);
                }
            }
            b = tempStream.toByteArray();
            tempStream.close();
        } else {// know now many bytes to read
            b = new byte[sz];
            is.readFully(b, 0, b.length);
            // Closing the DataInputStream also closes the entry stream it wraps.
            is.close();
        }
        return b;
    }

    /**
     * Valid only once tempFile is set, by setTempFile or by an earlier save.
     */
    public String getSavedFile() {
        return tempFile.getPath();
    }

    /**
     * Fixes where save writes; turning deleteTemp off keeps that file after save(false).
     */
    public void setTempFile(String name) {
        tempFile = new File(name);
        deleteTemp = false;
    }

    /**
     * NewEntry converts the text to bytes with the platform default charset.
     */
    public void update(String name, String content) {
        NewEntry n = new NewEntry(name, content);
        newEntries.put(name, n);
    }

    public void update(String name, byte[] content) {
        NewEntry n = new NewEntry(name, content);
        newEntries.put(name, n);
    }

    /**
     * The stream is read, and then closed, only during save.
     */
    public void update(String name, InputStream content) {
        NewEntry n = new NewEntry(name, content);
        newEntries.put(name, n);
    }

    /**
     * NewEntry opens the file at once. With delete true, save deletes the file after writing its
     * bytes into the archive.
     */
    public void update(String name, File content, boolean delete) throws Exception {
        NewEntry n = new NewEntry(name, content, delete);
        newEntries.put(name, n);
    }

    /**
     * Without overwrite the original is left untouched, and unless setTempFile was called the
     * output is deleted in the finally block. With overwrite the output replaces the original.
     */
    public void save(boolean overwrite) throws Exception {
        JarOutputStream jos = null;
        try {
            if (tempFile == null) {
                tempFile = new File(jarFile.getPath() + ".tmp");
            }

            jos = new JarOutputStream(new FileOutputStream(tempFile));

            if (currentJar == null)
                currentJar = new JarFile(jarFile);
            Enumeration l = currentJar.entries();
            while (l.hasMoreElements()) {
                // Each entry is copied into a new ZipEntry before use.
                ZipEntry ze = new ZipEntry((ZipEntry) l.nextElement());
                NewEntry ne = (NewEntry) newEntries.get(ze.getName());
                if (ne == null) {
                    if (verbose) Logger.trace("Copying  " + ze.getName());
                    // A directory has no data, so only its copied header is written. A file goes
                    // through readWrite with a fresh entry of the same name, so the output stream
                    // works out size, CRC and compressed size itself instead of reusing the
                    // source's compressed size, which need not match after recompression.
                    if (ze.isDirectory()) jos.putNextEntry(ze);
                    else readWrite(jos, currentJar.getInputStream(ze), new ZipEntry(ze.getName()));
                } else {
                    Logger.trace("Updating " + ze.getName());
                    ze = new ZipEntry(ze.getName());
                    readWrite(jos, ne.getInput(), ze);
                    // Removing the matched name leaves only names absent from the original, which
                    // the next loop appends.
                    newEntries.remove(ze.getName());
                    if (ne.isDelete()) ne.getRealFile().delete();
                }
            }

            // Appended entries come in HashMap order, not the order of the update calls.
            Iterator list = newEntries.values().iterator();
            while (list.hasNext()) {
                NewEntry ne = (NewEntry) list.next();
                Logger.trace("Adding   " + ne.getName());
                ZipEntry ze = new ZipEntry(ne.getName());
                readWrite(jos, ne.getInput(), ze);
                if (ne.isDelete()) {
                    Logger.trace("Deleting   " + ne.getName());
                    ne.getRealFile().delete();
                }
            }

            jos.flush();
            jos.close();
            jos = null;
            // Releases the handle on the original before it is renamed or deleted, which matters
            // where open files cannot be moved.
            currentJar.close();
            currentJar = null;
            if (overwrite) {
                // Any earlier ".old" file is deleted first so the rename can succeed.
                File newFile = new File(jarFile.getPath() + ".old");
                newFile.delete();
                boolean done;
                if (preserveOld) {
                    done = jarFile.renameTo(newFile);
                    // When the rename fails, the original is deleted instead, so no ".old" copy
                    // remains.
                    if (!done) {
                        Logger.trace("Rename " + jarFile.getName() + " to " + newFile.getName() + " done=" + done);
                        done = jarFile.delete();
                        if(!done) {
                            Logger.trace("Delete " + jarFile.getName() + " done=" + done);
                        }
                    }
                } else {
                    done = jarFile.delete();
                    if(!done) {
                        Logger.trace("Delete " + jarFile.getName() + " done=" + done);
                    }
                }

                // File.renameTo can fail, for example across file systems; the contents are then
                // copied byte by byte and the temporary file removed.
                done = tempFile.renameTo(jarFile);
                Logger.trace("Moving   " + jarFile.getName() + " .... done=" + done);
                if (!done) {
                    Logger.trace("OverWrite   " + jarFile.getName());
                    FileInputStream inF = new FileInputStream(tempFile);
                    FileOutputStream outF = new FileOutputStream(jarFile);
                    copyFile(inF, outF);
                    inF.close();
                    outF.close();
                    tempFile.delete();
                }
            }
        } finally {
            // Queued entries are dropped even when save throws, so a failed save needs its updates
            // queued again.
            newEntries.clear();
            if (jos != null)
                jos.close();
            if (currentJar != null) {
                currentJar.close();
                currentJar = null;
            }
            if (deleteTemp && (!overwrite))
                tempFile.delete();
        }
    }

    /**
     * Shared by copyFile and readWrite, so one editor must not copy on two threads at once.
     */
    private byte[] buffer = new byte[10000];

    /**
     * Copies until read returns -1, then closes both streams even when a read or write throws.
     */
    void copyFile(InputStream in, OutputStream out) throws java.io.IOException
    {
        try
        {
            int i;
            while ((i = in.read(buffer)) > 0) {
                out.write(buffer, 0, i);
            }
        }
        finally
        {
            in.close();
            out.close();
        }
    }

    /**
     * Writes one entry header, then the stream's bytes for files, and closes the entry. The source
     * stream is always closed; jos stays open for the next entry.
     */
    void readWrite(JarOutputStream jos, InputStream in, ZipEntry ze) throws java.io.IOException
    {
        try
        {
            jos.putNextEntry(ze);
            if (!ze.isDirectory()) {
                int i;
                while ((i = in.read(buffer)) > 0)
                    jos.write(buffer, 0, i);
            }
            jos.closeEntry();
        }
        finally
        {
            in.close();
        }
    }

    /**
     * Setter for property preserveOld.
     * @param preserveOld New value of property preserveOld.
     */
    public void setPreserveOld(boolean preserveOld) {
        this.preserveOld = preserveOld;
    }

}

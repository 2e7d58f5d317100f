package com.ixroza.fw.editors;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * One queued replacement or addition. Its stream is consumed once, by save().
 */
public class NewEntry {

    String name;
    InputStream inp;
    boolean delete = false;
    File realFile = null;

    /**
     * Only this constructor sets realFile and delete. The file is opened immediately.
     */
    NewEntry(String name, File inp, boolean del) throws Exception {
        this.name = name;
        this.realFile = inp;
        this.inp = new FileInputStream(inp);
        delete = del;
    }

    NewEntry(String name, InputStream inp) {
        this.name = name;
        this.inp = inp;
    }

    NewEntry(String name, byte[] buffer) {
        this.name = name;
        inp = new ByteArrayInputStream(buffer);
    }

    /**
     * Converts the text with the platform default charset.
     */
    NewEntry(String name, String buffer) {
        this.name = name;
        inp = new ByteArrayInputStream(buffer.getBytes());
    }

    /**
     * Getter for property realFile.
     * @return Value of property realFile.
     */
    public File getRealFile() {
        return realFile;
    }

    /**
     * Setter for property realFile.
     * @param realFile New value of property realFile.
     */
    public void setRealFile(File realFile) {
        this.realFile = realFile;
    }

    /**
     * Getter for property delete.
     * @return Value of property delete.
     */
    public boolean isDelete() {
        return delete;
    }

    public InputStream getInput() {
        return inp;
    }

    public String getName() {
        return name;
    }
}

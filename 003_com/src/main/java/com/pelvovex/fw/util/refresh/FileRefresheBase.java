package com.pelvovex.fw.util.refresh;

import com.pelvovex.fw.exception.GException;
import com.pelvovex.fw.util.FileUtil;

import java.io.File;

/**
 * Abstract Refresh class that works against a file.  Provides file change detection.
 */
public abstract class FileRefresheBase implements IRefresh
{
    /** Name of file to be refreshed */
    protected String m_sFileName;

    /** If True then the file will be by looked for in the classpath */
    protected boolean m_bFromClasspath;

    /** Time file was last changed */
    protected long m_nLastChange;
    
    /**
     * Creates a RefreshFileBase object while setting the filename.
     *
     * @param _sFileName The filename of the file to be watched
     */
    public FileRefresheBase(String _sFileName)
    {
        // Defaults to looking the file up by its path rather than through the classpath.
        this(_sFileName, false);
    }


    /**
     * Creates a RefreshFileBase object while setting the filename and the lookup mode.
     *
     * @param _sFileName The filename of the file to be watched
     * @param _bFromClasspath True - Looks up the file from the classpath. False - Looks up the file from the absolute path.
     */
    public FileRefresheBase(String _sFileName, boolean _bFromClasspath)
    {
        m_sFileName = _sFileName;

        // Set the default last change to 0 so if the file does not exist it won't throw an exception
        m_nLastChange = 0;
        // This must be set before the baseline is read below, because getLastModified uses it to
        // choose the lookup.
        m_bFromClasspath = _bFromClasspath;

        // Remember the current modification time as the baseline
        m_nLastChange = getLastModified();
    }


    /* (non-Javadoc)
     * @see com.pelvovex.fw.util.refresh.IRefresh#hasChanged(boolean)
     */
    public boolean hasChanged(boolean _bCacheChanged)
    {
        // Determine that a file name has not been set.
        if (null == m_sFileName)
            return false;

        // Only a strictly newer time counts as a change, so a file replaced by one with an older
        // or equal time goes unnoticed. A missing file reads as 0, so a file that appears after
        // construction is reported as changed. _bCacheChanged is not used here.
        return getLastModified() > m_nLastChange;
    }


    /* (non-Javadoc)
     * @see com.pelvovex.fw.util.refresh.IRefresh#refresh()
     */
    public void refresh()
    {
        // update the last modified with the new file change date.
        m_nLastChange = getLastModified();
    }

    /**
     * Returns the file name modified date.
     * @return A Long value representing the last modified date of the file or 0 if the file does not exists.
     */
    protected long getLastModified()
    {
        // Stays 0 when the lookup throws, the same result as a missing file.
        long nLastChange = 0;

        try
        {
            File file;

            // Any exception from either lookup ends in the catch below and yields 0.
            if (m_bFromClasspath) file = FileUtil.getFileFromPaths(m_sFileName);
            else file = new File(m_sFileName);

            // read the last changed date from the file
            nLastChange = file.lastModified();
        }
        catch (Exception e)
        {
            // Print out the error directly to stdout
            System.out.println("Unable to find file for refresh:" + m_sFileName);
            System.out.println("Error: " + e.getMessage());
            System.out.println("Error type: " + e.getClass().getName());

            // GException carries an extra verbose message, which is printed only for that type.
            if(e instanceof GException)
                System.out.println(((GException)e).getVerboseMsg());

            System.out.println(GException.getStackTrace(e));
        }

        return nLastChange;
    }
}

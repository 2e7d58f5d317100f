package com.pelvovex.fw.dems.util;

import com.pelvovex.fw.config.Config;
import com.pelvovex.fw.dems.service.ObjectState;
import com.pelvovex.fw.exception.GException;
import com.pelvovex.fw.mtp.settings.Transport;
import com.pelvovex.fw.mtp.settings.Transports;
import com.pelvovex.fw.xml.XmlUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class FileUtil
{
   // configuration parameters
   private static final String PROP_STATE_DIR_PATH = "state.dir.path";
   private static final String PROP_CHECK_LISTENER_CONFLICT = "service.startup.listener.collision.check";

   // amount of time (in s) since a service state file has been modified so that it is not considered the most current
   private static final int STATE_UPDATE_THRESHOLD_SECS = 120;
   // amount of time (in s) for determining listener collisions
   public static final int STATE_UPDATE_INTVL_SECS = 60; // 60s
   // thread sleep time (in s) for checking listener collisions
   private static final int SLEEP_SECS = 5;

   /**
    * Deletes the service state file of the given instance.
    */
   public static void deleteShutdownFile(String insType, String insName) throws Exception
   {
      String fileName = getServiceStateFileName(insType, insName);

      File file = new File(fileName);
      file.delete();
   }

   /**
    * Deletes the service state file
    */
   public static void deleteServiceStateFile(String insType, String insName)
   {
      String fileName = getServiceStateFileName(insType, insName);
      File file = new File(fileName);
      file.delete();
   }

   /**
    * Test whether the file system is Windows platform-based.
    *
    * @return boolean  true if this is a Windows platform, false otherwise
    */
   public static boolean isWindowsFileSystem()
   {
      return File.separatorChar == '\\';
   }

   /**
    * Creates this instance's service state file.
    */
   public static void createServiceStateFile(String insType, ObjectState os) throws Exception
   {
      String insName = os.getObjectName();
      String filePath = getServiceStateFilePath();
      File file = new File(filePath);
      if (!file.exists()) {
         boolean pathCreatStat = file.mkdirs();
         if (!pathCreatStat) {
            throw new GException("Service state file path directories could not be created");
         }
      }
      String fileName = getServiceStateFileName(insType, insName);
      FileWriter fw = new FileWriter(fileName);
      try {
         Node node = os.toXml(null);
         String xmlStr = XmlUtil.toString(node);
         fw.write(xmlStr);
         fw.flush();
      }
      finally {
         fw.close();
      }
   }

   /**
    * Returns if the service state file exists for this instance.
    *
    * @return True if service state file exists for this instance.
    */
   public static boolean doesServiceStateFileExist(String insType, String insName)
   {
      String fileName = getServiceStateFileName(insType, insName);
      return doesServiceStateFileExist(fileName);
   }

   /**
    * Returns if the service state file exists for this instance.
    *
    * @return True if service state file exists for this instance.
    */
   public static boolean doesServiceStateFileExist(String stateFileName)
   {
      File file = new File(stateFileName);
      if (file.exists()) {
         return true;
      }
      else {
         return false;
      }
   }

   /**
    * Returns if the service state file was updated within the timeout limit, waiting while
    * the modification age lies between the update interval and the threshold.
    *
    * @return True if service state file has been modified/to-be-modified recently to be valid.
    */
   public static boolean isServiceStateFileCurrentWithWait(String insType, String insName)
   {
      String stateFileName = getServiceStateFileName(insType, insName);
      return isServiceStateFileCurrentWithWait(stateFileName);
   }

   public static boolean isServiceStateFileCurrentWithWait(String stateFileName)
   {
      File file = new File(stateFileName);
      while (file.exists()) {
         long lastModifiedTime = file.lastModified();
         long currentTime = System.currentTimeMillis();
         long delta = currentTime - lastModifiedTime;
         if (delta > 1000 * STATE_UPDATE_THRESHOLD_SECS) {
            return false;
         }
         else if (delta <= 1000 * STATE_UPDATE_INTVL_SECS) {
            return true;
         }
         try {
            Thread.sleep(1000 * SLEEP_SECS);
         }
         catch (InterruptedException ie) {
            Thread.currentThread().interrupt();
            return false;
         }
      }
      return false;
   }

   /**
    * Returns if the service state file was updated within the timeout limit.
    *
    * @return True if service state file has been modified within the modification interval to be valid.
    */
   public static boolean isServiceStateFileCurrentNoWait(String insType, String insName)
   {
      String fileName = getServiceStateFileName(insType, insName);
      return isServiceStateFileCurrentNoWait(fileName);
   }

   public static boolean isServiceStateFileCurrentNoWait(String stateFileName)
   {
      File file = new File(stateFileName);
      if (file.exists()) {
         long lastModifiedTime = file.lastModified();
         long currentTime = System.currentTimeMillis();
         long delta = currentTime - lastModifiedTime;
         if (delta <= 1000 * STATE_UPDATE_THRESHOLD_SECS) {
            return true;
         }
         else {
            return false;
         }
      }
      else {
         return false;
      }
   }

   /**
    * Returns the names of all the service state files.
    *
    * @return String[]
    */
   public static String[] getAllServiceStateFileNames() throws Exception
   {
      // create the directory path
      String dirPath = getServiceStateFilePath();

      // get the file separator for the platform
      String fileSeparator = System.getProperty("file.separator");

      // get the listing of all the state files from the state directory
      File dir = new File(dirPath);
      if (dir.exists()) {
         StateFilenameFilter stateFilenameFilter = new StateFilenameFilter();
         String[] names = dir.list(stateFilenameFilter);
         // take every string and prepend the path
         for (int i = 0; i < names.length; i++) {
            names[i] = dirPath + fileSeparator + names[i];
         }
         return names;
      }
      else {
         throw new Exception("state directory does not exist");
      }
   }

   /**
    * Returns the ObjectState for the given state file.
    *
    * @param stateFileName
    */
   public static ObjectState getObjectState(String stateFileName) throws Exception
   {
      ObjectState os = null;

      final File file = new File(stateFileName);
      if (!file.exists()) {
         throw new GException("Service state file could not be found.");
      }

      // Check to make sure that it does not end up with a zero length file..:)
      int maxTries = 10;
      int sleepTime = 100;
      for (int i = 0; i < maxTries; i++) {
         if (file.length() != 0) {
            for (int j = 0; j < maxTries; j++) {
               try {
                  final Document doc = XmlUtil.readDocumentFromFile(stateFileName);
                  final Element docElm = doc.getDocumentElement();
                  os = new ObjectState(docElm);
                  return os;
               }
               catch (Exception ex) {
                  if (j == (maxTries - 1)) {
                     throw ex;
                  }
                  try {
                     Thread.sleep(sleepTime);
                  }
                  catch (InterruptedException ie) {
                  }
               }
            }
         }
         else {
            try {
               Thread.sleep(sleepTime);
            }
            catch (InterruptedException ie) {
            }
         }
      }
      throw new GException("Cannot parse service state file since service state file is of zero length.");
   }

   /**
    * Returns the ObjectState for this instance.
    */
   public static ObjectState getObjectState(String insType, String insName) throws Exception
   {
      return getObjectState(getServiceStateFileName(insType, insName));
   }

   /**
    * Returns the service state file name for this instance.
    */
   public static String getServiceStateFileName(String insType, String insName)
   {
      String fileSeparator = System.getProperty("file.separator");
      return getServiceStateFilePath() + fileSeparator + insType + "." + insName + ".state";
   }

   /**
    * Returns the file path at which the service state
    * file is stored for this instance.
    */
   public static String getServiceStateFilePath()
   {
      String fileSeparator = System.getProperty("file.separator");

      // set the default directory to be the "state" directory under the release root
      String defaultFilePath = getReleaseRootPath() + fileSeparator + "state";

      // use the configured path if the property has a valid setting
      String filePath = Config.getString(PROP_STATE_DIR_PATH, defaultFilePath);

      if (filePath == null || filePath.length() == 0) {
         filePath = defaultFilePath;
      }

      return filePath;
   }

   private static String getPelvovexHome()
   {
      File file = new File(System.getProperty("product.home.dir"));
      String pelvovexHome;
      try {
         pelvovexHome = file.getCanonicalPath();
      }
      catch (IOException e) {
         throw new RuntimeException(e);
      }
      //pelvovexHome is the canonical path of the product home directory
      String releaseDir = System.getProperty("release.dir");
      String fileSeparator = File.separator;
      if (pelvovexHome.endsWith(fileSeparator + releaseDir)) {
         // strip the trailing release directory to get the parent directory
         pelvovexHome = pelvovexHome.substring(0, pelvovexHome.lastIndexOf(fileSeparator + releaseDir));
      }
      return pelvovexHome;
   }

   public static String getReleaseRootPath()
   {
      File releaseRoot = new File(System.getProperty("product.home.dir"));
      return  releaseRoot.getPath();
   }

   public static String getImageFilesPath()
   {
      String fileSeparator = System.getProperty("file.separator");
      return getReleaseRootPath() + fileSeparator + "images";
   }

   public static void main(String[] args)
   {
      try {
         ObjectState os = getObjectState("mp", "mp3");
         Transports transports = os.getAllTransports();
         Transports jmsTransports = transports.getTransportsByProtocol("JMS");
         boolean flag = isThereListenerConflict("devhost.example", jmsTransports, getServiceStateFileName("mp", "mp3"));
         System.out.println(flag);
      }
      catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Is there already a transport that is using any of the HTTP or JMS addresses?
    *
    * @param hostName
    * @param transports
    * @return boolean (true - listener exists, false - listener does not exist)
    */
   public static boolean isThereListenerConflict(String hostName, Transports transports, String svcStateFileName)
         throws Exception
   {
      // get list of transports
      String[] names = transports.listNames();

      // go through all the service state files to check for a
      // possible conflict of listening resources with another service instance
      String[] allStateFileNames;
      try {
         allStateFileNames = FileUtil.getAllServiceStateFileNames();
      }
      catch (Exception e) {
         //Try to get all the state files but if nothing exists return false
         return false;
      }
      for (int i = 0; i < allStateFileNames.length; i++) {
         String stateFileName = allStateFileNames[i];
         if (!svcStateFileName.equalsIgnoreCase(stateFileName) && isServiceStateFileCurrentWithWait(stateFileName)) {
            ObjectState os = FileUtil.getObjectState(stateFileName);

            // get the host name for the service instance
            // associated with this state file
            String stateHostName = os.getHostName();

            // get the transports for the service instance
            // associated with the this state file
            Transports stateTransports = os.getAllTransports();
            // get list of names for the state transports
            String[] stateTransportNames = stateTransports.listNames();

            // check each transport of the service instance against
            // each transport of the service instance associated
            // with this state file.  only examine transports of
            // the same type
            for (int j = 0; j < names.length; j++) {
               Transport transport = transports.getTransportByName(names[j]);
               // get transport protocol of transport
               String transportProtocol = transport.getProtocol();
               for (int k = 0; k < stateTransportNames.length; k++) {
                  Transport stateTransport = stateTransports.getTransportByName(stateTransportNames[k]);
                  // get transport protocol of state transport
                  String stateTransportProtocol = stateTransport.getProtocol();
                  // check the transport protocol for the two transports
                  // compare for HTTP first
                  if (transportProtocol.equalsIgnoreCase(stateTransportProtocol)) {
                     if (transportProtocol.equalsIgnoreCase("HTTP")) {
                        // get this transport's host
                        String transportHost = transport.getString("server");
                        if (transportHost.equalsIgnoreCase("localhost")) {
                           // if localhost, get the transports hostname
                           transportHost = hostName;
                        }
                        // get this transport's port
                        String transportPort = transport.getString("port");
                        // get the state transport's host
                        String stateTransportHost = stateTransport.getString("server");
                        if (stateTransportHost.equalsIgnoreCase("localhost")) {
                           // get the state transport's hostname
                           stateTransportHost = stateHostName;
                        }
                        // get the state transport's port
                        String stateTransportPort = stateTransport.getString("port");

                        // if the two transports have identical
                        // host:port, then return TRUE for "there is
                        // a possible conflict"
                        if (transportHost.equalsIgnoreCase(stateTransportHost) &&
                            transportPort.equalsIgnoreCase(stateTransportPort)) {
                           return true;
                        }
                     }
                     else if (transportProtocol.equalsIgnoreCase("JMS")) {
                        String transportJMSMode = transport.getString("jms.mode");
                        String stateTransportJMSMode = stateTransport.getString("jms.mode");
                        if (transportJMSMode.equalsIgnoreCase(stateTransportJMSMode)) {
                           String transportJNDI = transport.getString("jndiInitialContext");
                           String stateTransportJNDI = stateTransport.getString("jndiInitialContext");
                           if (transportJNDI.equalsIgnoreCase(stateTransportJNDI)) {
                              String transportUrlStr = transport.getString("providerUrl");
                              String stateTransportUrlStr = stateTransport.getString("providerUrl");
                              // compare connection factory names
                              String transportFactory = transport.getString("jms.connection.factory");
                              String stateTransportFactory =
                                    stateTransport.getString("jms.connection.factory");
                              if (transportFactory.equalsIgnoreCase(stateTransportFactory) &&
                                  transportUrlStr.equalsIgnoreCase(stateTransportUrlStr)) {
                                 // compare for Queue mode
                                 if (transportJMSMode.equalsIgnoreCase("Queue")) {
                                    String transportQueue = transport.getString("queue");
                                    String stateTransportQueue = stateTransport.getString("queue");
                                    if (transportQueue.equalsIgnoreCase(stateTransportQueue)) {
                                       // return TRUE for "there is a possible conflict"
                                       return true;
                                    }
                                 }
                                 // compare for Pub/Sub mode
                                 else if (transportJMSMode.equalsIgnoreCase("PubSub")) {
                                    String transportTopic = transport.getString("topic");
                                    String stateTransportTopic = stateTransport.getString("topic");
                                    if (transportTopic.equalsIgnoreCase(stateTransportTopic)) {
                                       // return TRUE for "there is a possible conflict"
                                       return true;
                                    }
                                 }
                              }
                           }
                        }
                     }
                  }
               }
            }  // for name
         }
      }

      return false;
   }

   public static String createFilePath(String[] paths)
   {
      String path = "";
      for (int i = 0; i < paths.length; i++) {
         if (path.equals("")) {
            path = paths[i];
         }
         else if (path.endsWith(File.separator)) {
            path = path + paths[i];
         }
         else {
            path = path + File.separator + paths[i];
         }
      }
      return path;
   }

   public static boolean checkForListenerConflict()
   {
      return Config.getBoolean(PROP_CHECK_LISTENER_CONFLICT, true);
   }
}

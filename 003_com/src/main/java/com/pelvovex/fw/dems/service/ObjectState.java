/*
 * Carries a snapshot of a running object's identity, database, transports, host and timestamps,
 * and converts it to and from a flat set of XML child elements. The Node constructor reads each
 * value through XMLUtil by element name. toXml writes all nine values back under the same names,
 * so the node it returns has the shape the constructor reads. Null or empty strings are written as
 * empty elements, null times as the current time, and each Transports as its own XML text inside a
 * text element.
 */
package com.pelvovex.fw.dems.service;

import com.pelvovex.fw.dems.xml.XMLUtil;
import com.pelvovex.fw.exception.GException;
import com.pelvovex.fw.mtp.settings.Transports;
import com.pelvovex.fw.xml.XmlUtil;

import java.util.Date;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ObjectState {
    private String objectType;

    private String objectName;

    private String dbType;

    private String dbUrl;

    private java.util.Date startTime;

    private Transports allTransports;

    private Transports mgmtTransports;

    private String hostName;

    /**
     * Only the Node constructor assigns this field, and the class has no setter or getter for it.
     * Otherwise it is written out as the time toXml runs.
     */
    private Date lastUpdatedTime;

    private static final String ELEM_OBJECT_STATE = "objectState";

    private static final String ELEM_OBJECT_TYPE = "objectType";

    private static final String ELEM_OBJECT_NAME = "objectName";

    private static final String ELEM_DB_TYPE = "databaseType";

    private static final String ELEM_DB_URL = "databaseUrl";

    private static final String ELEM_START_TIME = "startTime";

    private static final String ELEM_ALL_TRANSPORTS = "allTransports";

    private static final String ELEM_MGMT_TRANSPORTS = "mgmtTransports";

    private static final String ELEM_HOST_NAME = "hostName";

    private static final String ELEM_LAST_UPDATED_TIME = "lastUpdatedTime";

    /**
     * Leaves every field null. toXml still works on such an object and fills in empty strings and
     * current times.
     */
    public ObjectState() {

    }

    /**
     * Reads from the node that directly holds the child elements. A missing or unparsable start or
     * last-updated time becomes the current time. Transports are built only when their text is
     * not empty.
     */
    public ObjectState(Node elm) throws Exception {
        objectType = XMLUtil.getNodeValue(elm, ELEM_OBJECT_TYPE);
        objectName = XMLUtil.getNodeValue(elm, ELEM_OBJECT_NAME);
        dbType = XMLUtil.getNodeValue(elm, ELEM_DB_TYPE);
        dbUrl = XMLUtil.getNodeValue(elm, ELEM_DB_URL);
        startTime = XMLUtil.getNodeValueAsDate(elm, ELEM_START_TIME, new java.util.Date());

        String allTransportsStr = XMLUtil.getNodeValue(elm, ELEM_ALL_TRANSPORTS);
        if (allTransportsStr != null && allTransportsStr.length() > 0) {
            allTransports = new Transports(allTransportsStr);
        }

        String mgmtTransportsStr = XMLUtil.getNodeValue(elm, ELEM_MGMT_TRANSPORTS);
        if (mgmtTransportsStr != null && mgmtTransportsStr.length() > 0) {
            mgmtTransports = new Transports(mgmtTransportsStr);
        }
        hostName = XMLUtil.getNodeValue(elm, ELEM_HOST_NAME);
        lastUpdatedTime = XMLUtil.getNodeValueAsDate(elm, ELEM_LAST_UPDATED_TIME, new Date());
    }

    /**
     * With a null parent, this creates a new document and an objectState element owned by it but
     * not appended to it, then fills and returns that element. With a parent, the children go
     * straight onto it with no objectState wrapper and the parent is returned, so calling twice on
     * the same parent adds a second set of children.
     */
    public Node toXml(Node parentElement) throws GException {
        Node child = null;
        Element rootElement = null;
        Node elm = null;

        if (parentElement == null) {
            Document doc = XmlUtil.newDocument();
            elm = doc.createElement(ELEM_OBJECT_STATE);
        } else {
            elm = parentElement;
        }

        // Null and empty both become an empty element, so the two cases cannot be told apart after
        // writing.
        if (objectType == null || objectType.length() == 0) {
            child = XMLUtil.addElement(elm, ELEM_OBJECT_TYPE, "");
        } else {
            child = XMLUtil.addElement(elm, ELEM_OBJECT_TYPE, objectType);
        }

        if (objectName == null || objectName.length() == 0) {
            child = XMLUtil.addElement(elm, ELEM_OBJECT_NAME, "");
        } else {
            child = XMLUtil.addElement(elm, ELEM_OBJECT_NAME, objectName);
        }

        if (dbType == null || dbType.length() == 0) {
            child = XMLUtil.addElement(elm, ELEM_DB_TYPE, "");
        } else {
            child = XMLUtil.addElement(elm, ELEM_DB_TYPE, dbType);
        }

        if (dbUrl == null || dbUrl.length() == 0) {
            child = XMLUtil.addElement(elm, ELEM_DB_URL, "");
        } else {
            child = XMLUtil.addElement(elm, ELEM_DB_URL, dbUrl);
        }

        // A null startTime is written as the current time but not stored, so each call on such an
        // object writes a different time.
        if (startTime != null) {
            child = XMLUtil.addElement(elm, ELEM_START_TIME, startTime);
        } else {
            child = XMLUtil.addElement(elm, ELEM_START_TIME, new java.util.Date());
        }

        // Transports are stored as their XML string in a text element
        if (allTransports != null) {
            String allTransportStr = allTransports.toXml();
            child = XMLUtil.addElement(elm, ELEM_ALL_TRANSPORTS, allTransportStr);
        } else {
            // An empty element stands for no transports; reading it back gives null.
            child = XMLUtil.addElement(elm, ELEM_ALL_TRANSPORTS, "");
        }

        if (mgmtTransports != null) {
            String mgmtTransportStr = mgmtTransports.toXml();
            child = XMLUtil.addElement(elm, ELEM_MGMT_TRANSPORTS, mgmtTransportStr);
        } else {
            child = XMLUtil.addElement(elm, ELEM_MGMT_TRANSPORTS, "");
        }

        if (hostName == null || hostName.length() == 0) {
            child = XMLUtil.addElement(elm, ELEM_HOST_NAME, "");
        } else {
            child = XMLUtil.addElement(elm, ELEM_HOST_NAME, hostName);
        }

        if (lastUpdatedTime != null) {
            child = XMLUtil.addElement(elm, ELEM_LAST_UPDATED_TIME, lastUpdatedTime);
        } else {
            child = XMLUtil.addElement(elm, ELEM_LAST_UPDATED_TIME, new Date());
        }

        return elm;
    }

    public String getObjectName() {
        return objectName;
    }

    public String getObjectType() {
        return objectType;
    }

    public void setObjectName(String objectName) {
        this.objectName = objectName;
    }

    public void setObjectType(String objectType) {
        this.objectType = objectType;
    }

    public Transports getAllTransports() {
        return allTransports;
    }

    public Transports getMgmtTransports() {
        return mgmtTransports;
    }

    public void setAllTransports(Transports allTransports) {
        this.allTransports = allTransports;
    }

    public void setMgmtTransports(Transports mgmtTransports) {
        this.mgmtTransports = mgmtTransports;
    }

    /**
     * Null is replaced with the current time, so after any call to this setter getStartTime
     * returns non-null.
     */
    public void setStartTime(java.util.Date startTime) {
        if (startTime != null) {
            this.startTime = startTime;
        } else {
            this.startTime = new java.util.Date();
        }
    }

    public String getDbType() {
        return dbType;
    }

    public String getDbUrl() {
        return dbUrl;
    }

    /**
     * Can still return null on an object made with the no-argument constructor before setStartTime
     * is called.
     */
    public java.util.Date getStartTime() {
        return startTime;
    }

    public void setDbType(String dbType) {
        this.dbType = dbType;
    }

    public void setDbUrl(String dbUrl) {
        this.dbUrl = dbUrl;
    }

    /**
     * Builds a state with three values set and prints its XML, where the unset strings appear as
     * empty elements and both times as the current time.
     */
    public static void main(String[] args) {
        ObjectState os = new ObjectState();
        os.setDbType("Oracle");
        os.setObjectName("pm1");
        os.setObjectType("Policy Manager");

        try {
            Node osNode = os.toXml(null);
            System.out.println(XmlUtil.toString(osNode));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }
}

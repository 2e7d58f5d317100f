/*
 * Exercises the framework's collection views, bean helpers and small utilities in JUnit 4 tests,
 * each building its own inputs and asserting on the results. AggregateList and CompositeList show
 * several lists as one read-only sequence, CompositeMap layers several maps, ResultListSort orders
 * beans by property name and VOUtil copies bean properties, all driven with the Row bean declared
 * here. Other tests check BKUUID byte round trips, Properties with repeated keys,
 * StringUtil.replace, Utility.equalsLists and multi-valued transport properties loaded from XML.
 * GlobalSettings is a process-wide singleton, so a property set here stays visible to later tests
 * in the same run.
 */
package com.pelvovex.fw.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ixroza.fw.util.Properties;
import com.ixroza.fw.util.Tuple;
import com.pelvovex.fw.mtp.settings.Transport;
import com.pelvovex.fw.mtp.settings.Transports;

import java.io.StringReader;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.xml.sax.InputSource;

public class CollectionsAndBeansTest {

    /** Value object for sorting and copying. */
    public static class Row {
        private String group;
        private String name;
        private int size;

        public Row() {
        }

        Row(String group, String name, int size) {
            this.group = group;
            this.name = name;
            this.size = size;
        }

        public String getGroup() {
            return group;
        }

        public void setGroup(String group) {
            this.group = group;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getSize() {
            return size;
        }

        public void setSize(int size) {
            this.size = size;
        }

        public String toString() {
            return group + "/" + name;
        }
    }

    @Test
    public void aggregateListReadsAcrossItsListsAsOne() {
        AggregateList all = new AggregateList();
        all.setAllLists(Arrays.asList(Arrays.asList("a", "b"), Collections.emptyList(), Arrays.asList("c", "d", "e")));
        assertEquals(5, all.size());
        // Lists of sizes two, zero and three give five elements; index 3 is past the first list's
        // two, skips the empty one and resolves to index 1 of the third list, which is d.
        assertEquals("d", all.get(3));
        assertEquals(3, all.indexOf("d"));
        // An element found in no list gives -1.
        assertEquals(-1, all.indexOf("z"));
        List<Object> walked = new ArrayList<Object>();
        for (Iterator it = all.iterator(); it.hasNext();) {
            walked.add(it.next());
        }
        assertEquals(Arrays.asList("a", "b", "c", "d", "e"), walked);
        // Removing must fail with some runtime exception; the test does not fix which type.
        try {
            all.remove(0);
            fail("aggregate list changed");
        } catch (RuntimeException expected) {
        }
    }

    @Test
    public void aggregateListWalksBackAndCopiesAcrossItsLists() {
        AggregateList all = new AggregateList();
        all.setAllLists(Arrays.asList(Arrays.asList("a", "b"), Collections.emptyList(), Arrays.asList("c", "d", "e")));
        ListIterator it = all.listIterator();
        List<Object> walked = new ArrayList<Object>();
        for (int i = 0; i < 5; i++) {
            walked.add(it.next());
        }
        // After five next calls the cursor sits past e, so the first previous returns e again;
        // that is why e and a each appear twice in the expected walk, at the turnarounds.
        for (int i = 0; i < 5; i++) {
            walked.add(it.previous());
        }
        for (int i = 0; i < 3; i++) {
            walked.add(it.next());
        }
        assertEquals(Arrays.asList("a", "b", "c", "d", "e", "e", "d", "c", "b", "a", "a", "b", "c"), walked);
        // toArray given an array of exactly the right size fills it in list order.
        assertArrayEquals(new Object[] {"a", "b", "c", "d", "e"}, all.toArray(new Object[5]));
        try {
            // An aggregate list with no lists set still iterates, and next on it must throw
            // NoSuchElementException.
            new AggregateList().iterator().next();
            fail("element read from an empty aggregate list");
        } catch (NoSuchElementException expected) {
        }

        // A null entry among the lists is skipped like an empty list, for contains and toArray
        // alike.
        all.setAllLists(Arrays.asList(Arrays.asList("a"), null, Arrays.asList("c")));
        assertTrue(all.contains("c"));
        assertArrayEquals(new Object[] {"a", "c"}, all.toArray());
    }

    @Test
    public void compositeListAndMapCombineTheirSourcesReadOnly() {
        CompositeList list = new CompositeList();
        // The initial list comes first, then the array's lists in order, giving x, a, b.
        list.setInitialList(Arrays.asList("x"));
        list.setLists(new List[] {Arrays.asList("a"), Arrays.asList("b")});
        assertEquals(Arrays.asList("x", "a", "b"), new ArrayList<Object>(list));
        try {
            list.add("c");
            fail("composite list changed");
        } catch (RuntimeException expected) {
        }
        Map<String, String> first = new HashMap<String, String>();
        first.put("k", "1");
        first.put("only", "first");
        Map<String, String> second = new HashMap<String, String>();
        second.put("k", "2");
        CompositeMap map = new CompositeMap();
        // Both maps hold k and the later map's value 2 wins, while a key only the first map has is
        // still found.
        map.setMaps(new Map[] {first, second});
        assertEquals("2", map.get("k"));
        assertEquals("first", map.get("only"));
        try {
            map.put("k", "3");
            fail("composite map changed");
        } catch (RuntimeException expected) {
        }
    }

    @Test
    public void compositeListCopiesIntoATypedArray() {
        CompositeList list = new CompositeList();
        list.setLists(new List[] {Arrays.asList("a"), Arrays.asList("b", "c")});
        assertArrayEquals(new String[] {"a", "b", "c"}, list.toArray(new String[0]));
    }

    @Test
    public void resultListSortOrdersByFieldsAndVoUtilCopiesProperties() throws Exception {
        List<Row> rows = new ArrayList<Row>(Arrays.asList(new Row("b", "x", 1), new Row("a", "z", 2), new Row("a", "y", 3)));
        // Compound ascending sort compares group first and name only on ties: both a rows precede
        // b, and y precedes z within group a.
        ResultListSort.sortListCompoundAsc(rows, new String[] {"group", "name"});
        assertEquals("[a/y, a/z, b/x]", rows.toString());
        // Descending by name alone reorders to z, y, x regardless of group.
        ResultListSort.sortListByFieldDesc(rows, "name");
        assertEquals("[a/z, a/y, b/x]", rows.toString());

        Row copy = new Row();
        // populate copies each property of the first sorted row, a/z with size 2, into the empty
        // bean, the int size included.
        VOUtil.populate(rows.get(0), copy);
        assertEquals("a", copy.getGroup());
        assertEquals("z", copy.getName());
        assertEquals(2, copy.getSize());
    }

    @Test
    public void resultListSortReportsAnElementItCannotRead() throws Exception {
        SortFieldDescriptor byName = new SortFieldDescriptor();
        byName.setFieldName("name");
        byName.setOrder(SortFieldDescriptor.ORDER_ASC);
        // The middle element is a String, which has no getName, so reading the sort field from it
        // fails.
        List<Object> rows = new ArrayList<Object>(Arrays.asList(new Row("a", "y", 1), "not a row", new Row("b", "x", 2)));
        try {
            // Both the descriptor-based and the single-field sort must raise a runtime exception
            // on it rather than skip it.
            ResultListSort.sortListCompound(rows, Arrays.asList(byName));
            fail("element without the getter sorted");
        } catch (RuntimeException expected) {
        }
        try {
            ResultListSort.sortListByFieldAsc(rows, "name");
            fail("element without the getter sorted");
        } catch (RuntimeException expected) {
        }
    }

    @Test
    public void bkuuidRoundTripsThroughItsBytesAndDiffersEachTime() throws Exception {
        BKUUID id = new BKUUID();
        BKUUID other = new BKUUID();
        assertNotEquals(id, other);
        assertEquals(BKUUID.UUID_LENGTH_IN_BYTES, id.getBytes().length);
        // Rebuilding from getBytes gives an equal id with the same hex text; a three-byte array is
        // rejected with GException.
        assertEquals(id, new BKUUID(id.getBytes()));
        assertEquals(id.toHexString(), new BKUUID(id.getBytes()).toHexString());
        try {
            new BKUUID(new byte[3]);
            fail("short id accepted");
        } catch (com.pelvovex.fw.exception.GException expected) {
        }
    }

    @Test
    public void bkuuidReadBackFromItsBytesIsFoundInAHashSet() throws Exception {
        BKUUID id = new BKUUID();
        Set<BKUUID> ids = new HashSet<BKUUID>();
        ids.add(id);
        // Finding the rebuilt id in a HashSet shows that hashCode agrees with equals, not equals
        // alone.
        assertTrue(ids.contains(new BKUUID(id.getBytes())));
        assertFalse(ids.contains(new BKUUID()));
    }

    @Test
    public void smallHelpersKeepTheirRules() {
        Timestamp early = Timestamp.valueOf("2026-01-01 00:00:00");
        Timestamp late = Timestamp.valueOf("2026-01-02 00:00:00");
        // The check holds for an earlier start and fails when the two arguments are swapped.
        assertTrue(ValidateUtil.isStartDateBeforeEndDate(early, late));
        assertFalse(ValidateUtil.isStartDateBeforeEndDate(late, early));

        GlobalSettings.getInstance().setProperty("Component.file", "a.txt");
        // getCompositeProperty joins its two parts with a dot, so Component and file read the key
        // set just above.
        assertEquals("a.txt", GlobalSettings.getInstance().getCompositeProperty("Component", "file"));

        // Tuples compare element by element with null included; a tuple with fewer elements is not
        // equal.
        assertEquals(new Tuple(new Object[] {"a", null}), new Tuple(new Object[] {"a", null}));
        assertNotEquals(new Tuple(new Object[] {"a", "b"}), new Tuple(new Object[] {"a"}));

        Properties props = new Properties();
        // Both entries for the repeated key are kept: getFirstIndex points at the first, toMap
        // keeps the later value 2, and remove drops only the first so 2 moves to index 0.
        props.add("k", "1");
        props.add("k", "2");
        assertEquals(0, props.getFirstIndex("k"));
        assertEquals("2", props.toMap().get("k"));
        assertTrue(props.remove("k"));
        assertEquals("2", props.getValue(0));
        try {
            // Only one entry is left after the remove, so index 5 is out of range.
            props.getValue(5);
            fail("index past the end read");
        } catch (IndexOutOfBoundsException expected) {
        }
    }

    /**
     * The timeout makes a replace loop that stalls on the empty search string fail instead of
     * hanging the build.
     */
    @Test(timeout = 10000)
    public void stringUtilReplacesOnlyFromTheStartIndex() {
        // With start index 4 both hyphens, at 1 and 3, lie before it, so nothing changes; with
        // start 2 only the one at 3 is replaced.
        assertEquals("a-b-c", StringUtil.replace("a-b-c", "-", "+", 4));
        assertEquals("a-b+c", StringUtil.replace("a-b-c", "-", "+", 2));
        // An empty search string inserts the replacement at every boundary, before, between and
        // after the two letters.
        assertEquals("+a+b+", StringUtil.replace("ab", "", "+"));
    }

    @Test
    public void utilityListsAreEqualOnlyWithTheSameElementCounts() {
        // Lists are compared as multisets, equal counts of each element in any order; both
        // argument orders are checked because every element of a, a is also found in a, b.
        assertFalse(Utility.equalsLists(Arrays.asList("a", "a"), Arrays.asList("a", "b")));
        assertFalse(Utility.equalsLists(Arrays.asList("a", "b"), Arrays.asList("a", "a")));
        assertTrue(Utility.equalsLists(Arrays.asList("a", "b", "a"), Arrays.asList("b", "a", "a")));
    }

    @Test
    public void mapUtilKeepsEveryValueOfARepeatedTransportProperty() throws Exception {
        // Old-schema layout, where each value of a property is its own value element; backup.ports
        // carries three, one padded with spaces.
        String xml = "<transports><transport name=\"t1\" protocol=\"HTTP\">"
                + "<property name=\"server\"><value>127.0.0.1</value></property>"
                + "<property name=\"port\"><value>8080</value></property>"
                + "<property name=\"backup.ports\"><value>9001</value><value> 9002 </value><value>9003</value></property>"
                + "</transport></transports>";
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        // Namespace awareness is set before the builder is made, since the factory applies it only
        // to builders created afterwards.
        dbf.setNamespaceAware(true);
        Transports txs = new Transports();
        txs.loadFromXMLOldSchema(dbf.newDocumentBuilder().parse(new InputSource(new StringReader(xml))));
        Transport t = txs.getTransportByName("t1");

        // All values come back in document order with the padding trimmed and parse as ints, while
        // getString returns only the first.
        assertArrayEquals(new String[] {"9001", "9002", "9003"}, t.getStrings("backup.ports"));
        assertArrayEquals(new int[] {9001, 9002, 9003}, t.getInts("backup.ports"));
        assertEquals("the first value stands for the key", "9001", t.getString("backup.ports"));
        // A single-valued property still yields a one-element array.
        assertArrayEquals(new int[] {8080}, t.getInts("port"));
        // Storing an empty array leaves the key with no values, and getStrings then returns null
        // rather than an empty array.
        t.setStrings("backup.ports", new String[0]);
        assertEquals(null, t.getStrings("backup.ports"));
    }
}

/*
 * Exercises PartialOrderedList with a comparator that orders strings by their "<" suffix, walks a
 * CompositeIterator across empty and non-empty sources, and checks how HashMatrix columns change
 * as rows are removed. Both refresh-by-list maps are driven through the same helper by reflection,
 * and the concurrent one is also checked for a correct size after parallel puts and removes.
 */
package com.ixroza.collection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * PartialOrderedList, CompositeIterator, HashMatrix and the refresh-by-list maps.
 */
public class CollectionsTest {

    /** "b<a" reads: b comes after a. */
    private static final PartialOrderComparator<String> AFTER_NAMED = new PartialOrderComparator<String>() {
        // "b<a" against "a": the first string ends with "<a", so it comes AFTER. Swapping the
        // arguments gives BEFORE. The comparator takes charAt(0), so it cannot be handed an empty
        // string.
        public PartialOrder compare(String o1, String o2) {
            if (o1.endsWith("<" + o2.charAt(0))) {
                return PartialOrder.AFTER;
            }
            if (o2.endsWith("<" + o1.charAt(0))) {
                return PartialOrder.BEFORE;
            }
            // Unrelated pairs, such as "x" and "a", are left unordered.
            return PartialOrder.INDETERMINATE;
        }
    };

    @Test
    public void partialOrderedListFollowsTheComparator() {
        PartialOrderedList<String> list = new PartialOrderedList<String>(AFTER_NAMED);
        // Forms the chain a, b<a, c<b, d<c, with "x" unrelated to all of them, and is added out of
        // order.
        list.addAll(Arrays.asList("d<c", "c<b", "x", "b<a", "a"));
        // The list holds no duplicates: adding "a" again returns false, and the size stays at 5.
        assertFalse(list.add("a"));
        List<String> order = new ArrayList<String>(list);
        assertEquals(5, order.size());
        assertTrue(order.indexOf("a") < order.indexOf("b<a"));
        assertTrue(order.indexOf("b<a") < order.indexOf("c<b"));
        assertTrue(order.indexOf("c<b") < order.indexOf("d<c"));
        // Removing the middle of the chain must keep the remaining elements in order.
        list.remove("c<b");
        assertEquals(-1, list.indexOf("c<b"));
        assertTrue(list.indexOf("a") < list.indexOf("b<a"));
    }

    @Test
    public void partialOrderedListRemoveAllAndToArrayFollowTheListContract() {
        PartialOrderedList<String> list = new PartialOrderedList<String>(AFTER_NAMED);
        list.addAll(Arrays.asList("b<a", "a", "x"));
        // False when none of the given elements is present.
        assertFalse(list.removeAll(Arrays.asList("y", "z")));
        // True because "x" was removed, even though "y" was never present.
        assertTrue(list.removeAll(Arrays.asList("x", "y")));
        String[] array = list.toArray(new String[0]);
        // Only the chain remains, in comparator order, and toArray returns it in that order.
        assertEquals(Arrays.asList("a", "b<a"), Arrays.asList(array));
    }

    @Test
    public void compositeIteratorAndMatrix() {
        CompositeIterator<Integer> all = new CompositeIterator<Integer>();
        all.addIterator(Arrays.asList(1, 2).iterator());
        // An empty source between two others must be skipped without ending the walk.
        all.addIterator(new ArrayList<Integer>().iterator());
        all.addIterator(Arrays.asList(3).iterator());
        List<Integer> seen = new ArrayList<Integer>();
        while (all.hasNext()) {
            seen.add(all.next());
        }
        assertEquals(Arrays.asList(1, 2, 3), seen);

        HashMatrix<String, Integer> matrix = new HashMatrix<String, Integer>();
        matrix.add("r", 1);
        matrix.add("r", 2);
        matrix.add("s", 2);
        // Column 2 holds rows "r" and "s".
        assertEquals(2, matrix.getColumn(2).size());
        matrix.removeRow("r");
        // Removing row "r" takes it out of every column it was in.
        assertEquals(Arrays.asList("s"), new ArrayList<String>(matrix.getColumn(2)));
        // A column with no rows left may come back null or empty; either is accepted.
        assertTrue(matrix.getColumn(1) == null || matrix.getColumn(1).isEmpty());
    }

    @Test
    public void compositeIteratorNextWithoutHasNextWalksAllSources() {
        CompositeIterator<Integer> all = new CompositeIterator<Integer>();
        all.addIterator(Arrays.asList(1).iterator());
        all.addIterator(new ArrayList<Integer>().iterator());
        all.addIterator(Arrays.asList(2, 3).iterator());
        // next is called without hasNext, and must still move past the empty second source.
        assertEquals(Integer.valueOf(1), all.next());
        assertEquals(Integer.valueOf(2), all.next());
        assertEquals(Integer.valueOf(3), all.next());
        assertFalse(all.hasNext());
    }

    /** Both maps have the same members but no common type, so they are driven by name. */
    private static void refreshesAndExpires(Map map) throws Exception {
        // Refresh interval -1 and expiration 1 ms. After the sleep, one refresh must have renewed
        // the entry that was read and dropped the one that was never read.
        map.getClass().getMethod("setEntryRefreshMillis", int.class).invoke(map, -1);
        map.getClass().getMethod("setEntryExpirationMillis", int.class).invoke(map, 1);
        map.put("k", "v");
        map.put("idle", "w");
        assertEquals("v", map.get("k"));
        // Longer than the 1 ms expiration set above.
        Thread.sleep(5);
        map.getClass().getMethod("refresh").invoke(map);
        assertEquals("new k", map.get("k"));
        assertFalse(map.containsKey("idle"));
    }

    @Test
    public void refreshByListMapsRefreshAndExpire() throws Exception {
        // Each map's refreshEachEntry writes "new " + key, so the refreshed "k" reads "new k".
        refreshesAndExpires(new RefreshByListMap() {
            public void refreshEachEntry(Object key) {
                put(key, "new " + key);
            }
        });
        refreshesAndExpires(new ConcurrentRefreshByListMap() {
            public void refreshEachEntry(Object key) {
                put(key, "new " + key);
            }
        });
    }

    @Test
    public void concurrentPutsAndRemovesLeaveTheSizeRight() throws Exception {
        // Refresh does nothing here; only the size bookkeeping is checked.
        final ConcurrentRefreshByListMap map = new ConcurrentRefreshByListMap() {
            public void refreshEachEntry(Object key) {
            }
        };
        Thread[] threads = new Thread[4];
        for (int t = 0; t < threads.length; t++) {
            // Key ranges do not overlap: thread 0 uses keys 0–99, thread 1 uses 100–199, and so
            // on. Each thread removes every key it puts, so the map must end up empty.
            final int base = t * 100;
            threads[t] = new Thread() {
                public void run() {
                    for (int i = 0; i < 50000; i++) {
                        map.put(base + i % 100, "v");
                        map.remove(base + i % 100);
                    }
                }
            };
            threads[t].start();
        }
        for (Thread thread : threads) {
            thread.join();
        }
        // Any lost update to the size under concurrent puts and removes would leave a non-zero
        // count.
        assertEquals(0, map.size());
    }
}

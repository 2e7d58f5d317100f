/*
 * Runs the static main methods of several utility classes and checks what they print, then calls
 * the same classes directly: byte and hex conversion, the case-insensitive map, pattern matching,
 * time-based UUIDs, sleeping, and a bean serializer that writes XML and reads it back. Each main
 * call goes through output, which swaps System.out for a buffer for that one call and puts it back
 * afterwards. The assertions match printed output line by line, so the exact text each main prints
 * is part of what is tested.
 */
package com.pelvovex.fw.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.pelvovex.fw.regexp.RegExp;
import com.pelvovex.fw.util.uuid.providor2.UUIDGeneratorWrapper;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.junit.Test;

public class UtilityMainsTest {

    /** Bean for the XML serializer round trip. */
    public static class Bean {
        private String name;
        private int count;
        /**
         * The round trip stores an empty string in this array, so an empty element must come back
         * as "" and not be dropped or turned into null.
         */
        private String[] tags;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public String[] getTags() {
            return tags;
        }

        public void setTags(String[] tags) {
            this.tags = tags;
        }
    }

    /** Bean with a primitive array and a field that has no getter. */
    public static class Sizes {
        private int[] sizes;
        /**
         * label has a setter but no getter, and the serializer test expects it to be absent from
         * the output.
         */
        private String label;

        public int[] getSizes() {
            return sizes;
        }

        public void setSizes(int[] sizes) {
            this.sizes = sizes;
        }

        public void setLabel(String label) {
            this.label = label;
        }
    }

    /**
     * Lets a test pass in a main call that may throw a checked exception, so that output can
     * capture what it prints.
     */
    private interface Main {
        void run() throws Exception;
    }

    /**
     * Points System.out at an autoflushing stream that writes into a buffer, runs main, and
     * restores the previous stream in finally, so a main that throws cannot leave System.out
     * redirected for later tests. The buffer is decoded with the platform default charset.
     */
    private static String output(Main main) throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer, true));
        try {
            main.run();
        } finally {
            System.setOut(out);
        }
        return buffer.toString();
    }

    @Test
    public void byteAndHexMainsPrintTheirConversions() throws Exception {
        String bytes = output(new Main() {
            public void run() {
                ByteArrayUtil.main(new String[0]);
            }
        });
        // \R matches any line break, so the split works whether main ends its lines with \n or
        // \r\n. trim removes the final break first so there is no empty last element.
        assertEquals(Arrays.asList("null", "{}", "{0}", "{0, 1, 2, 3, 4, 5}"), Arrays.asList(bytes.trim().split("\\R")));
        String hex = output(new Main() {
            public void run() {
                HexUtil.main(new String[0]);
            }
        });
        assertTrue(hex, hex.trim().endsWith("01234567890ABC"));
        // Judged by the expected array, the three bytes at offset 1 ({2,3,4}) are repeated until
        // seven bytes are filled, which cuts the last copy short: 2,3,4,2,3,4,2.
        assertArrayEquals(new byte[] {2, 3, 4, 2, 3, 4, 2}, ByteArrayUtil.repeat(new byte[] {1, 2, 3, 4, 5, 6}, 1, 3, 7));
        // Two bytes are taken from index 1 of the first array ({2,3}) and one byte from index 1 of
        // the second ({6}), giving {2,3,6}.
        assertArrayEquals(new byte[] {2, 3, 6}, ByteArrayUtil.concat(new byte[] {1, 2, 3}, 1, 2, new byte[] {5, 6}, 1, 1));
        // The input hex is lower case, while the string produced on the next line is upper case.
        assertArrayEquals(new byte[] {(byte) 0xab, 0x01}, HexUtil.hexToBytes("ab01"));
        assertEquals("AB01", HexUtil.bytesToHexAsString(new byte[] {(byte) 0xab, 0x01}));
    }

    @Test
    public void caseInsensitiveMapAndRegExpMainsShowTheirRules() throws Exception {
        String map = output(new Main() {
            public void run() {
                CaseInsensitiveHashMap.main(new String[0]);
            }
        });
        assertEquals(Arrays.asList("TEST=value", "Test=value", "TEST=newvalue", "Test=newvalue", "TEST=null",
                "Test=newvalue", "1=1-value"), Arrays.asList(map.trim().split("\\R")));
        String regexp = output(new Main() {
            public void run() {
                RegExp.main(new String[0]);
            }
        });
        // For the same source and pattern, main must print false for one flag and true for the
        // other. Here the match is surrounded by text on both sides.
        assertTrue(regexp, regexp.contains("Source: ABCgetAccountForUserDEF RegEx: get.*User  isMatch(false): false  isMatch(true): true"));
        assertTrue(RegExp.isMatch("getAccountForUser", "get.*User"));
        assertFalse(RegExp.isMatch("getAccountForUserABC", "getRoleForUser"));
    }

    @Test
    public void caseInsensitiveMapFindsKeysUnderATurkishDefaultLocale() {
        // Under tr-TR, lower-casing "TITLE" with the default locale gives a dotless ı, so a map
        // that folds case with the default locale would miss "title". The finally block restores
        // the previous locale for the tests that follow.
        java.util.Locale locale = java.util.Locale.getDefault();
        java.util.Locale.setDefault(new java.util.Locale("tr", "TR"));
        try {
            CaseInsensitiveHashMap<String, String> map = new CaseInsensitiveHashMap<String, String>();
            map.put("TITLE", "value");
            assertEquals("value", map.get("title"));
        } finally {
            java.util.Locale.setDefault(locale);
        }
    }

    @Test
    public void uuidGeneratorsHandOutDistinctTimeBasedUuids() throws Exception {
        String printed = output(new Main() {
            public void run() {
                UUIDGeneratorWrapper.main(new String[0]);
            }
        });
        Set<String> ids = new HashSet<String>();
        // Only lines starting with the prefix carry an id, and substring(6) removes that
        // six-character prefix. Because a set is used, any id printed twice lowers the count below
        // 1001.
        for (String line : printed.split("\\R")) {
            if (line.startsWith("UUDI: ")) {
                ids.add(line.substring(6));
            }
        }
        assertEquals(1001, ids.size());
        String id = JavaUUIDGenerator.uuidgen();
        // 36 is the length of the canonical hyphenated UUID string. Version 1 is the time-based
        // UUID layout.
        assertEquals(36, id.length());
        assertEquals(1, UUID.fromString(id).version());
        assertEquals(1, UUID.fromString(new UUIDGeneratorWrapper().uuidgen()).version());
        // A newly generated id must differ from all 1001 ids printed earlier.
        assertFalse(ids.contains(id));
    }

    @Test
    public void threadUtilSleepsAtLeastTheTimeAsked() {
        long start = System.currentTimeMillis();
        ThreadUtil.sleep(30);
        assertTrue(System.currentTimeMillis() - start >= 30);
    }

    @Test
    public void threadUtilSleepEndsAtOnceForAnInterruptedThread() {
        // The interrupt flag is set before sleep is called. Thread.interrupted both reads and
        // clears it, so the test requires the flag to survive the sleep and also stops it from
        // leaking into later tests on the same thread.
        Thread.currentThread().interrupt();
        long start = System.currentTimeMillis();
        ThreadUtil.sleep(3000);
        assertTrue(Thread.interrupted());
        assertTrue(System.currentTimeMillis() - start < 3000);
    }

    @Test
    public void xmlSerializerRoundTripsABean() throws Exception {
        Bean bean = new Bean();
        bean.setName("widget");
        bean.setTags(new String[] {"a", ""});
        String xml = XMLSerializer.serialize(bean);
        Bean copy = (Bean) XMLSerializer.deserialize(xml);
        assertEquals("widget", copy.getName());
        assertArrayEquals(new String[] {"a", ""}, copy.getTags());
        // Input that is not in the serialized object form gives null instead of throwing.
        assertNull(XMLSerializer.deserialize("<not-an-object/>"));
    }

    @Test
    public void xmlSerializerKeepsNumbersAndMarkupAndSkipsUnmatchedFields() throws Exception {
        Bean bean = new Bean();
        // The name contains the CDATA end marker, so the round trip checks that the text survives
        // even though it would close a CDATA section.
        bean.setName("a]]>b");
        bean.setCount(7);
        Bean copy = (Bean) XMLSerializer.deserialize(XMLSerializer.serialize(bean));
        assertEquals("a]]>b", copy.getName());
        assertEquals(7, copy.getCount());

        Sizes sizes = new Sizes();
        sizes.setSizes(new int[] {3, 4});
        sizes.setLabel("unread");
        String xml = XMLSerializer.serialize(sizes);
        // An int array is written as a single field marked array="true", with each element in its
        // own CDATA value.
        assertTrue(xml, xml.contains("<field name=\"sizes\" type=\"int\" array=\"true\"><value><![CDATA[3]]></value><value><![CDATA[4]]></value></field>"));
        assertFalse(xml, xml.contains("label"));

        // This XML is written by hand and includes a field "gone" that Bean does not have.
        // Deserialization must skip it and still set name, even though this value is not wrapped
        // in CDATA.
        copy = (Bean) XMLSerializer.deserialize("<object><type name=\"" + Bean.class.getName() + "\"/><fields>"
                + "<field name=\"name\" type=\"java.lang.String\" array=\"false\"><value>widget</value></field>"
                + "<field name=\"gone\" type=\"java.lang.String\" array=\"false\"><value>other</value></field>"
                + "</fields></object>");
        assertEquals("widget", copy.getName());
    }
}

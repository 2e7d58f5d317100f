/*
 * Checks that ExpressionEvaluator expands $name and ${name} from config and system properties or
 * from a given map. It also covers the backslash escape, the recursive mode and the closing brace
 * that ends a bare name.
 */
package com.pelvovex.fw.config;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class ExpressionEvaluatorTest {

    @Test
    public void expandsNamesFromConfigAndSystemProperties() throws Exception {
        FreshConfig.install("fwconfig/master.properties");
        ExpressionEvaluator evaluator = new ExpressionEvaluator();

        // A bare name ends at the slash, while braces mark where a name ends inside text.
        assertEquals("/opt/app/north/x", evaluator.evaluate("$j2.home/${j2.site.name}/x"));
        assertEquals(System.getProperty("java.version") + "!", evaluator.evaluate("$java.version!"));
        // A backslash before $ keeps the dollar and name literal and drops the backslash. The
        // unescaped reference after it is still expanded.
        assertEquals("$j2.home/opt/app", evaluator.evaluate("\\$j2.home$j2.home"));
        // Backslashes that do not come before a $ are kept as they are, so Windows paths pass
        // through unchanged.
        assertEquals("C:\\Document Setting\\config", evaluator.evaluate("C:\\Document Setting\\config"));
        assertEquals("[]", evaluator.evaluate("[$j2.nothing]"));
    }

    @Test
    public void recursiveModeExpandsValuesToo() {
        Map vars = new HashMap();
        vars.put("a", "${b}x");
        vars.put("b", "B");
        // Without recursion a value is inserted as it is. With recursion the ${b} inside it is
        // expanded too.
        assertEquals("${b}x", new ExpressionEvaluator(false, vars).evaluate("$a"));
        assertEquals("Bx", new ExpressionEvaluator(true, vars).evaluate("$a"));
    }

    @Test
    public void closingBraceEndsABareName() {
        Map vars = new HashMap();
        vars.put("home", "/opt/app");
        // The closing brace ends the bare name home, and the brace itself stays in the output.
        assertEquals("{/opt/app}/x", new ExpressionEvaluator(false, vars).evaluate("{$home}/x"));
    }
}

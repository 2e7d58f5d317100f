package com.pelvovex.fw.test;

import com.pelvovex.fw.exception.GException;
import com.pelvovex.fw.log.Logger;
import com.pelvovex.fw.util.Utility;

/**
 * Base class for unit testing classes. This base class is only a simple control
 * caster and calls the child's doTest(). If a test case needs to verify the
 * success of the test, it needs to implement its own logic.
 */
public class BaseTest {

	/**
	 * Entry point for the unit test; executes a test case.
	 * 
	 * Perform a simple control casting and delegate processing to the test case
	 * implementation (child-class). Errors are printed to standard error.
	 * 
	 * @param testClass
	 *           class to test
	 */
	public static void test(Class testClass) {

		// Null until Logger.start returns, so Logger.end receives null if start itself throws.
		Object oToken = null;
		try {

			oToken = Logger.start(2010L, "Unit test for class: "
					+ testClass.getName());

			// testClass needs a no-argument constructor and must extend BaseTest; otherwise the
			// cast fails and is reported below like any test error.
			BaseTest dao = (BaseTest) Utility.getNullArgConstClassInst(testClass);

			dao.doTest(); // invoke test
		}
		catch (Throwable e) {

			if (e instanceof GException) {
				GException ge = (GException) e;
				System.err.println(ge.getVerboseMsg());
			}
			else {
				System.err.println(e.getMessage());
			}
			System.err.println(GException.getStackTrace(e));
		}
		finally {
			Logger.end(oToken, 2010L, null);
		}
	}

	/**
	 * Delegate performing test to child-class.
	 */
	public void doTest() throws Throwable {

	}
}

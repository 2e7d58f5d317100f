/*
 * main passes this class to BaseTest's test method; doTest has an empty body.
 */
package com.pelvovex.fw.sched;

import com.pelvovex.fw.test.BaseTest;

public class SchedulerTest extends BaseTest
{
    public static void main(String[] args)
    {
        test(SchedulerTest.class);
    }

    public void doTest() throws Exception 
    {
    }

}

/*
 * Exercises the Scheduler end to end with real timing. Each test configures it through Config,
 * adds jobs either by task class name or as prepared SchedulerJob objects, starts it, and waits on
 * latches that the tasks count down from the scheduler's own thread. The task classes keep their
 * state in static fields because the scheduler builds them by name. For that reason setUp resets
 * the run counter and each test assigns a fresh latch before starting. Waits are bounded at a few
 * seconds, and tearDown stops the scheduler so no job keeps running into the next test.
 */
package com.pelvovex.fw.sched;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.pelvovex.fw.config.Config;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class SchedulerJobsTest {

    /** Counts its runs; the scheduler creates it by class name. */
    public static class CountingTask implements IScheduledTask {
        /**
         * Static, since the scheduler creates its own instance and the test cannot reach it; the
         * counter is shared across tests, hence the reset in setUp.
         */
        static final AtomicInteger runs = new AtomicInteger();
        /**
         * Must be assigned before the job first runs, or execute throws a NullPointerException;
         * volatile because the test thread writes it and the scheduler thread reads it.
         */
        static volatile CountDownLatch latch;
        /**
         * Holds the jobData of the latest run, so a test can check that the payload given when the
         * job was added reached the task.
         */
        static volatile Serializable lastData;

        public void execute(String jobId, Serializable jobData) throws Exception {
            lastData = jobData;
            runs.incrementAndGet();
            latch.countDown();
        }
    }

    /** Fails on every run. */
    public static class FailingTask implements IScheduledTask {
        static volatile CountDownLatch latch;

        public void execute(String jobId, Serializable jobData) throws Exception {
            latch.countDown();
            // Counting down before throwing lets a test see that the task was run again after an
            // earlier run failed.
            throw new IllegalStateException("task failed");
        }
    }

    /** Target of a ReflectionScheduledTask. */
    public static class Target {
        /**
         * Two ticks are needed, so the reflection job must fire at least twice.
         */
        final CountDownLatch latch = new CountDownLatch(2);

        public void tick() {
            latch.countDown();
        }
    }

    /** Persister that keeps what it is given. */
    public static class RecordingPersister extends BaseSchedulerPersister {
        /**
         * Synchronized because the scheduler may append while the test thread polls the list with
         * contains.
         */
        static final java.util.List<String> calls = java.util.Collections.synchronizedList(new java.util.ArrayList<String>());

        public void addNewJob(SchedulerJob job) throws SchedulerException {
            try {
                calls.add("add " + job.getJobId());
            } catch (com.pelvovex.fw.exception.GException e) {
                throw new SchedulerException(e, "id", null);
            }
        }

        public void saveJobStatus(SchedulerJobStatus status) throws SchedulerException {
            try {
                calls.add("status " + status.getStatus());
            } catch (com.pelvovex.fw.exception.GException e) {
                throw new SchedulerException(e, "status", null);
            }
        }

        public void removeJob(String jobid) {
            calls.add("remove " + jobid);
        }
    }

    private Scheduler scheduler;

    @Before
    public void setUp() throws Exception {
        // A one-second interval keeps repeating jobs fast enough for the latches to trip inside
        // their five-second waits.
        Config.setString("SCHEDULER.INTERVAL_INSEC", "1");
        Config.setString("SCHEDULER.ENABLED", "true");
        scheduler = new Scheduler();
        CountingTask.runs.set(0);
    }

    @After
    public void tearDown() {
        // Stopping here ends all scheduler work even when a test fails halfway.
        scheduler.stopScheduler();
    }

    @Test
    public void runsTaskClassRepeatedlyOnConfiguredIntervalAndReflectionTask() throws Exception {
        CountingTask.latch = new CountDownLatch(2);
        // No interval is passed, so the assertion below expects the job to take the configured
        // one-second interval.
        scheduler.addSchedulerJob("repeat", null, null, Scheduler.SCHEDULER_JOB_DONOT_PERSIST_JOB,
                CountingTask.class.getName(), "payload");
        assertEquals(1L, scheduler.getSchedulerJob("repeat").getIntervalTimeInSec());

        Target target = new Target();
        ReflectionScheduledTask task = new ReflectionScheduledTask();
        task.setManagedObject(target);
        task.setMethod("tick");
        SchedulerJob job = new SchedulerJob();
        job.setJobId("reflect");
        job.setIntervalTimeInSec(1);
        job.setPersistJob(Scheduler.SCHEDULER_JOB_DONOT_PERSIST_JOB);
        job.setScheduledTask(task);
        job.setActive(1);
        scheduler.addSchedulerJob(job);

        scheduler.start();
        assertTrue(scheduler.isRunning());
        // A count of two proves the job repeated rather than ran once.
        assertTrue(CountingTask.latch.await(5, TimeUnit.SECONDS));
        assertTrue(target.latch.await(5, TimeUnit.SECONDS));
        assertEquals("payload", CountingTask.lastData);
    }

    @Test
    public void oneTimeJobRunsOnceAtItsStartTime() throws Exception {
        CountingTask.latch = new CountDownLatch(1);
        // The start time is 300 ms ahead, so the check below can show that the job did not run
        // before it.
        Timestamp start = new Timestamp(System.currentTimeMillis() + 300);
        scheduler.addOneTimeScheduledJob("once", start, CountingTask.class.getName(), null);
        scheduler.startScheduler();

        assertTrue(CountingTask.latch.await(5, TimeUnit.SECONDS));
        assertTrue(System.currentTimeMillis() >= start.getTime());
        SchedulerJob job = scheduler.getSchedulerJob("once");
        // The latch trips inside execute, before the scheduler updates the job, so the active flag
        // and repeat count are polled for up to two seconds instead of read at once.
        long deadline = System.currentTimeMillis() + 2000;
        while (job.getActive() != 0 && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        assertEquals(0, job.getActive());
        assertEquals(1L, job.getTimesRepeated());
        assertEquals(1, CountingTask.runs.get());
    }

    @Test
    public void failingTaskIsRunAgainAndDuplicateIdsAreRefused() throws Exception {
        FailingTask.latch = new CountDownLatch(2);
        scheduler.addSchedulerJob("fails", null, 2L, 0L, Scheduler.SCHEDULER_JOB_DONOT_PERSIST_JOB,
                FailingTask.class.getName(), null);
        try {
            // Same id as the job just added; the scheduler is expected to refuse it with a
            // SchedulerException.
            scheduler.addSchedulerJob("fails", null, 2L, 0L, Scheduler.SCHEDULER_JOB_DONOT_PERSIST_JOB,
                    FailingTask.class.getName(), null);
            fail("duplicate job id accepted");
        } catch (SchedulerException expected) {
        }
        scheduler.startScheduler();
        // Two countdowns mean a failed run did not stop the job from being run again.
        assertTrue(FailingTask.latch.await(5, TimeUnit.SECONDS));
    }

    @Test
    public void persistedJobGoesThroughTheConfiguredPersisterAndTheActivator() throws Exception {
        // The persister is looked up by class name from Config, so the finally block puts the base
        // persister back for later tests.
        Config.setString("SCHEDULER.PERSISTER", RecordingPersister.class.getName());
        try {
            RecordingPersister.calls.clear();
            CountingTask.latch = new CountDownLatch(1);
            SchedulerJob job = new SchedulerJob();
            job.setJobId("kept");
            job.setTimesToBeRepeated(1);
            job.setPersistJob(Scheduler.SCHEDULER_JOB_PERSIST_JOB);
            job.setTaskClassName(CountingTask.class.getName());
            SchedulerJobActivator activator = new SchedulerJobActivator();
            activator.setScheduler(scheduler);
            // Handing the job to the activator rather than the scheduler checks that this path
            // both registers the job and passes it to the persister.
            activator.jobAdded(job, null);
            scheduler.startScheduler();
            assertTrue(CountingTask.latch.await(5, TimeUnit.SECONDS));
            long deadline = System.currentTimeMillis() + 2000;
            // The status is saved after the run, on the scheduler's side, so the test polls for it
            // before removing the job.
            while (!RecordingPersister.calls.contains("status S") && System.currentTimeMillis() < deadline) {
                Thread.sleep(10);
            }
            activator.jobRemoved(job, null);
            // The exact list fixes both the order of the persister calls and that each one
            // happened once.
            assertEquals(java.util.Arrays.asList("add kept", "status S", "remove kept"), RecordingPersister.calls);
            assertEquals(null, scheduler.getSchedulerJob("kept"));
        } finally {
            Config.setString("SCHEDULER.PERSISTER", BaseSchedulerPersister.class.getName());
        }
    }

    @Test
    public void disabledSchedulerDoesNotStart() throws Exception {
        // setUp built the scheduler while it was enabled, so this shows the flag is read when
        // startScheduler is called.
        Config.setString("SCHEDULER.ENABLED", "false");
        scheduler.startScheduler();
        assertFalse(scheduler.isRunning());
    }
}

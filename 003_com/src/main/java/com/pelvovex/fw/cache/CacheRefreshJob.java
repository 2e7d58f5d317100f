package com.pelvovex.fw.cache;

import EDU.oswego.cs.dl.util.concurrent.SynchronizedBoolean;

import com.pelvovex.fw.exception.GException;
import com.pelvovex.fw.log.Log;

import java.util.List;

/**
 * Refreshes elements in an implementation of <code>RefreshableCache</code>.
 */
public class CacheRefreshJob {
	private static final Log log = Log.getLog(CacheRefreshJob.class);

	// The cache implementation to refresh
	private RefreshableCache cache;

	// The maximum time an element should remain in an idle state
	// before it's evicted
	private long maxIdleTime = 1000 * 60 * 30;

	// The amount of time that should elapse on one run of the scheduler
	private long refreshInterval = 0;

	// The number of elements that should be refreshed
	// within the interval
	private int batch = 0;

	// A pointer to the next place in the list to start refreshing
	private int index = 0;

	// Whether or not the batch refresh amount is dynamically determined
	private boolean dynamic = true;

	// Whether or not this refresh job does anything
	private boolean enabled = true;

	// Used to determine if this job is already running
	private SynchronizedBoolean active =
			new SynchronizedBoolean(false);

	public void setCache(RefreshableCache cache) {
		this.cache = cache;
	}

	public void setEnable(boolean enable) {
		this.enabled = enable;
	}

	public void setMaxIdle(long maxIdleTime) {
		this.maxIdleTime = maxIdleTime;
	}

	public void setBatchSize(int size) {
		this.batch = size;
	}

	public void setDynamicBatchSize(boolean dynamic) {
		this.dynamic = dynamic;
	}

	public void setRefreshInterval(long interval) {
		this.refreshInterval = interval;
	}

	/**
	 * Returns the number of keys we should refresh based on whether dynamic
	 * batch size is enabled.  If the batch size is explicitly set this method
	 * checks to make sure you haven't specified a batch that's larger than
	 * the number of keys.
	 *
	 * @param keys The list of keys to refresh
	 */
	protected int getBatchSize(List keys) {
		// Determine the number of elements we should refresh
		if (dynamic && maxIdleTime > 0 && refreshInterval > 0
				&& keys.size() > 0) {
			// We calculate the dynamic batch size on the fly

			// One thing to note here is that we can't offer a guarantee as to
			// when a particular element in the list will be refreshed because
			// you could synchronize with a key, then that key gets removed,
			// then a new key is added.  Since the dynamic value is based on
			// the number of items in the list, a new key could get added to the
			// end of the list that you may not know about, but which won't be
			// iterated over because of the batch size value (no exceptions are
			// thrown though incase that happens)

			// First determine how many times this method will run
			int batchSize = 1;
			// Both values must share a unit. With the 30-minute default and a 60000 ms interval,
			// there are 30 intervals; 300 keys give batch 1 + 300/30 = 11.
			int numberOfIntervals = ( int ) ( maxIdleTime / refreshInterval );
			// An interval longer than the idle time gives 0 here; the guard avoids dividing by
			// zero and leaves batch 1.
			if ( numberOfIntervals > 0 )
				batchSize += keys.size() / numberOfIntervals;

			// set the new batch
			return batchSize;
		}
		else {
			// the batch is either explicitly set, or it's not been defined in
			// which case we'll just do every item in one pass
			if ( batch <= keys.size() && batch != 0 )
				return batch;
			else
				return keys.size();
		}
	}

	/**
	 * Visits batchSize keys round-robin from where the last run stopped. It evicts idle keys and
	 * refreshes the rest, one run at a time.
	 */
	public void refresh() {
		// do nothing if this job isn't enabled
		if (!enabled) return;

		// do nothing if this job is already running
		if (active.set(true)) return;

		// active.set returned the previous value, so a concurrent caller saw true and left;
		// finally resets it.
		try {
			List keys = cache.getActiveKeys();
			int batchSize = getBatchSize(keys);

			for ( int i = 0; i < batchSize; i++ ) {
				// index persists across runs and wraps to 0 past the end. An empty list yields
				// batch 0, so get is never reached.
				if ( index >= keys.size() ) index = 0;

				Object key = keys.get( index );

				try {
				long timestamp = cache.getLastAccess(key);
				long now = System.currentTimeMillis();
				// A timestamp of 0 or less, or maxIdleTime 0, means the key is never evicted, only
				// refreshed.
				if (maxIdleTime > 0
						&& timestamp > 0
						&& now - timestamp >= maxIdleTime) {
					cache.clear(key);
				}
				else {
					try {
						cache.refresh(key);
					}
					catch (GException e) {
						// we don't want to go through the list killing everything just
						// because of one badly behaved element so touch it and
						// move on to the next item
						log.error(e);

						// just in case this is a persistent error not resolving that
						// element might refresh some of the elements (database
						// cursor for example) is a bad thing so we set the last
						// access time to now so the key gets refreshed next go
						// around
						cache.setLastAccess(key, System.currentTimeMillis());
					}
				}
				}
				catch (GException e) {
					// one failing key should not stop the rest of the batch
					log.error(e);
				}
				index++;
			}
		}
		catch (GException e) {
			log.error(e);
		}
		finally {
			active.set(false);
		}
	}
}

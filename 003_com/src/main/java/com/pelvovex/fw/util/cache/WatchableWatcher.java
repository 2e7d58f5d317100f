/*
 * Adapts a Watchable to CacheRefreshWatcher: refresh calls sync, and a null Watchable never
 * reports a change.
 */
package com.pelvovex.fw.util.cache;

public class WatchableWatcher implements CacheRefreshWatcher {

	private Watchable m_toWatch;
	
	public WatchableWatcher(Watchable toWatch) {
		m_toWatch = toWatch;
	}
	
	@Override
	public boolean hasChanged() {
		if (m_toWatch != null) {
			return(m_toWatch.hasChanged());
		}
		return(false);
	}

	@Override
	public void refresh() {
		if (m_toWatch != null) {
			m_toWatch.sync();
		}
	}

}

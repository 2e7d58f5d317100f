package com.pelvovex.fw.lbha;

import com.pelvovex.fw.util.LockManager;

import java.util.Random;
import java.util.Vector;

/**
 * Provides a way to represent and operate on Load Balancing and
 * HA address information.
 * <p>
 * An object of this class stores a vector of LBHAItem objects
 * and provides methods which can add, modify and find information
 * about the peer node addresses, represented by the vector entries.
 * Based on the information
 * and the state of entries also available in the vector,
 * the LBHAMgr can also return the next address to be used.
 * 
 * <p>
 * Load Balancing is done using an internaly generated list that is
 * in a randomized order to benefit load balancing
 * purposes.
 * 
 * <p>
 * The LBHAMgr object uses an internal lock manager to guard its
 * state in multithreaded environments. 
 * <p>
 * An LBHAMgr object is capable to optionally manage a contextName,
 * which may contain contextual information e.g. information to identify
 * the instance of the operation, if used by this operation.
 * <p>
 */
public class LBHAMgr {

	/**
	 * The amount of times all entries are completely remixed. 
	 * This will result in an O(n*RANDOMIZE_TIMES) time needed 
	 * to complete this operation.
	 */
	private static final int RANDOMIZE_TIMES = 2;

	/**
	 * The vector of possible LBHAItem entries.
	 */
	private Vector loadBalanceList = null;

	/**
	 * The name of this LBHAMgr object.
	 */
	private String contextName = "global";

	/**
	 * Current position in randomized list of possible peer node addresses.
	 */
	private int lbRandomMapIndex = 0; 

	/**
	 * If set to true, lbRandomMapIndex is not advanced by
	 * incrLBRandomMapIndex, so the last used entry is kept.
	 */
	private boolean lockLast = false;

	/**
	 * List of all peer node addresses represented by the entries in the
	 * loadBalanceList in a randomized order to be used in this load
	 * balancing implementation.
	 * <p>
	 * The value in this list is a concatenation of the address an protocolName.
	 * <p>
	 */
	private Vector lbRandomMapList = null;

	/**
	 * List of all peer node addresses represented by the entries in the
	 * loadBalanceList which are in the 'hot standby' state (weight 0) and
	 * are only used when no other entry is available.
	 * <p>
	 * The value in this list is a concatenation of the address an protocolName.
	 * <p>
	 */
	private Vector hotStandbyList = null;

	/**
	 * A special set of characters separating address and protocol name
	 * within the entries of the internal lists.
	 */
	private static String DIV_TOKEN = "!LB-HA!";

	/**
	 * The internal Lockmanager used by this object, to synchronize the
	 * different states and other internal states in a consistent and
	 * thread safe manner.
	 */
	private LockManager lm;

	/**
	 * Creates a new LBHAMgr object and also initializes the 
	 * contextName of this object to "global".
	 */
	public LBHAMgr() {
		lm = new LockManager();
	}

	/**
	 * Creates a new LBHAMgr object with a given contextName.
	 * 
	 * @param contextName the contextName of the created object.
	 */
	public LBHAMgr(String contextName) {
		this.contextName = contextName;
		lm = new LockManager();
	}

	/**
	 * Sets a new Vector to be the loadBalanceList list of possible 
	 * LBHAItem entries.
	 *  
	 * @param loadBalanceList the loadBalanceList to be used. Can
	 * be null to represent, that no transports are defined.
	 */
	public void setLoadBalanceList(Vector loadBalanceList) {
		// Only the reference is stored, so the caller's Vector becomes this object's list and
		// addLBHAItem and delLBHAItem change it in place. The map list is not rebuilt here; call
		// buildLBRandomMapList or start afterwards.
		lm.assertWriter();
		this.loadBalanceList = loadBalanceList;
		lm.releaseWriter();
	}

	/**
	 * Returns the current used loadBalanceList list of possible 
	 * LBHAItem entries of this object.
	 * 
	 * @return the loadBalanceList list, can be null if no list is
	 * assigned
	 */
	public Vector getLoadBalanceList() {
		return loadBalanceList;
	}

	/**
	 * Retrieves the contextName name of this LBHAMgr object.
	 * 
	 * @return the contextName of this object.
	 */
	public String getContextName() {
		return contextName;
	}

	/**
	 * Sets the contextName name of this LBHAMgr object.
	 * 
	 * @param name the new contextName of this object.
	 */
	public void setContextName(String name) {
		contextName = name;
	}

	/**
	 * Adds a new LBHAItem to the loadBalanceList list from its logical
	 * parts.
	 * 
	 * @param anAddress the address of the new LBHAItem.
	 * @param aWeight the weight of the new LBHAItem.
	 * @param aProtocolName the protocolName of the new LBHAItem.
	 */
	public void addLBHAItem(String anAddress, int aWeight, String aProtocolName) {
		addLBHAItem(new LBHAItem(anAddress, aWeight, aProtocolName));
	}

	/** 
	 * Adds a new LBHAItem to the loadBalanceList list.
	 * 
	 * @param item the new LBHAItem to be added.
	 */
	public void addLBHAItem(LBHAItem item) {
		lm.assertWriter();
		// The list is created on the first add. The new item has no map list positions until the
		// next rebuild.
		if (loadBalanceList == null)
			loadBalanceList = new Vector();
		loadBalanceList.add(item);
		lm.releaseWriter();
	}

	/**
	 * Finds a LBHAItem in the loadBalanceList list 
	 * by its address. The protocolName can be omitted if a matching 
	 * address with any protocolName is intended. Will return a
	 * vector of [index-of-loadBalanceList-entry] objects.
	 * 
	 * @param anAddress the address which to search for in the
	 * loadBalanceList list of LBHAItems.
	 * @param aProtocolName the protocolName of the address on which to
	 * search for. If empty only the address is used for searching.
	 * @return a Vector with all the indexes of where to find the LBHAItem
	 * or null if no such entries are defined.
	 */
	public Vector findLBHAItem(String anAddress, String aProtocolName) {
		// aProtocolName must not be null, and "" matches every protocol. Indexes are collected in
		// ascending order, which delLBHAItem relies on. No match gives null rather than an empty
		// Vector.
		Vector result = new Vector();

		if (loadBalanceList != null) {
			for (int i = 0; i < loadBalanceList.size(); i++) {
				LBHAItem anItem = (LBHAItem) loadBalanceList.get(i);

				if (anItem.getAddress().equals(anAddress)
					&& (aProtocolName.equals("")
						|| anItem.getProtocolName().equals(aProtocolName)))
					result.add(new Integer(i));
			}
		}

		if (result.size() == 0)
			return null;

		return result;
	}

	/**
	 * Finds the entries in the lbRandomMapList list for an address. The
	 * protocolName can be omitted if a matching address with any 
	 * protocolName is intended.
	 * 
	 * <p>
	 * Internal Const.: NONE
	 * <p>
	 * 
	 * @param anAddress
	 * @param aProtocolName
	 * @return a Vector with all the indexes of the matching entries
	 * or null if no such entries are defined.
	 */
	public Vector findMapListItem(String anAddress, String aProtocolName) {
		Vector result = new Vector();

		if (lbRandomMapList != null) {
			// Matching is by prefix on the stored address, DIV_TOKEN, protocol form, so an empty
			// protocol matches every protocol of that address. An item of weight 3 yields three
			// indexes.
			String anEntry = anAddress + DIV_TOKEN + aProtocolName;
			int j = lbRandomMapList.size();

			if (j > 0) {
				for (int k = 0; k < j; k++)
					if (((String) lbRandomMapList.get(k)).startsWith(anEntry))
						result.add(new Integer(k));
			}
		}

		if (result.size() == 0)
			return null;

		return result;
	}

	/**
	 * Deletes a LBHAItem entry from the loadBalanceList list by its address. The
	 * protocolName can be omitted if a matching address with any protocolName is 
	 * intended. After the deletion, the lbRandomMapList gets rebuild automatically.
	 * 
	 * <p>
	 * Internal Const.: lbRandomMapList update
	 * <p>
	 * 
	 * @param anAddress the address of the list entries to delete.
	 * @param aProtocolName the protocol name of the address to search for.
	 * If empty only the address is matched.
	 */
	public void delLBHAItem(String anAddress, String aProtocolName) {
		lm.assertWriter();
		Vector result = findLBHAItem(anAddress, aProtocolName);

		if (result != null) {
			// Indexes are ascending, so they are removed from the highest down. Removing index 1
			// before index 3 would shift the element at 3 to 2 and delete the wrong item.
			for (int i = result.size() - 1; i >= 0; i--)
				loadBalanceList.remove(((Integer) result.get(i)).intValue());
			// Passes true because the write lock is already held here. The rebuild resets the
			// position to 0, clears lock-last mode and gathers hot standby entries anew. Nothing
			// is rebuilt when no item matched.
			buildLBRandomMapList(true);
		}
		lm.releaseWriter();
	}

	/**
	 * Deletes all LBHAItem entries with the given address and any protocolName
	 * from the loadBalanceList list. After the deletion, the lbRandomMapList
	 * gets rebuild automatically.
	 * 
	 * <p>
	 * Internal Const.: lbRandomMapList update
	 * <p>
	 * 
	 * @param anAddress the address of the list entries to delete.
	 */
	public void delLBHAItem(String anAddress) {
		delLBHAItem(anAddress, "");
	}

	/**
	 * Enables all LBHAItem entries with a given address and optional 
	 * protocolName. The protocolName can be omitted if a matching address 
	 * with any protocolName is intended.
	 * 
	 * <p>
	 * Internal Const.: NONE
	 * <p>
	 * 
	 * @param anAddress the address of the LBHAItems entries which is to be enabled.
	 * @param aProtocolName the protocolName to match, if empty this
	 * parameter is ignored. 
	 */
	public void enableLBHAItem(String anAddress, String aProtocolName) {
		lm.assertWriter();
		Vector result = findLBHAItem(anAddress, aProtocolName);

		if (result != null) {
			int n = result.size();

			for (int i = 0; i < n; i++) {
				LBHAItem lb = (LBHAItem) loadBalanceList.get(((Integer) result.get(i)));
				// Only the item's state changes. Its map list positions stay in place, and
				// getNextLBHAItem checks isEnabled at selection time.
				lb.enable();
			}
		}
		lm.releaseWriter();
	}

	/**
	 * Enables all LBHAItem entries with a given address and all possible 
	 * protocolName.
	 * 
	 * <p>
	 * Internal Const.: NONE
	 * <p>
	 * 
	 * @param anAddress the address of the LBHAItems entries which is to be enabled.
	 */
	public void enableLBHAItem(String anAddress) {
		lm.assertWriter();
		Vector result = findLBHAItem(anAddress, "");

		if (result != null) {
			int n = result.size();

			for (int i = 0; i < n; i++) {
				LBHAItem lb = (LBHAItem) loadBalanceList.get(((Integer) result.get(i)));
				lb.enable();
			}
		}
		lm.releaseWriter();
	}

	/**
	 * Disables all LBHAItem entries with a given address and optional 
	 * protocolName for a given period. The protocolName can be omitted 
	 * if a matching address with any protocolName is intended.
	 * 
	 * <p>
	 * Internal Const.: NONE
	 * <p>
	 * 
	 * @param anAddress the address of the LBHAItems which is to be disabled.
	 * @param aProtocolName the protocol name, if empty it is ignored.
	 * @param disablePeriod the period of disabled state in milliseconds.
	 */
	public void disableLBHAItem(String anAddress, String aProtocolName, long disablePeriod) {
		lm.assertWriter();
		Vector result = findLBHAItem(anAddress, aProtocolName);

		if (result != null) {
			int n = result.size();

			for (int i = 0; i < n; i++) {
				LBHAItem lb = (LBHAItem) loadBalanceList.get(((Integer) result.get(i)));
				// Disabled items keep their map list positions, and selection passes over them
				// while isEnabled is false.
				lb.disable(disablePeriod);
			}
		}
		lm.releaseWriter();
	}

	/**
	 * Disables all LBHAItem entries with a given address and all possible 
	 * protocolName for a given period.
	 * 
	 * <p>
	 * Internal Const.: NONE
	 * <p>
	 * 
	 * @param anAddress the address of the LBHAItems which is to be disabled.
	 * @param disablePeriod the period of disabled state in milliseconds.
	 */
	public void disableLBHAItem(String anAddress, long disablePeriod) {
		lm.assertWriter();
		Vector result = findLBHAItem(anAddress, "");

		if (result != null) {
			int n = result.size();

			for (int i = 0; i < n; i++) {
				LBHAItem lb = (LBHAItem) loadBalanceList.get(((Integer) result.get(i)));
				lb.disable(disablePeriod);
			}
		}
		lm.releaseWriter();
	}

	/**
	 * Sets the lbRandomMapIndex index to a new value at which the internal
	 * list lbRandomMapList is to be referenced next to return a LB/HA address.
	 * 
	 * @param anIndex the new mapping position to be used.
	 */
	public void setLBRandomMapIndex(int anIndex) {
		setLBRandomMapIndex(anIndex, false);
	}

	/**
	 * Sets the lbRandomMapIndex index to a new value at which the internal
	 * list lbRandomMapList is to be referenced next to return a LB/HA address.
	 * 
	 * @param anIndex the new mapping position to be used.
	 * @param alreadyHaveWriteLock to be true if a wirte lock is already
	 * present and does not need to be done again.
	 */
	private void setLBRandomMapIndex(int anIndex, boolean alreadyHaveWriteLock) {
		// The lock is released only if this call took it. Callers that already hold the writer
		// lock pass true and keep holding it.
		boolean didWriteLock = false;
		if(!alreadyHaveWriteLock) {
			lm.assertWriter();
			didWriteLock = true;
		}

		lbRandomMapIndex = anIndex;

		if(didWriteLock)
			lm.releaseWriter();
	}

	/**
	 * Retrieves the lbRandomMapIndex index to the internal
	 * list lbRandomMapList, where this object has previously
	 * returned a LB/HA address.
	 * 
	 * @return the current mapping postition.
	 */
	public int getLBRandomMapIndex() {
		return lbRandomMapIndex;
	}

	/**
	 * Sets a new LB randomized Hash list.
	 * <p>
	 * Which is to be used by this object to determine the
	 * LB/HA address to be used.
	 * 
	 * <p>
	 * Internal Const.: NONE
	 * <p>
	 * 
	 * @param anLbRandomMapList the new list to be used, containing Strings. Can be
	 * null if an empty lbRandomMapList is needed.
	 */
	public void setLBRandomMapList(Vector anLbRandomMapList) {
		setLBRandomMapList(anLbRandomMapList, false);
	}

	/**
	 * Sets a new LB randomized Hash list.
	 * <p>
	 * Which is to be used by this object to determine the
	 * LB/HA address to be used.
	 * 
	 * <p>
	 * Internal Const.: NONE
	 * <p>
	 * 
	 * @param anLbRandomMapList the new list to be used, containing Strings. Can be
	 * null if an empty lbRandomMapList is needed.
	 * @param alreadyHaveWriteLock true if the write lock is already held and
	 * is not to be acquired again.
	 */
	private void setLBRandomMapList(Vector anLbRandomMapList, boolean alreadyHaveWriteLock) {
		// Same lock handling as setLBRandomMapIndex.
		boolean didWriteLock = false;
		if(!alreadyHaveWriteLock) {
			lm.assertWriter();
			didWriteLock = true;
		}

		lbRandomMapList = anLbRandomMapList;

		if(didWriteLock)
			lm.releaseWriter();
	}

	/**
	 * Retrieves the Internal LB randomized Hash list currently
	 * in use by this object.
	 * 
	 * <p>
	 * Internal Const.: NONE
	 * <p>
	 * 
	 * @return the list currently in use.
	 */
	public Vector getLBRandomMapList() {
		return lbRandomMapList;
	}

	/**
	 * Enables or disables the locking mode to always return the same entry
	 * until this mode is switched off.
	 * <p>
	 * Note that this can of course lead to non balanced load splitting or or extensive
	 * resource alocation on the peer.
	 *
	 * <p>
	 * Internal Const.: NONE
	 * <p>
	 * 
	 * @param mode the new lock last mode to use, default is false,
	 */
	public void setLockLastMode(boolean mode) {
		lockLast = mode;
	}

	/**
	 * Increments the internal lbRandomMapIndex to point to the next entry
	 * in lbRandomMapList.
	 * 
	 * <p>
	 * Internal Const.: lbRandomMapIndex update
	 * <p>
	 * 
	 * @return the new index after this method or the current index
	 * if setLockLastMode has been set to true.
	 */
	public synchronized int incrLBRandomMapIndex() {
		// Wraps around: with 4 entries, index 3 becomes 0. Expects a built, non-empty
		// lbRandomMapList. In lock-last mode the index stays where it is.
		lm.assertWriter();
		if (!lockLast)
			lbRandomMapIndex = (lbRandomMapIndex + 1) % lbRandomMapList.size();
		int newIdx = lbRandomMapIndex;
		lm.releaseWriter();
		return newIdx;
	}

	/**
	 * LBHAState is a state consisting of isLbhaItemsVisited(i) states
	 * for each item(i) within the lbRandomMapList. Where i is the index into the 
	 * lbRandomMapList List. isLbhaItemsVisited(i) is set to true if a item(i)
	 * in the lbRandomMapList List has been used once.
	 */
	public class LBHAState {
		/**
		 * One flag per position of lbRandomMapList, so a state only fits the list it was sized
		 * for. A rebuild changes the order and possibly the size, so a new state is needed after
		 * it.
		 */
		private boolean[] lbhaItemsVisitedState = null;

		//constructor
		public LBHAState(int randomMapSize) {
			lbhaItemsVisitedState = new boolean[randomMapSize];
			for (int i = 0; i < lbhaItemsVisitedState.length; i++) {
				lbhaItemsVisitedState[i] = false;
			}
		}

		//method to Mark a specific lbhaItem as used
		public void markLbHaItemsVisitedState(int index) {
			lbhaItemsVisitedState[index] = true;
		}

		//method to get retrieve visited state of a specific lbhaItem
		public boolean isLbhaItemsVisited(int index) {
			return lbhaItemsVisitedState[index];
		}
	}

	//-----------------------lbhaState handling methods

	/**
	 * Retrieves a new empty object LBHAState of size equal to LB RandomMap List.
	 * 
	 * @return a new empty lbhaState.
	 */
	public LBHAState getEmptyExchangeLBHAState() {
		// Sized from the current map list, which must already be built.
		return new LBHAState(lbRandomMapList.size());
	}

	/**
	 * Returns an item from the loadBalanceList list of possible 
	 * choices for service address, the return value is selected based 
	 * on using lbHaState to find the next unused item.
	 * <p>
	 * If no enabled unused item is found, the first hot standby item
	 * is returned if it is enabled.
	 * 
	 * @param lbhaState the LBHAState of this object to be used to
	 * return the LBHAItem and to locate all unused LBHAItem.
	 * Is filled in by the called method.
	 * @return the new LBHAItem to be used, or null if none is available.
	 */
	public LBHAItem getNextLBHAItem(LBHAState lbhaState) {
		return getNextLBHAItem(lbhaState, true, null, null);
	}

	//hotStandBy takeover must not take place when indicated
	public LBHAItem getNextLBHAItem(LBHAState lbhaState, boolean searchHotStandbyList) {
		return getNextLBHAItem(lbhaState, searchHotStandbyList, null, null);
	}

	//internal helper method to enhance and sync  "get" LB/Ha Methods available
	private LBHAItem getNextLBHAItem(
		LBHAState lbhaState,
		boolean searchHotStandbyList,
		String protocol,
		String address) {
		String anEntry;
		String anAddress;
		String aProtocolName;
		LBHAItem retItem = null;
		Vector result;
		int origIdx;
		boolean found = false;

		// The position is advanced under the writer lock, so concurrent callers step through the
		// shared order without taking the same step.
		lm.assertWriter();
		// The walk starts one past the current position and ends when it returns to it, so the
		// current entry is examined last. Example: 4 entries at index 1 visit 2, 3, 0, 1.
		origIdx = lbRandomMapIndex;

		if (lbRandomMapList.size() > 0)
		do {
			if (!lockLast) {
				// In lock-last mode the position is not advanced and visited flags are not
				// consulted, so the current entry is tried first. A continue in this do-while
				// still evaluates the end condition, so skipping cannot run past origIdx.
				lbRandomMapIndex = (lbRandomMapIndex + 1) % lbRandomMapList.size();

				//skip entries already used
				if (lbhaState.isLbhaItemsVisited(lbRandomMapIndex))
					continue;
			}
			anEntry = (String) lbRandomMapList.get(lbRandomMapIndex);
			// The entry is split at the first DIV_TOKEN into address and protocol name.
			int tokenIdx = anEntry.indexOf(DIV_TOKEN);
			anAddress = anEntry.substring(0, tokenIdx);

			// Null filters accept any address or protocol. Positions that do not match are passed
			// without being marked visited.
			if (address == null || address.equals(anAddress)) {
				aProtocolName = anEntry.substring(tokenIdx + DIV_TOKEN.length());

				if (protocol == null || protocol.equals(aProtocolName)) {
					result = findLBHAItem(anAddress, aProtocolName);
					// If no LBHAItem exists for this entry, the map list search ends without a
					// result, but the hot standby fallback may still apply.
					if (result == null)
						break;
					// When several items share address and protocol, only the first is used.
					retItem = (LBHAItem) loadBalanceList.get(((Integer) result.get(0)));
					//here lbhaItem marked as used
					if (retItem != null && retItem.isEnabled()) {
						// Only this position is marked. An item with weight above 1 has further
						// positions and can be returned again with the same state.
						lbhaState.markLbHaItemsVisitedState(lbRandomMapIndex);
						found = true;
						break;
					} else {
						// A disabled item's position is marked as well, so the same state does not
						// retry it.
						lbhaState.markLbHaItemsVisitedState(lbRandomMapIndex);
						// In lock-last mode the loop does not advance on its own, so the index is
						// moved here to get past the disabled entry.
						if (lockLast)
							lbRandomMapIndex = (lbRandomMapIndex + 1) % lbRandomMapList.size();
						retItem = null;
					}
				} else if (lockLast)
					lbRandomMapIndex = (lbRandomMapIndex + 1) % lbRandomMapList.size();
			} else if (lockLast)
				lbRandomMapIndex = (lbRandomMapIndex + 1) % lbRandomMapList.size();
		} while (lbRandomMapIndex != origIdx);

		Vector standbyList = hotStandbyList;
		lm.releaseWriter();

		// Only the first hot standby entry is ever tried, and null results if it is disabled. It
		// is never marked in the state, so repeated calls can return it again.
		if (searchHotStandbyList && !found && standbyList != null) {
			anEntry = (String) standbyList.get(0);
			int tokenIdx = anEntry.indexOf(DIV_TOKEN);
			anAddress = anEntry.substring(0, tokenIdx);
			aProtocolName = anEntry.substring(tokenIdx + DIV_TOKEN.length());
			result = findLBHAItem(anAddress, aProtocolName);
			if (result != null) {
				retItem = (LBHAItem) loadBalanceList.get(((Integer) result.get(0)));
				if (retItem != null && retItem.isEnabled()) {
					found = true;
				} else
					retItem = null;
			} else {
				retItem = null;
			}
		}
		return retItem;
	}

	/**
	 * The filtered variants never fall back to hot standby.
	 */
	public LBHAItem getNextLBHAItemByAddress(LBHAState lbhaState, String anAddress) {
		return getNextLBHAItem(lbhaState, false, null, anAddress);
	}

	public LBHAItem getNextLBHAItemByAddrPrtcl(
		LBHAState lbhaState,
		String anAddress,
		String aProtocolName) {
		// The private method takes the protocol before the address.
		return getNextLBHAItem(lbhaState, false, aProtocolName, anAddress);
	}

	public LBHAItem getNextLBHAItemByProtocol(LBHAState lbhaState, String aProtocolName) {
		return getNextLBHAItem(lbhaState, false, aProtocolName, null);
	}

	//-----------------------------------------------------------------

	/**
	 * Rebuilds and randomizes the lbRandomMapList from the loadBalanceList.
	 * <p>
	 * It is used when deleting addresses or when starting LBHAMgr.
	 * <p>
	 * This works by going through the whole lbRandomMapList and switching 
	 * each entry with a random one, RANDOMIZE_TIMES times.
	 * <p>
	 * lbRandomMapIndex will be reset to 0.
	 * 
	 * <p>
	 * Internal Const.: lbRandomMapList update
	 * <p>
	 */
	public void buildLBRandomMapList() {
		lm.assertWriter();
		buildLBRandomMapList(true);
		lm.releaseWriter();
	}

	/**
	 * Called to start up the LBHAMgr, prepares the internal randomized 
	 * list of addresses.
	 */
	public void start() {
		buildLBRandomMapList();
	}

	/**
	 * Randomizes the existing lbhalist according to the weight of each
	 * loadBalanceList entry. Entries with weight 0 go to the hot standby list.
	 * 
	 * <p>
	 * Internal Const.: lbRandomMapList update
	 * <p>
	 * 
	 * @param alreadyHaveWriteLock set to true if the write lock is already
	 * present on this thread.
	 */
	private void buildLBRandomMapList(boolean alreadyHaveWriteLock) {
		// This local shadows the field. The field is assigned once at the end, so the list is
		// never published half-filled.
		Vector lbRandomMapList;
		Vector lbList = getLoadBalanceList();
		String mapStr;
		LBHAItem tmpItem;
		int RandomMapListSize;
		Random r;

		// Every rebuild restarts at position 0 and switches lock-last mode off.
		setLBRandomMapIndex(0, alreadyHaveWriteLock);
		setLockLastMode(false);
		// hot standby entries are collected anew on every rebuild
		hotStandbyList = null;

		// With no items, both the map list and the hot standby list end up null.
		if (lbList == null || lbList.size() == 0) {
			setLBRandomMapList(null, alreadyHaveWriteLock);
			return;
		} else {
			lbRandomMapList = new Vector();
		}

		for (int i = 0; i < lbList.size(); i++) {
			tmpItem = (LBHAItem) lbList.get(i);
			mapStr = tmpItem.getAddress() + DIV_TOKEN + tmpItem.getProtocolName();
			// Weight is the number of positions. A with weight 2, B with weight 1 and C with
			// weight 0 build [A, A, B] before shuffling, and hot standby [C]. A negative weight
			// adds nothing to either list.
			int n = tmpItem.getWeight();

			if (n == 0) {
				if (hotStandbyList == null)
					hotStandbyList = new Vector();
				hotStandbyList.add(mapStr);
				continue;
			}
			for (int j = 0; j < n; j++)
				lbRandomMapList.add(mapStr);
		}

		RandomMapListSize = lbRandomMapList.size();
		// Seeded from the current time, so each rebuild gives a different order.
		r = new Random(System.currentTimeMillis());

		//go through list N times and switch entries
		for (int k = 0; k < RANDOMIZE_TIMES; k++) {
			// Each pass swaps every position with a randomly chosen one, possibly itself. Only the
			// order changes, never how often an entry occurs.
			for (int i = 0; i < RandomMapListSize; i++) {
				int randomIndex = r.nextInt(RandomMapListSize);
				String tempAddress1 = (String) lbRandomMapList.get(randomIndex);
				String tempAddress2 = (String) lbRandomMapList.get(i);
				lbRandomMapList.set(i, tempAddress1);
				lbRandomMapList.set(randomIndex, tempAddress2);
			}
		}
		setLBRandomMapList(lbRandomMapList, alreadyHaveWriteLock);
	}

	/**
	 * Returns a clone() of this LBHAMgr.
	 * <p>
	 * The LBHAItem entries are cloned, the lists are copied, so
	 * changes to the clone do not affect the original.
	 * 
	 * <p>
	 * Internal Const.: NONE
	 * <p>
	 * 
	 * @return returns the clone object.
	 */
	@Override
	public Object clone() {
		LBHAMgr lb = new LBHAMgr(contextName);
		Vector lbList;
		Vector temp;
		int n;
		LBHAItem lbItem;
		String str;

		// The position, lock-last mode and the map list order are carried over, so the clone
		// continues from the same place without a rebuild.
		lb.setLBRandomMapIndex(lbRandomMapIndex);
		lb.setLockLastMode(lockLast);

		lbList = getLoadBalanceList();

		if (lbList != null) {
			temp = new Vector();
			n = lbList.size();
			for (int i = 0; i < n; i++) {
				lbItem = (LBHAItem) lbList.get(i);
				// Items are copied through LBHAItem.clone, so enabling or disabling in the clone
				// acts on its own items.
				temp.add(lbItem.clone());
			}

			lb.setLoadBalanceList(temp);
		}

		lbList = getLBRandomMapList();

		if (lbList != null) {
			temp = new Vector();
			n = lbList.size();
			for (int i = 0; i < n; i++) {
				str = (String) lbList.get(i);
				// Strings are immutable, so only the Vector needs copying.
				temp.add(str);
			}
			lb.setLBRandomMapList(temp);
		}

		lbList = hotStandbyList;

		if (lbList != null) {
			temp = new Vector();
			n = lbList.size();
			for (int i = 0; i < n; i++) {
				temp.add(lbList.get(i));
			}
			// Assigned directly, since no setter exists for the hot standby list.
			lb.hotStandbyList = temp;
		}

		return lb;
	}
}

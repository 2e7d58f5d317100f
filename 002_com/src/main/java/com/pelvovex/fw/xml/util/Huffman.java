/*
 * Adaptive Huffman coder over symbols 0 to numSymbols-1 that encodes and decodes one bit at a
 * time. Symbols not yet seen share one zero-weight leaf, so such a symbol is sent as the path to
 * that leaf plus its position in a linked list of unseen leaves, in a width set by zeroFreqExp and
 * zeroFreqRem. In adaptive mode each symbol then goes to updateTree, which raises weights from
 * leaf to root. On the way, moveRight and promote keep nodes ordered by weight in the
 * leftBlock/rightBlock chain and grouped in Blocks of equal weight. A decoder stays in step with
 * an encoder only if both trees have seen the same symbols in the same order.
 */
package com.pelvovex.fw.xml.util;

import java.io.Serializable;
import java.util.NoSuchElementException;

public class Huffman implements Serializable {

	/**
	 * Slots 0 to numSymbols-1 are the symbol leaves; higher slots are taken in turn as internal
	 * nodes, starting at freeIndex.
	 */
	Node[] alphabet;
	Block[] blockArray;
	Block freeBlock;
	/**
	 * Scratch bits for the current symbol: encodeData fills it and getEncodedBit reads it
	 * backwards, while decodeBit collects a new symbol's index bits here.
	 */
	boolean[] codedBits;
	boolean isAdaptive;
	int alphabetSize;

	Node rootNode;
	Node decodePtr;

	Node freeNode;
	int freeIndex;

	/**
	 * Head of the list of zero-weight leaves, linked through leftChild and rightChild; this leaf
	 * also stands in the tree for every unseen symbol, and it is null once all have been seen.
	 */
	Node remainingZeros;
	int codedDepth;
	/**
	 * Number of unseen symbols; factorRemaining keeps zeroFreqExp and zeroFreqRem in step with it.
	 */
	int zeroFreqCount;

	int zeroFreqExp;
	int zeroFreqRem;

	/**
	 * Two-bit link codes that are packed in pairs for swapPtrs.
	 */
	final static int LEFT = 0;
	final static int RIGHT = 1;
	final static int PARENT = 2;

	final static class Block implements Serializable {

		/**
		 * Holds the leading Node while the block is in use, or the next free Block while it sits
		 * on the free list.
		 */
		Object object;

		void setLeader(Node newObject) {
			object = newObject;
		}

		Node getLeader() {
			return (Node) object;
		}

		void setFreePtr(Block newObject) {
			object = newObject;
		}

		Block getFreePtr() {
			return (Block) object;
		}
	}

	final static class Node implements Serializable {
		int weight;

		/**
		 * leftBlock and rightBlock chain the live nodes in weight order, and moveRight and promote
		 * use this chain to find the neighbours that decide block membership.
		 */
		Node parent,
		/*
		 * For zero-weight leaves, leftChild and rightChild also link the list of
		 * remaining zeros.
		 */
		leftChild, rightChild, leftBlock, rightBlock;
		/**
		 * Symbol index cached by decodeData; -1 until it is first looked up.
		 */
		int index = -1;

		Block myBlock;

		/*
		 * Links the leaf at the given position to its neighbours in the list of
		 * zero-weight leaves.
		 */
		void init(int position, int numElems, Node[] array) {
			// The first leaf gets no left link and the last no right link, so the list ends in
			// null on both sides.
			if (position < numElems - 1) {
				rightChild = array[position + 1];
			}
			if (position >= 1) {
				leftChild = array[position - 1];
			}
		}
	}

	public Huffman(int numSymbols) {
		// A binary tree with n leaves and two children per internal node has 2n-1 nodes; the last
		// alphabet slot stays null, and twice that many Blocks are made.
		int size = 2 * numSymbols - 1;
		int i;
		alphabet = new Node[size + 1];
		for (i = 0; i < size; i++) {
			alphabet[i] = new Node();
		}
		size += size;
		blockArray = new Block[size];
		for (i = 0; i < size; i++) {
			blockArray[i] = new Block();
		}
		codedBits = new boolean[numSymbols];

		isAdaptive = true;
		alphabetSize = numSymbols;
		rootNode = alphabet[0];
		decodePtr = rootNode;

		freeNode = alphabet[freeIndex = numSymbols];
		remainingZeros = alphabet[0];
		zeroFreqCount = numSymbols + 2;

		// two calls bring the zero count down to numSymbols
		factorRemaining();
		// For example, 5 symbols give zeroFreqExp 2 and zeroFreqRem 1, so an index takes 3 bits;
		// 256 symbols give remainder 0 and 8 bits.
		factorRemaining();

		for (i = 0; i < size - 1; i++) {
			blockArray[i].setFreePtr(blockArray[i + 1]);
		}
		blockArray[size - 1].setFreePtr(null);
		freeBlock = blockArray[0];
		// Leaves are linked in index order, so at first a symbol's list position equals its value.
		for (i = numSymbols - 1; i >= 0; i--) {
			alphabet[i].init(i, numSymbols, alphabet);
		}

		return;
	}

	public void setAdaptive(boolean state) {
		isAdaptive = state;
	}

	public boolean isAdaptive() {
		return isAdaptive;
	}

	public int getAlphabetSize() {
		return alphabetSize;
	}

	void factorRemaining() {
		/*
		 * Decrements the zero count and splits it into the largest power of two
		 * (exponent) and the remainder above it.
		 */
		int i = --zeroFreqCount;
		zeroFreqExp = 0;
		while (i > 1) {
			zeroFreqExp++;
			i >>= 1;
		}
		// A count of 5 leaves exponent 2, giving 4 and remainder 1; an exact power of two gives
		// remainder 0.
		i = 1 << zeroFreqExp;
		zeroFreqRem = zeroFreqCount - i;
		return;
	}

	/**
	 * @param data Element to be encoded, must be < alphabet size
	 * @return Number of bits to fetch with getEncodedBit().
	 */
	public int encodeData(int data) {

		if (data >= alphabetSize) {
			throw new IllegalArgumentException(
					"Encoded data greater than alphabet size: " + data + " >= " + alphabetSize);
		}
		codedDepth = 0;
		Node targetPtr = alphabet[data];
		if (isAdaptive && targetPtr.weight == 0) {
			// where is the symbol's position in the unseen list; its bits are stored lowest first,
			// so getEncodedBit, reading backwards, sends them highest first.
			int bits, what = 1, where = findNthZero(data);

			// With 5 unseen symbols the width is 3; symbol 3 at position 3 stores true, true,
			// false and is read out as false, true, true.
			bits = zeroFreqRem == 0 ? zeroFreqExp : zeroFreqExp + 1;
			while (bits > 0) {
				codedBits[codedDepth++] = (what & where) != 0;
				bits--;
				what <<= 1;
			}
			// The path bits are then those of the shared zero leaf; for the very first symbol that
			// leaf is the root, so only the index is sent.
			targetPtr = remainingZeros;
		}
		while (targetPtr != rootNode) {
			// Stored leaf first, so reading backwards gives the bits root first, in the order the
			// decoder walks.
			codedBits[codedDepth++] = targetPtr.parent.rightChild == targetPtr;
			targetPtr = targetPtr.parent;
		}
		if (isAdaptive) {
			updateTree(data);
		}
		return codedDepth;
	}

	public boolean getEncodedBit() {
		// Call exactly as many times as encodeData returned; one more call throws.
		if (codedDepth <= 0) {
			throw new NoSuchElementException("You asked for too many bits");
		}
		return codedBits[--codedDepth];
	}

	// false = leftBranch , true = rightBranch
	/**
	 * @return true once a complete symbol has been read
	 */
	public boolean decodeBit(boolean bit) {
		// At the zero leaf, including the start when the root is that leaf, each bit belongs to
		// the fixed-width index, and the symbol is complete once bitsreq bits have arrived.
		if (isAdaptive && decodePtr.weight == 0) { // must be a new symbol...
			int bitsreq = zeroFreqRem == 0 ? zeroFreqExp : zeroFreqExp + 1;
			codedBits[codedDepth++] = bit;
			return codedDepth >= bitsreq;
		}
		decodePtr = bit ? decodePtr.rightChild : decodePtr.leftChild;
		// A leaf has no children; reaching the zero leaf returns false, so the following bits take
		// the index branch above.
		return decodePtr.leftChild == null ? decodePtr.weight != 0 : false;
	}

	/**
	 * @return Data decoded.
	 */
	public int decodeData() {
		int elt;
		if (decodePtr.index == -1) {
			// Found once per node by a linear scan and cached in index.
			decodePtr.index = indexOf(decodePtr);
		}
		elt = decodePtr.index;
		if (isAdaptive && decodePtr.weight == 0) {
			// Rebuilds the index with the first bit most significant: false, true, true gives 3.
			int n = 0;
			for (int i = 0; i < codedDepth - 1; i++) {
				if (codedBits[i]) {
					n |= 1;
				}
				n <<= 1;
			}
			if (codedBits[codedDepth - 1]) {
				n |= 1;
			}
			elt = nThZero(n);
		}
		// Resetting codedDepth makes the next index collection start at slot 0.
		codedDepth = 0;
		if (isAdaptive) {
			updateTree(elt);
		}
		decodePtr = rootNode;
		return elt;
	}

	int nThZero(int n) {
		Node ret = remainingZeros;
		while (n > 0) {
			ret = ret.rightChild;
			n--;
		}
		return indexOf(ret);
	}

	int indexOf(Node n) {
		for (int i = 0; i < alphabet.length; i++) {
			if (alphabet[i] == n) {
				return i;
			}
		}
		return -1;
	}

	int findNthZero(int data) {
		Node targetPtr = alphabet[data];
		Node headPtr = remainingZeros;
		int index = 0;
		while (targetPtr != headPtr) {
			headPtr = headPtr.rightChild;
			index++;
		}
		return index;
	}

	void updateTree(int data) {
		// A first occurrence first gets its own leaf split off the zero leaf; the loop then
		// climbs, moving each node to the front of its weight block before incrementing so the
		// weight order still holds.
		Node incrNode = (alphabet[data].weight == 0 ? increaseZeroWeight(data) : alphabet[data]);
		while (incrNode != rootNode) {
			moveRight(incrNode);
			promote(incrNode);
			incrNode.weight++;
			incrNode = incrNode.parent;
		}
		// The root is never moved, so its weight is raised outside the loop.
		rootNode.weight++;
		return;
	}

	Node increaseZeroWeight(int data) {
		Node zeroPtr;
		Node newInternal;
		Node thisZero = alphabet[data];
		// The last unseen symbol has nothing to split from: it becomes an ordinary leaf in place
		// and the unseen list empties.
		if (zeroFreqCount == 1) {
			thisZero.rightChild = null;
			if (thisZero.rightBlock.weight == 1) {
				thisZero.myBlock = thisZero.rightBlock.myBlock;
			} else {
				thisZero.myBlock = makeBlock(thisZero);
			}
			remainingZeros = null;
			return thisZero;
		}
		// The next free node becomes an internal node in the zero leaf's place, with the new
		// symbol as its right child and the remaining unseen leaves as its left child.
		newInternal = freeNode;
		zeroPtr = remainingZeros;
		newInternal.myBlock = null;
		freeNode = alphabet[++freeIndex];
		newInternal.parent = zeroPtr.parent;
		newInternal.rightBlock = zeroPtr.rightBlock;
		newInternal.weight = 0;
		newInternal.rightChild = thisZero;
		newInternal.leftBlock = thisZero;
		newInternal.myBlock = makeBlock(newInternal);

		// For the first symbol the zero leaf was the root, so the new internal node becomes the
		// root.
		if (remainingZeros == rootNode) {
			rootNode = newInternal;
			thisZero.myBlock = makeBlock(thisZero);
		} else {
			newInternal.rightBlock.leftBlock = newInternal;
			if (zeroPtr.parent.rightChild == zeroPtr) {
				zeroPtr.parent.rightChild = newInternal;
			} else {
				zeroPtr.parent.leftChild = newInternal;
			}
			if (newInternal.rightBlock.weight == 1) {
				newInternal.myBlock = newInternal.rightBlock.myBlock;
			}
			thisZero.myBlock = newInternal.myBlock;
		}
		// Must run before newInternal.leftChild is set, because removing the list head moves
		// remainingZeros on to the next leaf.
		eliminateZero(thisZero);
		newInternal.leftChild = remainingZeros;
		thisZero.rightBlock = newInternal;
		thisZero.leftBlock = remainingZeros;
		thisZero.parent = newInternal;
		thisZero.leftChild = null;
		thisZero.rightChild = null;

		remainingZeros.parent = newInternal;
		remainingZeros.rightBlock = thisZero;
		return thisZero;
	}

	void eliminateZero(Node thisZero) {
		if (zeroFreqCount == 1) {
			return;
		}
		factorRemaining();
		// Three cases: the head (the new head loses its left link), the tail (the previous leaf
		// loses its right link), or the middle (the neighbours are linked to each other).
		if (thisZero.leftChild == null) {
			remainingZeros = remainingZeros.rightChild;
			remainingZeros.leftChild = null;
		} else if (thisZero.rightChild == null) {
			thisZero.leftChild.rightChild = null;
		} else {
			thisZero.rightChild.leftChild = thisZero.leftChild;
			thisZero.leftChild.rightChild = thisZero.rightChild;
		}
		return;
	}

	Block makeBlock(Node newLead) {
		Block ret = freeBlock;
		// With the free list empty a new Block is made, and reading its free pointer leaves
		// freeBlock null.
		if (ret == null) {
			ret = freeBlock = new Block();
		}
		freeBlock = freeBlock.getFreePtr();
		ret.setLeader(newLead);
		return ret;
	}

	void freeBlock(Block ptr) {
		ptr.setFreePtr(freeBlock);
		freeBlock = ptr;
		return;
	}

	void moveRight(Node movFwd) {
		Node movBack, tmp;
		movBack = movFwd.myBlock.getLeader();
		// Nothing to swap when the node already leads its block, when the leader is its parent, or
		// when the node has zero weight.
		if (movFwd == movBack || movFwd.parent == movBack || movFwd.weight == 0) {
			return;
		}
		// First the two nodes trade places in the leftBlock/rightBlock chain; the tmp checks cover
		// the case where they are neighbours.
		movBack.rightBlock.leftBlock = movFwd;
		if (movFwd.leftBlock != null) {
			movFwd.leftBlock.rightBlock = movBack;
		}
		tmp = movFwd.rightBlock;
		movFwd.rightBlock = movBack.rightBlock;
		if (tmp != movBack) {
			tmp.leftBlock = movBack;
			movBack.rightBlock = tmp;
		} else {
			movBack.rightBlock = movFwd;
		}
		tmp = movBack.leftBlock;
		movBack.leftBlock = movFwd.leftBlock;
		if (tmp != movFwd) {
			tmp.rightBlock = movFwd;
			movFwd.leftBlock = tmp;
		} else {
			movFwd.leftBlock = movBack;
		}
		// Then they trade tree places: their parents are swapped and each old parent's child slot
		// is pointed at the other node.
		int type1 = movFwd.parent.rightChild == movFwd ? RIGHT : LEFT;
		int type2 = movBack.parent.rightChild == movBack ? RIGHT : LEFT;
		Node p1 = movFwd.parent;
		Node p2 = movBack.parent;
		swapPtrs(movFwd, movBack, (PARENT << 2) | PARENT);
		swapPtrs(p1, p2, (type1 << 2) | type2);
		movFwd.myBlock.setLeader(movFwd);
		return;
	}

	/*
	 * The high two bits select the link of n1, the low two bits the link of n2.
	 */
	static void swapPtrs(Node n1, Node n2, int what) {
		Node tmp;
		// For siblings p1 and p2 are the same node with RIGHT and LEFT, so its two child slots are
		// swapped.
		switch (what) {
		case ((PARENT << 2) | PARENT): {
			if (true) {
				tmp = n1.parent;
				n1.parent = n2.parent;
				n2.parent = tmp;
			}
			break;
		}
		case ((LEFT << 2) | LEFT): {
			if (true) {
				tmp = n1.leftChild;
				n1.leftChild = n2.leftChild;
				n2.leftChild = tmp;
			}
			break;
		}
		case ((RIGHT << 2) | RIGHT): {
			if (true) {
				tmp = n1.rightChild;
				n1.rightChild = n2.rightChild;
				n2.rightChild = tmp;
			}
			break;
		}
		case ((LEFT << 2) | RIGHT): {
			if (true) {
				tmp = n1.leftChild;
				n1.leftChild = n2.rightChild;
				n2.rightChild = tmp;
			}
			break;
		}
		case ((RIGHT << 2) | LEFT): {
			if (true) {
				tmp = n1.rightChild;
				n1.rightChild = n2.leftChild;
				n2.leftChild = tmp;
			}
			break;
		}
		default:
			break;
		}
		return;
	}

	void promote(Node moveUp) {
		Node myRight;
		Node myLeft;
		Block curBlock;

		/*
		 * zero-weight nodes are left where they are
		 */
		if (moveUp.weight == 0) {
			return;
		}
		myRight = moveUp.rightBlock;
		myLeft = moveUp.leftBlock;
		curBlock = moveUp.myBlock;
		// The node just made for a new symbol: its right child sits just left of it in the chain
		// and its left child is the zero leaf.
		if (myLeft == moveUp.rightChild && moveUp.leftChild != null && moveUp.leftChild.weight == 0) {
			/*
			 * The left child is the block of zeros.
			 */
			if (moveUp.weight == myRight.weight - 1 && myRight != rootNode) {
				moveUp.myBlock = myRight.myBlock;
				myLeft.myBlock = myRight.myBlock;
			}
		} else if (myLeft == remainingZeros) {
			return;
		} else {
			// Leaving the block: the left neighbour takes over as leader if it shares the block;
			// otherwise the block had no other member and returns to the free list.
			if (myLeft.myBlock == curBlock) {
				myLeft.myBlock.setLeader(myLeft);
			} else {
				freeBlock(curBlock);
			}
			// For example, weight 3 beside a weight-4 node joins its block, since both will be 4;
			// otherwise the node starts a block of its own.
			if (moveUp.weight == myRight.weight - 1 && myRight != rootNode) {
				moveUp.myBlock = myRight.myBlock;
			} else {
				moveUp.myBlock = makeBlock(moveUp);
			}
		}
		return;
	}
}

package fr.ac6.mcu.ide.core;

import java.util.ArrayList;

/**
 * A node of the target tree: family, then MCU, then board.
 */
public interface ITargetObject {
	
	/**
	 * Gets the name.
	 *
	 * @return the name
	 */
	String getName();
	
	/**
	 * Gets the parent.
	 *
	 * @return the parent, null at the top of the tree
	 */
	ITargetObject getParent();
	
	/**
	 * Gets the memories declared at this level.
	 *
	 * @return the list of memories
	 */
	ArrayList<Memory> getListMemories();
}

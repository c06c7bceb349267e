package fr.ac6.mcu.ide.core;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * A target object: the family node, and the base of Board and Mcu.
 */
public class TargetObject implements ITargetObject {
	
	/** The name. */
	private String name;
	
	/** The parent. */
	private ITargetObject parent;
	
	/** The memories declared at this level. */
	private ArrayList<Memory> listMemories;
	
	/**
	 * Instantiates a new target object.
	 *
	 * @param name the name
	 * @param parent the parent, null at the top of the tree
	 * @param memories the memories declared at this level
	 */
	public TargetObject(String name, ITargetObject parent, Memory... memories) {
		this.name = name;
		this.parent = parent;
		this.listMemories = new ArrayList<>(Arrays.asList(memories));
	}
	
	@Override
	public String getName() {
		return name;
	}
	
	@Override
	public ITargetObject getParent() {
		return parent;
	}
	
	@Override
	public ArrayList<Memory> getListMemories() {
		return listMemories;
	}
}

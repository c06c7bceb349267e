package fr.ac6.mcu.ide.core;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * A core of a multi-core MCU.
 */
public class Core {
	
	/** The id, by which cores are sorted. */
	private String id;
	
	/** The short core name, e.g. CM4. */
	private String shortCoreName;
	
	/** The core's own memories, empty when it shares the board's. */
	private ArrayList<Memory> listMemories;
	
	/**
	 * Instantiates a new core.
	 *
	 * @param id the id
	 * @param shortCoreName the short core name
	 * @param memories the core's own memories
	 */
	public Core(String id, String shortCoreName, Memory... memories) {
		this.id = id;
		this.shortCoreName = shortCoreName;
		this.listMemories = new ArrayList<>(Arrays.asList(memories));
	}
	
	public String getId() {
		return id;
	}
	
	public String getShortCoreName() {
		return shortCoreName;
	}
	
	public ArrayList<Memory> getListMemories() {
		return listMemories;
	}
}

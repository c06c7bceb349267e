package fr.ac6.mcu.ide.core;

import java.util.ArrayList;
import java.util.List;

/**
 * An MCU: its parent is its family.
 */
public class Mcu extends TargetObject {
	
	/** The cores, empty for a single-core MCU. */
	private ArrayList<Core> listCores;
	
	/**
	 * Instantiates a new MCU.
	 *
	 * @param name the name
	 * @param family the family
	 * @param cores the cores, empty for a single-core MCU
	 * @param memories the memories of the MCU
	 */
	public Mcu(String name, ITargetObject family, List<Core> cores, Memory... memories) {
		super(name, family, memories);
		this.listCores = new ArrayList<>(cores);
	}
	
	/**
	 * Gets the cores.
	 *
	 * @return the cores, empty for a single-core MCU
	 */
	public ArrayList<Core> getListCores() {
		return listCores;
	}
}

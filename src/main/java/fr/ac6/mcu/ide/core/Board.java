package fr.ac6.mcu.ide.core;

/**
 * A board: its parent is its MCU.
 */
public class Board extends TargetObject {
	
	/**
	 * Instantiates a new board.
	 *
	 * @param name the name
	 * @param mcu the MCU of the board
	 * @param memories the memories of the board
	 */
	public Board(String name, Mcu mcu, Memory... memories) {
		super(name, mcu, memories);
	}
	
	/**
	 * Gets the MCU.
	 *
	 * @return the MCU
	 */
	public Mcu getMcu() {
		return (Mcu) getParent();
	}
}

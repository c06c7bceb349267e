package fr.ac6.mcu.ide.engine;

import fr.ac6.mcu.ide.core.Board;

/**
 * The Interface ILinkScriptGenerator.
 */
public interface ILinkScriptGenerator {
	
	/**
	 * Generate the linker script(s) of the board.
	 *
	 * @param board the board
	 */
	void generate(Board board);
}

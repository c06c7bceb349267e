package fr.ac6.mcu.ide.engine;

import fr.ac6.mcu.ide.core.Board;
import fr.ac6.mcu.ide.core.Core;
import fr.ac6.mcu.ide.core.Mcu;
import fr.ac6.mcu.ide.core.Memory;
import fr.ac6.mcu.ide.core.TargetObject;

import java.io.File;
import java.util.List;

import workspace.FolderProject;

/**
 * Does the host's part: generates the linker scripts of two boards, each into its own project folder
 * under the folder given, and prints the paths of the scripts that each project then holds.
 */
public class Example {

	public static void main(String[] args) {
		File root = new File(args.length > 0 ? args[0] : "example");
		TargetObject family = new TargetObject("CortexM", null);
		Mcu single = new Mcu("SingleCoreMcu", family, List.of(),
				new Memory("FLASH", Memory.Type.ROM, "0x8000000", "0x80000", "4"),
				new Memory("RAM", Memory.Type.RAM, "0x20000000", "0x18000", "4"));
		Mcu dual = new Mcu("DualCoreMcu", family, List.of(new Core("0", "CM7"), new Core("1", "CM4")),
				new Memory("FLASH", Memory.Type.ROM, "0x8000000", "0x200000", "4"),
				new Memory("RAM", Memory.Type.RAM, "0x20000000", "0x40000", "4"));
		for (Board board : List.of(new Board("SingleCoreBoard", single), new Board("DualCoreBoard", dual))) {
			File folder = new File(root, board.getName());
			new MCULinkScriptGenerator(FolderProject.open(folder)).generate(board);
			for (File script : folder.listFiles((dir, name) -> name.startsWith("LinkerScript")))
				System.out.println(script.getAbsolutePath());
		}
	}
}

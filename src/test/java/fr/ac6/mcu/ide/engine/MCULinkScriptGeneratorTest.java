/*
 * Checks the linker scripts that MCULinkScriptGenerator writes, by building a family, an MCU and a
 * board in memory, generating, then reading the files back as text. Each test gets a fresh
 * temporary folder from JUnit, opened as an IProject by FolderProject, and asserts on file names
 * and on exact memory-map lines and symbols.
 */
package fr.ac6.mcu.ide.engine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.ac6.mcu.ide.core.Board;
import fr.ac6.mcu.ide.core.Core;
import fr.ac6.mcu.ide.core.Mcu;
import fr.ac6.mcu.ide.core.Memory;
import fr.ac6.mcu.ide.core.TargetObject;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import workspace.FolderProject;

class MCULinkScriptGeneratorTest {

	@TempDir
	File folder;

	/**
	 * FAMILY has a null parent, so it is the top of the target tree; its name appears in the
	 * script header.
	 */
	private static final TargetObject FAMILY = new TargetObject("CortexM", null);

	private static Memory flash(String size) {
		// Sizes are hex byte counts: "0x80000" is 524288 bytes, asserted as 512K.
		return new Memory("FLASH", Memory.Type.ROM, "0x8000000", size, "4");
	}

	private static Memory ram(String size) {
		return new Memory("RAM", Memory.Type.RAM, "0x20000000", size, "4");
	}

	/** Generates the scripts of a board on the MCU and gives the names in the project folder. */
	private List<String> generate(Mcu mcu) {
		new MCULinkScriptGenerator(FolderProject.open(folder)).generate(new Board("TestBoard", mcu));
		// Sorting keeps the list independent of the order File.list returns.
		return List.of(folder.list()).stream().sorted().toList();
	}

	private String read(String name) throws Exception {
		String script = Files.readString(new File(folder, name).toPath());
		// No script read may still contain "$(".
		assertFalse(script.contains("$("), script);
		return script;
	}

	@Test
	void singleCoreMcuGetsOneLinkerScript() throws Exception {
		assertEquals(List.of("LinkerScript.ld"), generate(new Mcu("SingleMcu", FAMILY, List.of(), flash("0x80000"), ram("0x18000"))));
		String script = read("LinkerScript.ld");
		assertTrue(script.contains("TestBoard board, SingleMcu MCU of the CortexM family"), script);
		assertTrue(script.contains("  ROM (rx)\t\t: ORIGIN = 0x8000000, LENGTH = 512K\n  RAM (xrw)\t\t: ORIGIN = 0x20000000, LENGTH = 96K\n"), script);
		// _estack is RAM origin plus size: 0x20000000 + 0x18000 = 0x20018000.
		assertTrue(script.contains("_estack = 0x20018000;"), script);
		assertTrue(script.contains("_Min_Stack_Size = 0x400;"), script);
	}

	@Test
	void coresShareTheMemoriesByIndex() throws Exception {
		List<Core> cores = List.of(new Core("1", "CM7"), new Core("0", "CM4"));
		// Cores are given out of id order; the core with id "0", CM4, is expected to get the lower
		// halves, so 1024K flash and 128K RAM become 512K and 64K each.
		assertEquals(List.of("LinkerScript_CM4.ld", "LinkerScript_CM7.ld"), generate(new Mcu("DualMcu", FAMILY, cores, flash("0x100000"), ram("0x20000"))));
		String first = read("LinkerScript_CM4.ld"), second = read("LinkerScript_CM7.ld");
		assertTrue(first.contains("  ROM (rx)\t\t: ORIGIN = 0x8000000, LENGTH = 512K\n  RAM (xrw)\t\t: ORIGIN = 0x20000000, LENGTH = 64K\n"), first);
		assertTrue(first.contains("_estack = 0x20010000;"), first);
		// The second core keeps the memory's own name FLASH, starts past the first half at
		// 0x8000000 + 0x80000, and loads its data from FLASH.
		assertTrue(second.contains("  FLASH (rx)\t\t: ORIGIN = 0x8080000, LENGTH = 512K\n  RAM (xrw)\t\t: ORIGIN = 0x20010000, LENGTH = 64K\n"), second);
		assertTrue(second.contains("_estack = 0x20020000;") && second.contains("} >RAM AT> FLASH"), second);
	}

	@Test
	void coreWithOwnMemoriesGetsThemBesideTheBoards() throws Exception {
		Memory sram = new Memory("SRAM2", Memory.Type.RAM, "0x30000000", "0x8000", "4");
		generate(new Mcu("DualMcu", FAMILY, List.of(new Core("0", "CM4", sram)), flash("0x100000"), ram("0x20000")));
		String script = read("LinkerScript_CM4.ld");
		// The core's own SRAM2 (0x8000 = 32K) follows the board's memories, while _estack stays at
		// the end of the board's RAM.
		assertTrue(script.contains("LENGTH = 1024K\n  RAM (xrw)\t\t: ORIGIN = 0x20000000, LENGTH = 128K\n  SRAM2 (xrw)\t\t: ORIGIN = 0x30000000, LENGTH = 32K\n"), script);
		assertTrue(script.contains("_estack = 0x20020000;"), script);
	}

	@Test
	void nothingIsWrittenWithoutBoardOrMcuAndAnExistingScriptIsKept() throws Exception {
		new MCULinkScriptGenerator(FolderProject.open(folder)).generate(null);
		// A board whose MCU is null writes nothing either.
		assertEquals(List.of(), generate(null));
		Files.writeString(new File(folder, "LinkerScript.ld").toPath(), "kept");
		generate(new Mcu("SingleMcu", FAMILY, List.of(), flash("0x80000"), ram("0x18000")));
		assertEquals("kept", read("LinkerScript.ld"));
	}

	@Test
	void memoryNamesRightsStackAndAlignments() throws Exception {
		generate(new Mcu("SmallMcu", FAMILY, List.of(),
				new Memory("EEP_PROG_MEM", Memory.Type.ROM, "0x8000000", "0x10000", "32"),
				new Memory("RAMEXEC", Memory.Type.RAM, "0x20000000", "0x800", "16"),
				new Memory("OTP", Memory.Type.ROM, "0x1FFF7800", "0x400", "32")));
		String script = read("LinkerScript.ld");
		// The first ROM and RAM are renamed to their type; OTP keeps its name.
		assertTrue(script.contains("  ROM (rx)\t\t: ORIGIN = 0x8000000, LENGTH = 64K\n  RAM (xrw)\t\t: ORIGIN = 0x20000000, LENGTH = 2K\n  OTP (rx)\t\t: ORIGIN = 0x1FFF7800, LENGTH = 1K\n"), script);
		// 0x40 with 2K of RAM, against 0x400 with 96K in the first test.
		assertTrue(script.contains("_Min_Stack_Size = 0x40;"), script);
		// Each memory's minAlign sets the ALIGN before its sections: 32 for the vector table, 16
		// for data.
		assertTrue(script.contains(". = ALIGN(32);\n    KEEP(*(.isr_vector))") && script.contains(". = ALIGN(16);\n    _sdata = .;"), script);
	}
}

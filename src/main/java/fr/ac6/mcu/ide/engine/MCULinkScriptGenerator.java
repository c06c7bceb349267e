package fr.ac6.mcu.ide.engine;

import fr.ac6.mcu.ide.MCUIdePlugin;
import fr.ac6.mcu.ide.core.Board;
import fr.ac6.mcu.ide.core.Core;
import fr.ac6.mcu.ide.core.ITargetObject;
import fr.ac6.mcu.ide.core.Mcu;
import fr.ac6.mcu.ide.core.Memory;
import fr.ac6.mcu.utils.files.FileUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.cdt.core.templateengine.process.ProcessHelper;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.swt.widgets.Shell;

/**
 * The Class MCULinkScriptGenerator.
 */
public class MCULinkScriptGenerator implements ILinkScriptGenerator {
	
	/** The Constant LINKERSCRIPT_FILENAME. */
	private static final String LINKERSCRIPT_FILENAME = "LinkerScript";
	
	/** The Constant LINKERSCRIPT_FILENAME_EXTENSION. */
	private static final String LINKERSCRIPT_FILENAME_EXTENSION = ".ld";
	
	/** The Constant BARE_PROJECT_DIRECTORY. */
	private static final String BARE_PROJECT_DIRECTORY				= "bare_project";
	
	/** The Constant LINKERSCRIPT_TEMPLATE. */
	private static final String LINKERSCRIPT_TEMPLATE				= "template_linker_stm32_v2.ld";
	
	/** The Constant TEMPLATE_CURRENT_YEAR. */
	private static final String TEMPLATE_CURRENT_YEAR				= "current_year";
	
	/** The Constant TEMPLATE_VAR_BOARD_NAME. */
	private static final String TEMPLATE_VAR_BOARD_NAME				= "board";
	
	/** The Constant TEMPLATE_VAR_MCU_NAME. */
	private static final String TEMPLATE_VAR_MCU_NAME				= "mcu";
	
	/** The Constant TEMPLATE_VAR_FAMILY_NAME. */
	private static final String TEMPLATE_VAR_FAMILY_NAME			= "family";
	
	/** The Constant TEMPLATE_VAR_ROM_SIZE. */
	@SuppressWarnings("unused")
	private static final String TEMPLATE_VAR_ROM_SIZE				= "rom_size";
	
	/** The Constant TEMPLATE_VAR_ROM_ADDR. */
	@SuppressWarnings("unused")
	private static final String TEMPLATE_VAR_ROM_ADDR				= "rom_addr";
	
	/** The Constant TEMPLATE_VAR_RAM_SIZE. */
	@SuppressWarnings("unused")
	private static final String TEMPLATE_VAR_RAM_SIZE				= "ram_size";
	
	/** The Constant TEMPLATE_VAR_RAM_ADDR. */
	@SuppressWarnings("unused")
	private static final String TEMPLATE_VAR_RAM_ADDR				= "ram_addr";
	
	/** The Constant TEMPLATE_VAR_STACK_ADDR. */
	private static final String TEMPLATE_VAR_STACK_ADDR				= "stack_addr";
	
	/** The Constant TEMPLATE_VAR_MIN_HEAP_SIZE. */
	private static final String TEMPLATE_VAR_MIN_HEAP_SIZE			= "min_heap_size";
	
	/** The Constant TEMPLATE_VAR_MIN_STACK_SIZE. */
	private static final String TEMPLATE_VAR_MIN_STACK_SIZE			= "min_stack_size";
	
	/** The Constant TEMPLATE_VAR_CPU_NAME. */
	@SuppressWarnings("unused")
	private static final String TEMPLATE_VAR_CPU_NAME				= "cpu";
	
	/** The Constant TEMPLATE_VAR_MEMORY_INFOS. */
	private static final String TEMPLATE_VAR_MEMORY_INFOS			= "mem_infos";
	
	/** The Constant TEMPLATE_VAR_MEMORY_LINES. */
	private static final String TEMPLATE_VAR_MEMORY_LINES			= "mem_lines";
	
	/** The Constant TEMPLATE_VAR_MEMORY_NAME. */
	private static final String TEMPLATE_VAR_MEMORY_NAME			= "mem_name";
	
	/** The Constant TEMPLATE_VAR_MEMORY_TYPE. */
	private static final String TEMPLATE_VAR_MEMORY_TYPE			= "mem_type";
	
	/** The Constant TEMPLATE_VAR_MEMORY_SIZE. */
	private static final String TEMPLATE_VAR_MEMORY_SIZE			= "mem_size";
	
	/** The Constant TEMPLATE_VAR_MEMORY_ADDR. */
	private static final String TEMPLATE_VAR_MEMORY_ADDR			= "mem_addr";
	
	/** The Constant TEMPLATE_VAR_ROM_SECTION_ALIGN. */
	private static final String TEMPLATE_VAR_ROM_SECTION_ALIGN		= "rom_align";
	
	/** The Constant TEMPLATE_VAR_RAM_SECTION_ALIGN. */
	private static final String TEMPLATE_VAR_RAM_SECTION_ALIGN		= "ram_align";
	
	/** The Constant DEFAULT_SECTION_ALIGN. */
	private static final String DEFAULT_SECTION_ALIGN				= "4";
	
	/** The Constant TEMPLATE_VAR_ROM_NAME. */
	private static final String TEMPLATE_VAR_ROM_NAME				= "rom_name";
	
	/** The Constant TEMPLATE_VAR_RAM_NAME. */
	private static final String TEMPLATE_VAR_RAM_NAME				= "ram_name";
	
	/** The Constant DEFAULT_MIN_HEAP_SIZE. */
	private static final String DEFAULT_MIN_HEAP_SIZE				= "0";
	
	/** The Constant DEFAULT_MIN_STACK_SIZE. */
	private static final String DEFAULT_MIN_STACK_SIZE				= "0x400";
	
	/** The Constant DEFAULT_SMALL_MIN_STACK_SIZE. */
	private static final String DEFAULT_SMALL_MIN_STACK_SIZE		= "0x40";
	
	/** The Constant TEMPLATE_MEMORY_LINE. */
	private static final String TEMPLATE_MEMORY_LINE				= "  $(mem_name) ($(mem_type))" + "\t\t" + ": ORIGIN = $(mem_addr), LENGTH = $(mem_size)K";
	
	/** The Constant TEMPLATE_MEMORY_INFO_LINE. */
	private static final String TEMPLATE_MEMORY_INFO_LINE 			= "**                $(mem_size)Kbytes $(mem_name)";
	
	/** The Constant NEW_LINE. */
	private static final String NEW_LINE				 			= "\n";
	
	/** The Constant UNDERSCORE. */
	private static final String UNDERSCORE				 			= "_";
	
	/** The project. */
	private IProject project;
	
	/**
	 * Instantiates a new MCU link script generator.
	 */
	private MCULinkScriptGenerator() {
		// Forbid use of non-param constructor
	}
	
	/**
	 * Instantiates a new MCU link script generator.
	 *
	 * @param project the project
	 */
	public MCULinkScriptGenerator(IProject project) {
		this.project = project;
	}
	
	/* (non-Javadoc)
	 * @see fr.ac6.mcu.ide.engine.ILinkScriptGenerator#generate(fr.ac6.mcu.ide.core.Board)
	 */
	@Override
	public void generate(Board board) {
		// which MCU ?
		if (board == null)
			return;
		
		Mcu mcu = board.getMcu();
		if (mcu == null)
			return;
		
		// MCU has cores/
		ArrayList<Core> listCores = mcu.getListCores();
		
		if (listCores == null || listCores.isEmpty()) {
			// no cores: a single linker script from the board memories
			ArrayList<Memory> listMem = getMemories(board);
			doGenerate(board, listMem, null);
			return;
		}
		listCores.sort(Comparator.comparing(Core::getId));
		
		for (Core core : listCores) {
			ArrayList<Memory> listMem = getMemories(board);
			ArrayList<Memory> listMemCore = core.getListMemories();
			// do we need to set the core specific memories
			if(listMemCore.isEmpty()) {
				// do the repartition of the shared memories between the different cores
				listMem = preProcessingMemory(listCores, core, listMem);
			}
			else {
				listMem.addAll(listMemCore);
			}
			
			// generate the linker file for the core
			doGenerate(board, listMem, core.getShortCoreName());
		}
	}

	/**
	 * Divide the size of each memory between the declared cores.
	 *
	 * @param listCores the list cores
	 * @param currentCore the current core
	 * @param listMem the list mem
	 * @return the array list
	 */
	private ArrayList<Memory> preProcessingMemory(ArrayList<Core> listCores, Core currentCore, ArrayList<Memory> listMem) {
		ArrayList<Memory> listMemCore = new ArrayList<>();
		int indexOfCurrentCore = listCores.indexOf(currentCore);
		for(Memory memory : listMem) {
			Memory memCore = new Memory(memory);
			// String values to numbers
			Long memSize = Long.decode(memory.getSize());
			//size divide by the number of cores
			memSize = memSize / listCores.size();
			Long memAddr = Long.decode(memory.getAddress());
			// address is calculated with an offset based on the core index
			memAddr = memAddr + indexOfCurrentCore * memSize;
			// core value to String
			memCore.setAddress("0x"+Long.toHexString(memAddr));
			memCore.setSize("0x"+Long.toHexString(memSize));
			listMemCore.add(memCore);
		}
		return listMemCore;
	}

	/**
	 * Do generation of the linker script.
	 *
	 * @param board the board
	 * @param listMem the list mem
	 * @param coreName the core name
	 */
	private void doGenerate(Board board, ArrayList<Memory> listMem, String coreName) {
		// initializes the link script
		String filePath = getLinkerScriptTemplateLocation();
		
		Memory ramMem = null;
		for (Memory memory : listMem) {
			if (memory.getType().equals(Memory.Type.RAM)) {
				ramMem = memory;
				break;
			}
		}
		
		/*
		 * Fill the template variables map
		 */
		Map<String, String> mapRemplace = new HashMap<String, String>();
		
		// Current date
		mapRemplace.put(TEMPLATE_CURRENT_YEAR, Integer.toString(Calendar.getInstance().get(Calendar.YEAR)));
		
		// mcu information
		mapRemplace.put(TEMPLATE_VAR_BOARD_NAME, board.getName());
		mapRemplace.put(TEMPLATE_VAR_MCU_NAME, board.getMcu().getName());
		mapRemplace.put(TEMPLATE_VAR_FAMILY_NAME, board.getMcu().getParent().getName());
		
		
		
		
		mapRemplace.put(TEMPLATE_VAR_STACK_ADDR, "0x" + Integer.toHexString(Integer.decode(ramMem.getAddress()) + ramMem.getBytesSize()));
		mapRemplace.put(TEMPLATE_VAR_MIN_HEAP_SIZE, DEFAULT_MIN_HEAP_SIZE);
		if (ramMem.getBytesSize() > 2048) {
			mapRemplace.put(TEMPLATE_VAR_MIN_STACK_SIZE, DEFAULT_MIN_STACK_SIZE);
		} else {
			mapRemplace.put(TEMPLATE_VAR_MIN_STACK_SIZE, DEFAULT_SMALL_MIN_STACK_SIZE);
		}
		
		// MEMORIES * MEMORY & MEMORY_INFO generation
		String memInfo = "", memLine = "";
		for (Memory mem : listMem) {
			memInfo += generateMemoryInfoLine(mem) + NEW_LINE;
			memLine += generateMemoryLine(mem) + NEW_LINE;
			
			// Extract alignment info
			if (mem.getType().equals(Memory.Type.ROM)) {
				mapRemplace.put(TEMPLATE_VAR_ROM_SECTION_ALIGN, getAlign(listMem, mem.getName()));
			}
			
			if (mem.getType().equals(Memory.Type.RAM)) {
				mapRemplace.put(TEMPLATE_VAR_RAM_SECTION_ALIGN, getAlign(listMem, mem.getName()));
			}
		}
		
		mapRemplace.put(TEMPLATE_VAR_MEMORY_INFOS, memInfo.trim());
		mapRemplace.put(TEMPLATE_VAR_MEMORY_LINES, "  " + memLine.trim());
		
		
		// OTHER info
		mapRemplace.put(TEMPLATE_VAR_ROM_NAME, getMemName(listMem, Memory.Type.ROM));
		mapRemplace.put(TEMPLATE_VAR_RAM_NAME, getMemName(listMem, Memory.Type.RAM));
		
		
		// Generate content
		String fileContents;
		InputStream contents = null;
		try {
			File templateFile = FileUtils.createTemporaryFileClone(new File(filePath));
			URL path = templateFile.toURI().toURL();
			fileContents = ProcessHelper.readFromFile(path);
			
			// replace
			fileContents = ProcessHelper.getValueAfterExpandingMacros(fileContents, ProcessHelper.getReplaceKeys(fileContents), mapRemplace);
			
			contents = new ByteArrayInputStream(fileContents.getBytes());
		} catch (IOException e) {
			Shell shell = new Shell();
			MCUIdePlugin.errorDialog(shell, "Creating minimal project error", "Create minimal project failure: cannot read template source", e);
			shell.dispose();
			e.printStackTrace();
			return;
		}
		
		// Create file
		try {
			IFile iFile = null;
			if(coreName != null && coreName.isEmpty() == false) {
				iFile = project.getFile(LINKERSCRIPT_FILENAME + UNDERSCORE + coreName + LINKERSCRIPT_FILENAME_EXTENSION);
			}
			else {
				iFile = project.getFile(LINKERSCRIPT_FILENAME + LINKERSCRIPT_FILENAME_EXTENSION);
			}
			if (iFile.exists() == false) {
				iFile.create(contents, true, null);
			}
			iFile.refreshLocal(IResource.DEPTH_ONE, null);
			project.refreshLocal(IResource.DEPTH_INFINITE, null);
		} catch (CoreException e) {
			Shell shell = new Shell();
			MCUIdePlugin.errorDialog(shell, "Creating minimal project error", "Create minimal project failure: cannot copy template", e);
			shell.dispose();
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Gets the linker script template location.
	 *
	 * @return the linker script template location
	 */
	private static String getLinkerScriptTemplateLocation() {
		try {
			File bareProjResources = new File(MCUIdePlugin.getResourceLocation() + File.separatorChar + BARE_PROJECT_DIRECTORY);
			File scriptTemplate = new File(bareProjResources, LINKERSCRIPT_TEMPLATE);
			return scriptTemplate.getAbsolutePath();
		} catch (URISyntaxException e) {
			Shell shell = new Shell();
			MCUIdePlugin.errorDialog(shell, "Creating minimal project error", "Create minimal project failure: cannot read template source", e);
			shell.dispose();
		} catch (IOException e) {
			Shell shell = new Shell();
			MCUIdePlugin.errorDialog(shell, "Creating minimal project error", "Create minimal project failure: cannot read template source", e);
			shell.dispose();
		}
		return null;
	}
	
	/**
	 * Gets the memories.
	 *
	 * @param target the target
	 * @return the memories
	 */
	private static ArrayList<Memory> getMemories(ITargetObject target) {
		ArrayList<Memory> listMem = new ArrayList<>();
		
		if (target.getParent() != null && (target.getParent() instanceof ITargetObject))
			listMem.addAll(getMemories(target.getParent()));
		
		listMem.addAll(target.getListMemories());
		
		return listMem;
	}
	
	/**
	 * Generate memory line.
	 *
	 * @param mem the mem
	 * @return the string
	 */
	private static String generateMemoryLine(Memory mem) {
		Map<String, String> mapRemplace = new HashMap<String, String>();
		
		mapRemplace.put(TEMPLATE_VAR_MEMORY_NAME, getMemoryName(mem));
		mapRemplace.put(TEMPLATE_VAR_MEMORY_TYPE, getMemType(mem));
		mapRemplace.put(TEMPLATE_VAR_MEMORY_SIZE, Integer.toString(mem.getKBytesSize()));
		mapRemplace.put(TEMPLATE_VAR_MEMORY_ADDR, mem.getAddress());
		
		// return
		return ProcessHelper.getValueAfterExpandingMacros(TEMPLATE_MEMORY_LINE, ProcessHelper.getReplaceKeys(TEMPLATE_MEMORY_LINE), mapRemplace);
	}
	
	/**
	 * Generate memory info line.
	 *
	 * @param mem the mem
	 * @return the string
	 */
	private static String generateMemoryInfoLine(Memory mem) {
		Map<String, String> mapRemplace = new HashMap<String, String>();
		
		mapRemplace.put(TEMPLATE_VAR_MEMORY_NAME, getMemoryName(mem));
		mapRemplace.put(TEMPLATE_VAR_MEMORY_TYPE, getMemType(mem));
		mapRemplace.put(TEMPLATE_VAR_MEMORY_SIZE, Integer.toString(mem.getKBytesSize()));
		
		// return
		return ProcessHelper.getValueAfterExpandingMacros(TEMPLATE_MEMORY_INFO_LINE, ProcessHelper.getReplaceKeys(TEMPLATE_MEMORY_INFO_LINE), mapRemplace);
	}
	
	/**
	 * Gets the mem type.
	 *
	 * @param mem the mem
	 * @return the mem type
	 */
	private static String getMemType(Memory mem) {
		if (mem.getType().equals(Memory.Type.RAM))
			return "xrw";
		else
			return "rx";
	}
	
	/**
	 * Gets the memory name.
	 *
	 * @param mem the mem
	 * @return the memory name
	 */
	private static String getMemoryName(Memory mem) {
		
		// Some memory names are replaced with the generic RAM/ROM keys
		if (mem.getName().equals("RAMEXEC") && mem.getType().equals(Memory.Type.RAM))
			return Memory.Type.RAM.getXmlKey();
		
		if ((mem.getName().equals("FLASH") || mem.getName().equals("EEP_PROG_MEM")) && mem.getType().equals(Memory.Type.ROM) && mem.getAddress().equals("0x8000000"))
			return Memory.Type.ROM.getXmlKey();
		
		return mem.getName();
		
	}
	
	/**
	 * Gets the align.
	 *
	 * @param listMem the list mem
	 * @param name the name
	 * @return the align
	 */
	private static String getAlign(ArrayList<Memory> listMem, String name) {
		for (Memory mem : listMem) {
			if (mem.getName().equals(name))
				return mem.getMinAlign();
		}
		return DEFAULT_SECTION_ALIGN;
	}
	
	/**
	 * Gets the mem name.
	 *
	 * @param listMem the list mem
	 * @param type the type
	 * @return the mem name
	 */
	private static String getMemName(ArrayList<Memory> listMem, Memory.Type type) {
		for (Memory mem : listMem) {
			if (mem.getType().equals(type))
				return getMemoryName(mem);
		}
		return type.getXmlKey();
	}
	
}

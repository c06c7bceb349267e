package fr.ac6.mcu.utils.files;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * The Class FileUtils.
 */
public class FileUtils {
	
	/**
	 * Copies a file into a new temporary file, deleted when the program exits.
	 *
	 * @param source the file to copy
	 * @return the temporary file
	 * @throws IOException Signals that the source can't be read or the copy written.
	 */
	public static File createTemporaryFileClone(File source) throws IOException {
		File clone = File.createTempFile("clone_", "_" + source.getName());
		clone.deleteOnExit();
		Files.copy(source.toPath(), clone.toPath(), StandardCopyOption.REPLACE_EXISTING);
		return clone;
	}
}

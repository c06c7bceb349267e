package fr.ac6.mcu.ide;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

/**
 * The Class MCUIdePlugin.
 */
public class MCUIdePlugin {
	
	/** The Constant RESOURCES_DIRECTORY: the plug-in's resources, on the class path. */
	private static final String RESOURCES_DIRECTORY = "/resources";
	
	/**
	 * Gets the path of the plug-in's resources folder.
	 *
	 * @return the resource location
	 * @throws URISyntaxException the URI syntax exception
	 * @throws IOException Signals that an I/O exception has occurred.
	 */
	public static String getResourceLocation() throws URISyntaxException, IOException {
		URL url = FileLocator.toFileURL(MCUIdePlugin.class.getResource(RESOURCES_DIRECTORY));
		return new File(url.toURI()).getAbsolutePath();
	}
	
	/**
	 * Shows an error to the user.
	 *
	 * @param shell the shell
	 * @param title the title
	 * @param message the message
	 * @param e the exception
	 */
	public static void errorDialog(Shell shell, String title, String message, Exception e) {
		MessageBox box = new MessageBox(shell, SWT.ICON_ERROR | SWT.OK);
		box.setText(title);
		box.setMessage(message + "\n" + e.getMessage());
		box.open();
	}
}

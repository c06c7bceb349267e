/*
 * Stand-in for the Eclipse workspace (the host): an IProject backed by a folder on disk, with only
 * the members that MCULinkScriptGenerator calls. Any other member throws.
 */
package workspace;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.stream.Collectors;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;

public final class FolderProject {

	/** The members of a stand-in: answers a call to the member named as "name(ParameterTypes)". */
	private interface Members {
		Object call(String member, Object[] args) throws Exception;
	}

	/**
	 * An IProject on the folder, created when missing.
	 *
	 * @param folder the project folder
	 * @return the project
	 */
	public static IProject open(File folder) {
		folder.mkdirs();
		return proxy(IProject.class, (member, args) -> switch (member) {
			case "getFile(String)" -> file(new File(folder, (String) args[0]));
			case "refreshLocal(int,IProgressMonitor)" -> null;
			default -> throw new UnsupportedOperationException(member);
		});
	}

	private static IFile file(File file) {
		return proxy(IFile.class, (member, args) -> switch (member) {
			case "exists()" -> file.exists();
			case "create(InputStream,boolean,IProgressMonitor)" -> {
				InputStream contents = args[0] == null ? InputStream.nullInputStream() : (InputStream) args[0];
				Files.copy(contents, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
				yield null;
			}
			case "refreshLocal(int,IProgressMonitor)" -> null;
			default -> throw new UnsupportedOperationException(member);
		});
	}

	private static <T> T proxy(Class<T> type, Members members) {
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (proxy, method, args) -> members.call(
				method.getName() + Arrays.stream(method.getParameterTypes()).map(Class::getSimpleName).collect(Collectors.joining(",", "(", ")")), args)));
	}
}

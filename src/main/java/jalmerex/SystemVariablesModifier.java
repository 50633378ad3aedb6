package jalmerex;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;

/**
 * Changes the library path and the class path of the running JVM, so that the files Booter
 * copies out of the .jar archive can be loaded.
 */
public class SystemVariablesModifier {

	private SystemVariablesModifier() {
		
	}

	/**
	 * Adds a folder to the paths where System.loadLibrary looks for native libraries.
	 * @param folder The folder to be added.
	 * @throws NoSuchFieldException If this JVM's ClassLoader keeps no user library paths.
	 * @throws IllegalArgumentException If the field could not be set.
	 * @throws IllegalAccessException If the field could not be read or set.
	 */
	public static void addLibraryPath(File folder) throws NoSuchFieldException, IllegalArgumentException, IllegalAccessException {
		final Field usrPaths = ClassLoader.class.getDeclaredField("usr_paths");
		usrPaths.setAccessible(true);
		
		final String[] paths = (String[]) usrPaths.get(null);
		for(String path : paths) {
			if(path.equals(folder.getPath()))
				return;
		}
		final String[] newPaths = Arrays.copyOf(paths, paths.length + 1);
		newPaths[paths.length] = folder.getPath();
		usrPaths.set(null, newPaths);
	}

	/**
	 * Adds a .jar file to the class path of the system class loader.
	 * @param jar The .jar file to be added.
	 * @throws IOException If the file could not be added; the cause tells why.
	 */
	public static void addClassPath(File jar) throws IOException {
		try {
			final Method addURL = URLClassLoader.class.getDeclaredMethod("addURL", URL.class);
			addURL.setAccessible(true);
			addURL.invoke((URLClassLoader) ClassLoader.getSystemClassLoader(), jar.toURI().toURL());
		} catch (Exception ex) {
			throw new IOException("Unable to add "+jar.getPath()+" to the class path", ex);
		}
	}
}

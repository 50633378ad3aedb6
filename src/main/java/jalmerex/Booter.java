package jalmerex;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

import jalmerex.gui.Log;
import jalmerex.gui.RCMain;

/**
 * This class starts the whole application.
 *
 */
public class Booter {
	/**
	 * List with .dll files for 32 bit.
	 */
	private static final File[] dllListx86 = {
		new File("lib"+File.separatorChar+"x86"+File.separatorChar+"j3dcore-d3d.dll"),
		new File("lib"+File.separatorChar+"x86"+File.separatorChar+"j3dcore-ogl.dll"),
		new File("lib"+File.separatorChar+"x86"+File.separatorChar+"j3dcore-ogl-chk.dll"),
		new File("lib"+File.separatorChar+"x86"+File.separatorChar+"j3dcore-ogl-cg.dll")
	};
	/**
	 * List with .dll files for 64 bit.
	 */
	private static final File[] dllListx64 = {
		new File("lib"+File.separatorChar+"x64"+File.separatorChar+"j3dcore-ogl.dll")
	};
	/**
	 * List with .jar files to be added to the path.
	 */
	private static final File[] jarList = {
		new File("lib"+File.separatorChar+"j3dcore.jar"),
		new File("lib"+File.separatorChar+"j3dutils.jar"),
		new File("lib"+File.separatorChar+"vecmath.jar")
	};
	
	static {
		//Standard object to catch stdout and stderr
		Log.initialize(null, "Log");
		
		//Set the streams to the logger
		System.setOut(new PrintStream(Log.createStream("System.out")));
		// Both streams are redirected first, so all later output, including copy progress, ends up
		// in the log.
		System.setErr(new PrintStream(Log.createStream("System.err")));
		
		//Add the default temp directory to the library path
		//This is where the .dll files will be searched for
		try {
			// The temp directory goes on the library path before the .dll files are copied there,
			// so they can be found when loaded.
			SystemVariablesModifier.addLibraryPath(new File(System.getProperty("java.io.tmpdir")));
		} catch (NoSuchFieldException ex) {
			Logger.getLogger(RCMain.class.getName()).log(Level.SEVERE, null, ex);
			System.err.println("Unable to add library path!"+"\n"+"\t"+"(NoSuchFieldException)");
			// Each cause has its own exit status: 1, 2 or 3.
			System.exit(1);
		} catch (IllegalArgumentException ex) {
			Logger.getLogger(RCMain.class.getName()).log(Level.SEVERE, null, ex);
			System.err.println("Unable to add library path!"+"\n"+"\t"+"(IllegalArgumentException)");
			System.exit(2);
		} catch (IllegalAccessException ex) {
			Logger.getLogger(RCMain.class.getName()).log(Level.SEVERE, null, ex);
			System.err.println("Unable to add library path!"+"\n"+"\t"+"(IllegalAccessException)");
			System.exit(3);
		}
		
		//Copy the .dll and .jar files from inside the .jar archive to the default temp directory
		//If an identical file already exists it is reused instead of copied again
		try {
			String os = System.getProperty("os.name").toLowerCase();
			if(os.indexOf("win") != -1) {
				os = "windows";
			} else {
				// Only Windows .dll files are listed, so any other system exits with status 1.
				System.exit(1);
			}
			int arch = Integer.valueOf(System.getProperty("sun.arch.data.model"));
			// 32 becomes 86 so the message reads x86. Any value other than 64 selects the 32 bit
			// list.
			if(arch == 32)
				arch = 86;
			System.out.println(System.getProperty("os.name")+" with a x"+arch+" architecture");
			File dllList[];
			if(arch == 64)
				dllList = dllListx64;
			else
				dllList = dllListx86;
			
			// The .dll files are handled before the .jar files, and the same reuse-or-copy rule
			// applies to both.
			for(final File list[] : new File[][] {dllList, jarList}) {
				for(int i = 0; i < list.length; i++) {
					final String jarPath = list[i].getPath();
					// The name keeps its leading separator, so the copy lands directly in the temp
					// directory under the same file name.
					File tempFile = new File(System.getProperty("java.io.tmpdir") + File.separatorChar + jarPath.substring(jarPath.lastIndexOf(File.separatorChar)));
					boolean alreadyExists = false;
					int counter = 0;
					// An existing file is reused if it matches the bundled resource, or deleted if
					// it differs. If it cannot be deleted, a counter goes before the extension and
					// the new name is tried. Example: j3dcore-ogl.dll, then j3dcore-ogl0.dll, then
					// j3dcore-ogl01.dll.
					while(tempFile.exists()) {
						// Class loader resource names always use '/', whatever the platform
						// separator is.
						alreadyExists = compareResourceWithFile(RCMain.class.getClassLoader().getResource(jarPath.replace(File.separatorChar, '/')), tempFile);
						if(alreadyExists)
							break;
						if(tempFile.delete())
							break;
						tempFile = new File(tempFile.getPath().substring(0, tempFile.getPath().lastIndexOf('.'))+counter+jarPath.substring(jarPath.lastIndexOf('.')));
						counter++;
					}
					// This is also registered for a reused file, so every copy is removed when the
					// JVM exits.
					tempFile.deleteOnExit();

					if(!alreadyExists) {
						//Copy file to the temp directory

						BufferedInputStream in = new BufferedInputStream(RCMain.class.getClassLoader().getResourceAsStream(jarPath.replace(File.separatorChar, '/')), 1024);
						BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(tempFile), 1024);

						byte read[] = new byte[1024];
						int length = 0;
						int size = 0;

						System.out.println("Copying "+jarPath+" to"+"\n"+"\t"+tempFile.getPath()+"... ("+jarPath.substring(jarPath.lastIndexOf('.'))+" "+(i+1)+" of "+list.length+")");

						final long start = System.currentTimeMillis();
						while((length = in.read(read)) > 0) {
							out.write(read, 0, length);
							size += length;
						}
						final long time = System.currentTimeMillis()-start;
						// If the copy takes 0ms the result is infinite, and the message prints
						// "!!" instead of kb/s.
						final float kbsec = (size/1024f/(time/1000f));

						System.out.println("Copied "+(size/1024f)+"kb in "+time+"ms with an average speed of "+kbsec+(!Float.isInfinite(kbsec)?"kb/s":"!!"));

						out.flush();
						in.close();
						out.close();
					} else {
						System.out.println("Using old "+jarPath.substring(jarPath.lastIndexOf(File.separatorChar)+1)+" located at"+"\n"+"\t"+tempFile.getPath()+" ("+jarPath.substring(jarPath.lastIndexOf('.'))+" "+(i+1)+" of "+list.length+")");
					}
					
					// The entry now points at the temp copy, so the class path loop below adds the
					// extracted jars and not the in-archive paths.
					list[i] = tempFile;
				}
			}
			
			//Add the .jar files to the class path
			for(int i = 0; i < jarList.length; i++) {
				SystemVariablesModifier.addClassPath(jarList[i]);
			}
		} catch (FileNotFoundException ex) {
			Logger.getLogger(RCMain.class.getName()).log(Level.SEVERE, null, ex);
		} catch (IOException ex) {
			Logger.getLogger(RCMain.class.getName()).log(Level.SEVERE, null, ex);
		}
	}

	/**
	 * Compares a resource and a file and returns if they both contain the same data.
	 * If any error occurs they are treated as if they aren't the same and <code>false</code> will be returned.
	 * If the resource is missing or the File is not an existing file <code>false</code> will be returned.
	 * Closes the streams on its end before returning.
	 * @param resource The resource to be compared.
	 * @param file The File to be compared.
	 * @return If both contain the same data.
	 */
	private static boolean compareResourceWithFile(final URL resource, final File file) {
		if(resource != null && file != null && file.exists() && file.isFile()) {
			try {
				final BufferedInputStream resIn = new BufferedInputStream(resource.openStream(), 1024);
				final BufferedInputStream fileIn = new BufferedInputStream(new FileInputStream(file), 1024);

				final byte resRead[] = new byte[1024];
				final byte fileRead[] = new byte[1024];

				int resLength;
				while((resLength = resIn.read(resRead)) > 0) {
					final int fileLength = fileIn.read(fileRead);
					if(resLength != fileLength) {
						resIn.close();
						fileIn.close();
						return false;
					}
					for(int i = 0; i < resLength; i++) {
						if(resRead[i] != fileRead[i]) {
							resIn.close();
							fileIn.close();
							return false;
						}
					}
				}
				// The file must end where the resource ends.
				final boolean fileEnded = fileIn.read() < 0;
				resIn.close();
				fileIn.close();
				return fileEnded;
			} catch (FileNotFoundException e) {
				return false;
			} catch (IOException e) {
				return false;
			}
		}
		return false;
	}

	/**
	 * The main method, starts the GUI on the event dispatch thread.
	 * @param args The command line arguments, not used.
	 */
	public static void main(String[] args) {
		// RCMain is the Runnable that builds the GUI on the event dispatch thread.
		SwingUtilities.invokeLater(new RCMain());
	}
}

/*
 * Runs Booter's main in a fresh JVM with this test's class path and console, and expects it to
 * finish within sixty seconds with exit status 1.
 */
package jalmerex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class BooterTest {

    @Test
    public void exitsWithStatusOneOffWindows() throws Exception {
        Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", System.getProperty("java.class.path"), Booter.class.getName()).inheritIO().start();
        assertTrue(p.waitFor(60, TimeUnit.SECONDS));
        assertEquals(1, p.exitValue());
    }
}

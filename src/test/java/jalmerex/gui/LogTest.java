/*
 * Checks the text of the Log dialog. Entries given out of order must appear sorted by time stamp
 * with a padded source name. Blank messages must be dropped, and a message of several lines must
 * continue on plain lines. Streams written from four threads at once must still give whole
 * entries. Each test calls Log.initialize first.
 */
package jalmerex.gui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.PrintStream;
import java.util.Arrays;

import javax.swing.JTextArea;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** By name, so the ordered entries are checked before the many threads add theirs. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LogTest {

    @Test
    public void entriesStayOrderedByTimeStamp() throws Exception {
        Log.initialize(null, "Log");
        Log.log(3000, "b", "tredje");
        Log.log(1000, "a", "första");
        Log.log(2000, "a", "andra");
        Log.log(2000, "b", "andra igen\npå två rader");
        Log.log(2500, "a", "  \n ");
        // The stream entry is written after the timed entries and is expected last.
        Log.createStream("ström").write("sist".getBytes("UTF-8"));

        String[] lines = Gui.find(Log.getDialog(), JTextArea.class, t -> true).getText().split("\n");
        for (int i = 0; i < lines.length; i++) {
            // Strips the leading bracketed stamp so that lines can be compared without their
            // times.
            lines[i] = lines[i].replaceFirst("^\\[[^]]*\\]", "");
        }
        assertArrayEquals(new String[] {
            "(         a): första",
            "(         a): andra",
            "(         b): andra igen",
            "på två rader",
            "(         b): tredje",
            "(     ström): sist"
        }, lines);

        try {
            // The source column is ten characters wide, as the padding of "a" shows, so this
            // fourteen-character name is refused.
            Log.createStream("för långt namn");
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void streamsWrittenFromManyThreadsKeepWholeEntries() throws Exception {
        Log.initialize(null, "Log");
        Thread[] writers = new Thread[4];
        for (int t = 0; t < writers.length; t++) {
            // With autoflush on, each print reaches the log stream at once.
            PrintStream out = new PrintStream(Log.createStream("t" + t), true, "UTF-8");
            writers[t] = new Thread(() -> {
                for (int i = 0; i < 300; i++) {
                    out.print("rad " + i);
                }
            });
            writers[t].start();
        }
        for (Thread t : writers) {
            t.join();
        }
        String text = Gui.find(Log.getDialog(), JTextArea.class, t -> true).getText();
        // All 4 × 300 = 1200 lines must each match one complete entry; a print split up or merged
        // with another thread's print would not match the pattern.
        assertEquals(writers.length * 300, Arrays.stream(text.split("\n"))
                .filter(line -> line.matches("\\[[^]]*\\]\\(        t\\d\\): rad \\d+")).count());
    }
}

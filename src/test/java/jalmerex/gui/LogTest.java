package jalmerex.gui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.fail;

import javax.swing.JTextArea;

import org.junit.Test;

public class LogTest {

    @Test
    public void entriesStayOrderedByTimeStamp() throws Exception {
        Log.initialize(null, "Log");
        Log.log(3000, "b", "tredje");
        Log.log(1000, "a", "första");
        Log.log(2000, "a", "andra");
        Log.log(2000, "b", "andra igen\npå två rader");
        Log.log(2500, "a", "  \n ");
        Log.createStream("ström").write("sist".getBytes("UTF-8"));

        String[] lines = Gui.find(Log.getDialog(), JTextArea.class, t -> true).getText().split("\n");
        for (int i = 0; i < lines.length; i++) {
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
            Log.createStream("för långt namn");
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }
}

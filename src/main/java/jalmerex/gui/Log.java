/*
 * Collects log entries from any thread into one shared read-only text area, shown in a non-modal
 * dialog once initialize is called. Each entry gets a clock time rebuilt from its timestamp and
 * the source name right-aligned in ten columns. Entries stay ordered by timestamp even when they
 * arrive late.
 */
package jalmerex.gui;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagLayout;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

public class Log {

	private static JDialog logDialog;

	private static final JPanel rootPanel;
	private static final JScrollPane logScroll;
	private static final JTextArea log;

	/**
	 * Parallel lists in timestamp order, holding where each entry starts in the document and that
	 * entry's stamp.
	 */
	private static final List<Integer> logPos;
	private static final List<Long> logStamp;

	static {
		rootPanel = new JPanel(new GridBagLayout());
		rootPanel.setLayout(new BoxLayout(rootPanel, BoxLayout.Y_AXIS));
		rootPanel.add(logScroll = new JScrollPane(log = new JTextArea()));
		
		logScroll.setPreferredSize(new Dimension(600, 350));
		logScroll.setMaximumSize(new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE));
		
		log.setFont(new Font("Monospaced", Font.PLAIN, 12));
		log.setEditable(false);

		logPos = new ArrayList<Integer>();
		logStamp = new ArrayList<Long>();
	}

	/**
	 * Only the first call creates the dialog; later calls are ignored.
	 */
	public static void initialize(Frame owner, String title) {
		if (logDialog != null)
			return;

		logDialog = new JDialog(owner, title, false);
		logDialog.add(rootPanel);
		logDialog.pack();
	}

	public static JDialog getDialog() {
		return logDialog;
	}

	public static void log(String source, String message) {
		log(System.currentTimeMillis(), source, message);
	}

	// Synchronized, since the streams from createStream are written from many threads.
	public static synchronized void log(long stamp, String source, String message) {

		if (message.trim().isEmpty())
			return;

		Document doc = log.getDocument();

		try {
			int len = doc.getLength();
			String s;
			// split drops trailing empty strings, so trailing newlines vanish and the prefix goes
			// only before the first line.
			String[] split = message.split("\n");

			if (split.length == 0)
				s = "[" + stampToString(stamp) + "](" + ensure(source, 10) + "): " + message;
			else {
				s = "[" + stampToString(stamp) + "](" + ensure(source, 10) + "): " + split[0];
				for (int i = 1; i < split.length; i++)
					s += "\n" + split[i];
			}

			int i = logPos.size() - 1;

			// find the insertion point that keeps entries ordered by timestamp
			while (i >= -1) {
				// The walk stops at the last entry whose stamp is not greater, so ties keep
				// arrival order. Example: starts 0 and 40 with stamps 100 and 300; stamp 200 stops
				// at i = 0, goes in at offset 40 with a trailing newline, and the later start
				// moves past it.
				if (i == -1 || logStamp.get(i) <= stamp) {
					if (i < logPos.size() - 1) {
						len = logPos.get(i + 1);
						if (!s.endsWith("\n"))
							s += "\n";

						for (int a = i + 1; a < logPos.size(); a++)
							logPos.set(a, logPos.get(a) + s.length());
					}
					break;
				}

				i -= 1;
			}

			// An entry appended to a non-empty document first gets a separating newline, and len++
			// starts the entry after that newline.
			if (i == logPos.size() - 1 && len > 0)
				doc.insertString(len++, "\n", null);

			logPos.add(i + 1, len);
			logStamp.add(i + 1, stamp);

			doc.insertString(len, s, null);
			len += s.length();
			log.setCaretPosition(len);


		} catch (BadLocationException ex) {
			Logger.getLogger(Log.class.getName()).log(Level.SEVERE, null, ex);
		}

	}

	
	//convert to hours:minutes:seconds.milliseconds format
	private static String stampToString(long stamp) {
		// Subtracts the entry's age from the current clock time and borrows down through the
		// fields. Example: now 12:00:00.100 and a stamp 250 ms old give ms -150, then 850, seconds
		// 59, minutes 59 and hour 11.
		long now = System.currentTimeMillis();
		long diff = now - stamp;
		
		Calendar calendar = Calendar.getInstance();
		
		int hh = calendar.get(Calendar.HOUR_OF_DAY);
		int mm = calendar.get(Calendar.MINUTE);
		int ss = calendar.get(Calendar.SECOND);
		int ms = calendar.get(Calendar.MILLISECOND);
		ms = (int) (ms - diff);
		
		while(ms < 0) {
			ms += 1000;
			ss--;
		}
			
		
		while(ss < 0) {
			ss += 60;
			mm--;
		}
			
		while(mm < 0) {
			mm += 60;
			hh--;
		}
		
		while(hh < 0)
			hh += 24;
		
		return ensure(hh, 2) + ":" + ensure(mm, 2) + ":" + ensure(ss, 2) + "." + ensure(ms, 3);
	}

	/**
	 * Left-pads n with zeros after counting its digits; ensure(7, 3) gives "007".
	 */
	private static String ensure(int n, int len) {
		String ret = "";
		int a = 10, i = 1;
		
		while(a - 1 < n) {
			a *= 10;
			i += 1;
		}
			
		for(; i < len; i++)
			ret += "0";
		
		return ret + n;

	}
	
	
	private static String ensure(String s, int len) {
		for(int i = s.length(); i < len; i++)
			s = " " + s;
		
		return s;
	}

	/**
	 * Each write call becomes its own entry, so text written in pieces appears as several entries;
	 * byte arrays are decoded with the default charset.
	 */
	public static OutputStream createStream(final String name) {
		if (name.length() > 10)
			throw new IllegalArgumentException("name too long");

		return new OutputStream() {

			@Override
			public void write(int b) throws IOException {
				Log.log(name, String.valueOf((char) b));
			}

			@Override
			public void write(byte[] b, int off, int len) throws IOException {
				Log.log(name, new String(b, off, len));

			}

			@Override
			public void write(byte[] b) throws IOException {
				this.write(b, 0, b.length);
			}
		};
		
	}
	
	private Log() {}
	
}

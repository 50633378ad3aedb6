package jalmerex.gui;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * Modal pane with one cancel button. It only records state in flags and never stops any work
 * itself.
 */
public class PleaseWaitPane extends JOptionPane {

	public static final String CANCEL_MESSAGE = "Avbryt";
	private JDialog dialog;
	private boolean canceled = false;
	private boolean pleaseWait = false;
	private boolean canCancel = true;

	public PleaseWaitPane(Frame owner, String message, String title) {
		super(message, INFORMATION_MESSAGE, YES_NO_OPTION, null, new String[]{CANCEL_MESSAGE});
		dialog = new JDialog(owner, title, true);
		// Closing the window does not hide it; where cancelling is allowed, it marks the pane
		// canceled and ends the wait.
		dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		dialog.addWindowListener(new WindowAdapter() {

			@Override
			public void windowClosing(WindowEvent evt) {
				if (PleaseWaitPane.this.canCancel) {
					PleaseWaitPane.this.canceled = true;
					PleaseWaitPane.this.pleaseWait = false;
				}
			}
		});
		dialog.add(this);

		dialog.pack();
	}

	public void setLocationRelativeTo(Component comp) {
		dialog.setLocationRelativeTo(comp);
	}

	/**
	 * Call before each showing to clear an earlier cancel.
	 */
	public void init() {
		this.canceled = false;
		this.pleaseWait = true;
	}

	@Override
	public void setVisible(boolean vis) {
		// Hiding ends the wait but keeps canceled. Because the dialog is modal, showing it blocks
		// the caller until it is hidden. The hiding is done on the event thread, so a wait that
		// ends before the dialog has been shown still closes it.
		if (!vis) {
			pleaseWait = false;
			SwingUtilities.invokeLater(new Runnable() {

				@Override
				public void run() {
					dialog.setVisible(false);
				}
			});
			return;
		}

		dialog.setVisible(vis);
	}

	public void setCanCancel(boolean cancelable) {
		canCancel = cancelable;

		if (cancelable) {
			setOptions(new String[]{CANCEL_MESSAGE});
		} else {
			// With no options, the pane shows no button.
			setOptions(new String[]{});
		}
		
		dialog.pack();
	}

	public boolean canCancel() {
		return canCancel;
	}

	public void setPleaseWait(boolean wait) {
		this.pleaseWait = wait;
	}

	public boolean pleaseWait() {
		return pleaseWait;
	}

	public void setCanceled(boolean cancelled) {
		canceled = cancelled;
	}

	public boolean canceled() {
		return canceled;
	}
}

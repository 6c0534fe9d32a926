/*
 * Passes each action event unchanged to the window's jButton4LookActionPerformed handler; the
 * window is fixed at construction.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActionForwarder10 implements ActionListener {
	ActionForwarder10(MainWindowBezObrazku sourceClass) {
		owner = sourceClass;
	}

	@Override
	public void actionPerformed(ActionEvent arg0) {
		owner.jButton4LookActionPerformed(arg0);
	}

	private final MainWindowBezObrazku owner;

}

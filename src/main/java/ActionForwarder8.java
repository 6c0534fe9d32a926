/*
 * Passes each action event unchanged to the window's jButton2LookActionPerformed handler; the
 * window is fixed at construction.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActionForwarder8 implements ActionListener {
	ActionForwarder8(MainWindowBezObrazku sourceClass) {
		owner = sourceClass;
	}

	@Override
	public void actionPerformed(ActionEvent arg0) {
		owner.jButton2LookActionPerformed(arg0);
	}

	private final MainWindowBezObrazku owner;

}

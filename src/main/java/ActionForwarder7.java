/*
 * Passes each action event unchanged to the window's jButton1LookActionPerformed handler; the
 * window is fixed at construction.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActionForwarder7 implements ActionListener {
	ActionForwarder7(MainWindowBezObrazku sourceClass) {
		owner = sourceClass;
	}

	@Override
	public void actionPerformed(ActionEvent arg0) {
		owner.jButton1LookActionPerformed(arg0);
	}

	private final MainWindowBezObrazku owner;

}

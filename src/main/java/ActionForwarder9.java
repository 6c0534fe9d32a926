/*
 * Passes each action event unchanged to the window's jButton3LookActionPerformed handler; the
 * window is fixed at construction.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActionForwarder9 implements ActionListener {
	ActionForwarder9(MainWindowBezObrazku sourceClass) {
		owner = sourceClass;
	}

	@Override
	public void actionPerformed(ActionEvent arg0) {
		owner.jButton3LookActionPerformed(arg0);
	}

	private final MainWindowBezObrazku owner;

}

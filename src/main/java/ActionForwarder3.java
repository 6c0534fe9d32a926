/*
 * Passes each action event unchanged to the window's jToggleButton3ActionPerformed handler; the
 * window is fixed at construction.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActionForwarder3 implements ActionListener {
	ActionForwarder3(MainWindowBezObrazku sourceClass) {
		owner = sourceClass;
	}

	@Override
	public void actionPerformed(ActionEvent arg0) {
		owner.jToggleButton3ActionPerformed(arg0);
	}

	private final MainWindowBezObrazku owner;

}

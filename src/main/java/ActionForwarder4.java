/*
 * Passes each action event unchanged to the window's jToggleButton4ActionPerformed handler; the
 * window is fixed at construction.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActionForwarder4 implements ActionListener {
	ActionForwarder4(MainWindowBezObrazku sourceClass) {
		owner = sourceClass;
	}

	@Override
	public void actionPerformed(ActionEvent arg0) {
		owner.jToggleButton4ActionPerformed(arg0);
	}

	private final MainWindowBezObrazku owner;

}

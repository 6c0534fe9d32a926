/*
 * Passes each action event unchanged to the window's jToggleButton6ActionPerformed handler; the
 * window is fixed at construction.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActionForwarder6 implements ActionListener {
	ActionForwarder6(MainWindowBezObrazku sourceClass) {
		owner = sourceClass;
	}

	@Override
	public void actionPerformed(ActionEvent arg0) {
		owner.jToggleButton6ActionPerformed(arg0);
	}

	private final MainWindowBezObrazku owner;

}

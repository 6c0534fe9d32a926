/*
 * Passes each action event unchanged to the window's jToggleButton2ActionPerformed handler; the
 * window is fixed at construction.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActionForwarder2 implements ActionListener {
	ActionForwarder2(MainWindowBezObrazku sourceClass) {
		owner = sourceClass;
	}

	@Override
	public void actionPerformed(ActionEvent arg0) {
		owner.jToggleButton2ActionPerformed(arg0);
	}

	private final MainWindowBezObrazku owner;

}

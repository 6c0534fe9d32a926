/*
 * Passes each action event unchanged to the window's jToggleButton1ActionPerformed handler; the
 * window is fixed at construction.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActionForwarder1 implements ActionListener {
	ActionForwarder1(MainWindowBezObrazku sourceClass) {
		owner = sourceClass;
	}

	@Override
	public void actionPerformed(ActionEvent arg0) {
		owner.jToggleButton1ActionPerformed(arg0);
	}

	private final MainWindowBezObrazku owner;

}

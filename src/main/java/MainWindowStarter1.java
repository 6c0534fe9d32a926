/**
 * Each run builds a new MainWindowBezObrazku and makes that window visible.
 */
final class MainWindowStarter1 implements Runnable {
	@Override
	public void run() {
		MainWindowBezObrazku mainWindow = new MainWindowBezObrazku();
		mainWindow.setVisible(true);
	}
}

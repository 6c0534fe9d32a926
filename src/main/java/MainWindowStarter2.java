//
//      Starter
//
final class MainWindowStarter2 implements Runnable {
	@Override
	public void run() {
		// Each run builds a fresh window and shows it, so no window instance is reused.
		MainWindowBezObrazku mainWindow = new MainWindowBezObrazku();
		mainWindow.setVisible(true);
	}
}

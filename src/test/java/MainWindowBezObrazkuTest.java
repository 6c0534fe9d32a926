/*
 * Drives MainWindowBezObrazku on the Swing event thread by clicking its first toggle twice and its
 * fourth once, then checks the harmonics window's visibility after each first-toggle click and the
 * interference window's light selection.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Window;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

public class MainWindowBezObrazkuTest {

    private MainWindowBezObrazku window;

    @After
    public void closeWindows() {
        // Disposes every open window after each test so frames from one test don't remain for the
        // next.
        for (Window open : Window.getWindows()) {
            open.dispose();
        }
    }

    @Test
    public void togglesShowTheHarmonicsWindowAndSetTheLightLevel() throws Exception {
        // The event thread stores visibility here, because the assertions run on the test thread
        // after invokeAndWait returns.
        boolean[] shown = new boolean[2];
        SwingUtilities.invokeAndWait(() -> {
            window = new MainWindowBezObrazku();
            window.jToggleButton1.doClick();
            shown[0] = window.guiHarmonics.isVisible();
            window.jToggleButton1.doClick();
            shown[1] = window.guiHarmonics.isVisible();
            window.jToggleButton4.doClick();
        });
        assertTrue(shown[0]);
        assertFalse(shown[1]);
        assertEquals(1, window.guiInterference.jComboBoxLight.getSelectedIndex());
    }
}

/*
 * Drives the harmonics window end to end and checks what each run produces. A fake analyzer
 * connection answers every :FRD? query with a canned reply. The tests check the averaged power,
 * the green or red HTML for each order, the PDF protocol and saving a copy of it. They also cover
 * failed runs and one read from a socat pseudo-terminal pair. Each wait polls every 100 ms, up to
 * 1200 times, which is about two minutes.
 */
package Harmonics;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

public class GuiHarmonicsTest {

    private GuiHarmonics gui;

    /** Answers :FRD? with the next reply, as the analyzer's line would deliver it. */
    static class FakeAnalyzer extends ConnectionPowerAnalyzer {
        /**
         * The queries answered so far; once the replies run out, the last reply repeats.
         */
        private final String[] replies;
        private int sent = 0;

        FakeAnalyzer(GuiHarmonics window, String... replies) {
            super(window);
            this.replies = replies;
        }

        @Override
        public void sendData(byte[] data) {
            // A reply is appended only while saveIncomingData is on; every other command is
            // ignored.
            if (new String(data, StandardCharsets.US_ASCII).trim().equals(":FRD?") && saveIncomingData) {
                // With two replies, the third and later queries all get the second reply.
                nonParsedData = nonParsedData + replies[Math.min(sent++, replies.length - 1)];
            }
        }
    }

    @After
    public void closeWindowsAndRemoveTheReport() {
        for (Window window : Window.getWindows()) {
            // Every window is disposed, dialogs included, so waitForDialog in the next test finds
            // no stale one.
            window.dispose();
        }
        new File("./temp/protokol.pdf").delete();
    }

    /** Method 1 reply: power, then amplitude and phase of orders 1, 3, ... 39. */
    private static String method1Reply(double watts) {
        // Power, then current 0.1 and phase "---" for order 1, then 19 pairs for orders 3 to 39.
        StringBuilder reply = new StringBuilder(watts + ", 0.1, ---");
        for (int order = 3; order <= 39; order += 2) {
            reply.append(", 0.01, 12.5");
        }
        return reply.toString();
    }

    /** Method 2 reply: power factor, power, then amplitude and phase of every order 1 to 39. */
    private static String method2Reply(double watts) {
        StringBuilder reply = new StringBuilder("0.9, " + watts + ", 0.2, ---");
        for (int order = 2; order <= 39; order++) {
            // Against the 0.2 fundamental, 0.002 is 1 % for order 2, 0.056 is 28 % for order 3 and
            // 0.004 is 2 % for the other odd orders.
            double amplitude = order == 3 ? 0.056 : order % 2 == 1 ? 0.004 : order == 2 ? 0.002 : 0.0;
            // Locale.ROOT keeps a dot as decimal separator whatever the machine's locale is.
            reply.append(String.format(Locale.ROOT, ", %.3f, 0.0", amplitude));
        }
        return reply.toString();
    }

    private void startRun(int method, String power, String... replies) throws Exception {
        // All setup runs on the event thread, and invokeAndWait returns only after the click
        // handler has returned.
        SwingUtilities.invokeAndWait(() -> {
            gui = new GuiHarmonics();
            // The analyzer is rebuilt so that it reads through the fake connection, not the one
            // the constructor made.
            gui.connection = new FakeAnalyzer(gui, replies);
            gui.powerAnalyzer = new PowerAnalyzer(gui.connection, gui);
            gui.jTextFieldName.setText("Novak");
            gui.jTextFieldDevice.setText("Lampe A");
            gui.jTextFieldPower.setText(power);
            gui.jTextFieldTimeBetween.setText("0");
            (method == 1 ? gui.jRadioButtonUnder25W : gui.jRadioButtonOver25W).setSelected(true);
            // Enabled by hand because no real connect takes place.
            gui.jButtonMeas.setEnabled(true);
            gui.jButtonMeas.doClick();
        });
    }

    private static void waitFor(BooleanSupplier condition, String what) throws InterruptedException {
        for (int i = 0; i < 1200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
        // The final check repeats the condition, so a timeout fails with the message in `what`.
        assertTrue(what, condition.getAsBoolean());
    }

    private void waitForRunEnd() throws InterruptedException {
        // The Generate Protocol button is enabled only at the end of a successful run; failed runs
        // are awaited through closeTheFailureDialog instead.
        waitFor(() -> gui.jButtonGenerateProtocol.isEnabled(), "the run did not end");
    }

    private static JDialog waitForDialog() throws InterruptedException {
        for (int i = 0; i < 1200; i++) {
            for (Window window : Window.getWindows()) {
                // Returns the first showing dialog, whether a file chooser or a message pane.
                if (window instanceof JDialog && window.isShowing()) {
                    return (JDialog) window;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no dialog was shown");
    }

    /**
     * Depth-first search that returns the first component of the type, or null.
     */
    private static <T> T find(Container container, Class<T> type) {
        for (Component child : container.getComponents()) {
            if (type.isInstance(child)) {
                return type.cast(child);
            }
            if (child instanceof Container) {
                T found = find((Container) child, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private String harmonicsHtml() {
        // Runs of whitespace are collapsed so that substring checks do not depend on line breaks
        // in the generated HTML.
        return gui.jTextPaneHarmonics.getText().replaceAll("\\s+", " ");
    }

    @Test
    public void method1AveragesChecksPerWattLimitsWritesAndSavesTheReport() throws Exception {
        // Ten samples are read and the second reply repeats, so (19.5 + 9 × 20.5) / 10 gives the
        // 20.4 checked below.
        startRun(1, "20", method1Reply(19.5), method1Reply(20.5));
        waitForRunEnd();

        assertEquals("20.4", gui.jTextFieldAvgPower.getText());
        assertEquals("Měření dokončeno", gui.jLabelStatus.getText());
        // 10 mA against 3.4, 1.0 and 0.35 mA/W times 20.4 W: 69.36, 20.4 and 7.14 mA.
        String html = harmonicsHtml();
        assertTrue(html, html.contains("color=\"green\">A3m: 10.0mA"));
        assertTrue(html, html.contains("color=\"green\">A7m: 10.0mA"));
        assertTrue(html, html.contains("color=\"red\">A11m: 10.0mA"));

        // The run itself writes ./temp/protokol.pdf before anything is saved.
        String report = PdfTextExtractor.getTextFromPage(new PdfReader("./temp/protokol.pdf"), 1);
        assertTrue(report, report.contains("Leistung in W = 20.4"));
        assertTrue(report, report.contains("Testobjekt: Lampe A"));

        File target = File.createTempFile("protokol", ".pdf");
        // invokeLater is used because the chooser is modal and would hold up an invokeAndWait
        // until it closed.
        SwingUtilities.invokeLater(() -> gui.jButtonGenerateProtocol.doClick());
        JFileChooser chooser = find(waitForDialog(), JFileChooser.class);
        SwingUtilities.invokeAndWait(() -> {
            chooser.setSelectedFile(target);
            chooser.approveSelection();
        });
        waitFor(() -> gui.jLabelStatus.getText().startsWith("Protokol uložen"), "the report was not saved");
        // Saving records the chosen path and copies the temporary report byte for byte.
        assertEquals(target.getPath(), gui.powerAnalyzer.getFilename());
        assertArrayEquals(Files.readAllBytes(Paths.get("./temp/protokol.pdf")), Files.readAllBytes(target.toPath()));
        target.delete();
    }

    @Test
    public void method2ScalesTheOrder3LimitByThePowerFactor() throws Exception {
        // The one reply repeats for every sample, so the average is exactly 40.0.
        startRun(2, "40", method2Reply(40.0));
        waitForRunEnd();

        assertEquals("40.0", gui.jTextFieldAvgPower.getText());
        assertEquals("0.9", gui.jTextFieldPowerFactor.getText());
        assertTrue(gui.jTextFieldPowerFactor.isEnabled());
        // Order 2 at 1 % and order 5 at 2 % pass; order 3 at 28 % fails 30 × 0.9 = 27 %.
        String html = harmonicsHtml();
        assertTrue(html, html.contains("color=\"green\">1.0%"));
        assertTrue(html, html.contains("color=\"red\">28.0%"));
        assertTrue(html, html.contains("color=\"green\">2.0%"));
    }

    /** Closes the failure dialog and waits for the run's thread, which shows it, to end. */
    private void closeTheFailureDialog() throws Exception {
        JDialog dialog = waitForDialog();
        JOptionPane pane = find(dialog, JOptionPane.class);
        assertTrue(String.valueOf(pane.getMessage()).contains("Opakujte měření"));
        // The run thread is the one with a PowerAnalyzer frame on its stack; after the dialog
        // closes, join waits for it to finish so that the checks below see the final state.
        Thread run = Thread.getAllStackTraces().entrySet().stream()
                .filter(thread -> Arrays.stream(thread.getValue()).anyMatch(frame -> frame.getClassName().equals(PowerAnalyzer.class.getName())))
                .findFirst().get().getKey();
        SwingUtilities.invokeAndWait(dialog::dispose);
        run.join();

        // The red background on the actual-power field marks the failure, and no average, report
        // or enabled protocol button may remain.
        assertEquals(Color.red, gui.jTextFieldActualPower.getBackground());
        assertEquals("", gui.jTextFieldAvgPower.getText());
        assertNotEquals("Měření dokončeno", gui.jLabelStatus.getText());
        assertFalse("a failed run wrote a report", new File("./temp/protokol.pdf").exists());
        assertFalse(gui.jButtonGenerateProtocol.isEnabled());
    }

    @Test
    public void oneSampleOffTheSetPowerFailsTheRunWithoutAReport() throws Exception {
        String good = method1Reply(20.0);
        // Nine samples at the set 20 W, then the tenth at 21.5 W fails the run.
        startRun(1, "20", good, good, good, good, good, good, good, good, good, method1Reply(21.5));
        closeTheFailureDialog();

        // Method 2 fails the same way, with 30 W measured against 40 W set.
        startRun(2, "40", method2Reply(30.0));
        closeTheFailureDialog();
    }

    @Test
    public void aWholeReplyIsReadFromTheSerialPortWithinTheWait() throws Exception {
        // The process id makes the link name unique to this run.
        String port = "/tmp/ttyHarmonicsTest" + ProcessHandle.current().pid();
        // socat links two pseudo-terminals: the window opens one end and the test writes to the
        // other.
        Process socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + port, "pty,raw,echo=0,link=" + port + "Device").start();
        try {
            waitFor(() -> new File(port).exists() && new File(port + "Device").exists(), "socat made no port pair");
            // This RXTX property limits the port list to the pseudo-terminal, so the combo box can
            // select it.
            System.setProperty("gnu.io.rxtx.SerialPorts", port);
            SwingUtilities.invokeAndWait(() -> {
                gui = new GuiHarmonics();
                gui.cboxPorts.setSelectedItem(port);
                gui.jButtonConnect.doClick();
            });
            assertTrue(gui.jLabelStatus.getText(), gui.jButtonMeas.isEnabled() && gui.jButtonDisconnect.isEnabled());

            String reply = method1Reply(20.0);
            try (FileOutputStream device = new FileOutputStream(port + "Device")) {
                // Set by hand because no measurement is running to turn it on.
                gui.connection.saveIncomingData = true;
                device.write((reply + "\n").getBytes(StandardCharsets.US_ASCII));
                // PowerAnalyzer waits 2.5 s for a method 1 reply.
                Thread.sleep(2500);
                // The whole reply, without its newline, has to have reached nonParsedData.
                assertEquals(reply, gui.connection.nonParsedData);
            }
            SwingUtilities.invokeAndWait(() -> gui.jButtonDisconnect.doClick());
            assertTrue(gui.jButtonConnect.isEnabled());
        } finally {
            // The property is cleared and socat stopped even when an assertion fails.
            System.clearProperty("gnu.io.rxtx.SerialPorts");
            socat.destroy();
        }
    }
}

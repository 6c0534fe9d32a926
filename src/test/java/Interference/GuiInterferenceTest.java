/*
 * Runs the interference window against a fake Spectran connection and checks what a sweep
 * produces. The fake answers each peak-power request with a voltage computed from the last centre
 * frequency sent. The tests check the plotted series, the chart PNG saved for the selected light
 * level, line L joining line N's chart, and that the protocol needs all three charts. One test
 * uses a socat pseudo-terminal with a long name to check the port row's layout.
 */
package Interference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.itextpdf.text.pdf.PdfReader;

import java.awt.Rectangle;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.function.DoubleUnaryOperator;

import javax.imageio.ImageIO;
import javax.swing.SwingUtilities;

import org.jfree.data.xy.XYSeries;
import org.junit.After;
import org.junit.Test;

public class GuiInterferenceTest {

    private GuiInterference gui;

    /** Answers the peak-power get packet with the voltage for the last centre frequency set. */
    static class FakeSpectran extends ConnectionSpectran {
        /**
         * The voltage to answer for a given centre frequency in kHz.
         */
        private final DoubleUnaryOperator voltsAtKHz;
        /**
         * Updated by every set packet and read when the next peak-power request comes in.
         */
        private float centreKHz;

        FakeSpectran(GuiInterference window, DoubleUnaryOperator voltsAtKHz) {
            super(window);
            this.voltsAtKHz = voltsAtKHz;
        }

        @Override
        public void connect() {
            // Skips the serial port and only marks the connection as connected, which lets the
            // window enable Measure.
            setConnected(true);
        }

        @Override
        public void flush() {
        }

        @Override
        public void sendData(byte[] data) {
            // Every packet field is read as little-endian.
            ByteBuffer packet = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
            // A packet with this header stores the float at byte 3 as the current centre.
            if (data[0] == 0x21 && data[1] == 0x1E) {
                centreKHz = packet.getFloat(3);
            } else if (data[0] == 0x20 && (data[1] & 0xff) == 0x90 && saveIncomingBytesForGetter) {
                // The reply is written only while saveIncomingBytesForGetter is on: header bytes,
                // then the voltage as a little-endian float.
                ByteBuffer.wrap(getterBytes).order(ByteOrder.LITTLE_ENDIAN)
                        .put((byte) 0x20).put((byte) 0x90).putFloat((float) voltsAtKHz.applyAsDouble(centreKHz));
            }
        }
    }

    @After
    public void closeWindowsAndRemoveTheChartsAndTheReport() {
        for (Window window : Window.getWindows()) {
            window.dispose();
        }
        // All charts and the report are removed, so the next test starts without any of them.
        for (String name : new String[]{"grafy/graf_vypnuto.png", "grafy/graf_nizkysvit.png", "grafy/graf_plnysvit.png", "temp/protokol.pdf"}) {
            new File("./" + name).delete();
        }
    }

    private void openWindow(DoubleUnaryOperator voltsAtKHz) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            gui = new GuiInterference();
            gui.connection = new FakeSpectran(gui, voltsAtKHz);
            ((Spectran) gui.spectran).connection = gui.connection;
            // The fake's connect succeeds, so Measure ends up enabled.
            gui.jButtonConnect.doClick();
        });
    }

    /** Runs one sweep through the Measure button and waits for the chart saved at its end. */
    private ChartInterference sweep(boolean lineN, File savedChart) throws Exception {
        // The old chart is deleted first, so the wait below sees only the file this sweep saves.
        savedChart.delete();
        SwingUtilities.invokeAndWait(() -> {
            (lineN ? gui.jRadioButtonN : gui.jRadioButtonL).setSelected(true);
            gui.jButtonMeas.doClick();
        });
        // The wait is for a file that can be decoded, not just for its existence, because the PNG
        // may still be half written.
        for (int i = 0; i < 1200 && !readable(savedChart); i++) {
            Thread.sleep(100);
        }
        assertTrue(gui.jLabelStatus.getText(), readable(savedChart));
        return ((Spectran) gui.spectran).chart;
    }

    private static boolean readable(File png) {
        try {
            return png.exists() && ImageIO.read(png) != null;
        } catch (Exception stillWriting) {
            return false;
        }
    }

    @Test
    public void thePortRowHoldsBothButtonsWithALongPortNameListed() throws Exception {
        String port = "/tmp/ttyInterferenceTestWithALongName" + ProcessHandle.current().pid();
        Process socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + port, "pty,raw,echo=0").start();
        try {
            // Waits up to ten seconds for socat to create the link.
            for (int i = 0; i < 100 && !new File(port).exists(); i++) {
                Thread.sleep(100);
            }
            System.setProperty("gnu.io.rxtx.SerialPorts", port);
            SwingUtilities.invokeAndWait(() -> {
                gui = new GuiInterference();
                gui.setVisible(true);
            });
            assertEquals(port, gui.cboxPorts.getSelectedItem());
            // Button bounds are relative to their parent, so they are compared with a rectangle of
            // the row's size at the origin.
            Rectangle row = new Rectangle(gui.jButtonConnect.getParent().getSize());
            assertTrue(row + " " + gui.jButtonConnect.getBounds(), row.contains(gui.jButtonConnect.getBounds()));
            assertTrue(row + " " + gui.jButtonDisconnect.getBounds(), row.contains(gui.jButtonDisconnect.getBounds()));
        } finally {
            System.clearProperty("gnu.io.rxtx.SerialPorts");
            socat.destroy();
        }
    }

    @Test
    public void sweepNPlotsTheRepliesAndSavesTheChartForTheLightLevel() throws Exception {
        // A constant 1 mV at every frequency.
        openWindow(kHz -> 0.001);
        assertTrue(gui.jButtonMeas.isEnabled());
        gui.jComboBoxLight.setSelectedIndex(1);
        File saved = new File("./grafy/graf_nizkysvit.png");

        XYSeries seriesN = sweep(true, saved).seriesN;

        // Frequencies are in MHz: 2333 points from 0.009 to 30.
        assertEquals(2333, seriesN.getItemCount());
        assertEquals(0.009, seriesN.getX(0).doubleValue(), 1e-9);
        assertEquals(30.0, seriesN.getMaxX(), 1e-9);
        // 0.001 V is 1000 µV, 60 dBµV, plus the 20 dB that Spectran adds back.
        assertEquals(80.0, seriesN.getMinY(), 1e-3);
        assertEquals(80.0, seriesN.getMaxY(), 1e-3);
        // The saved chart is 683 pixels wide.
        assertEquals(683, ImageIO.read(saved).getWidth());
    }

    @Test
    public void lineLJoinsTheChartAndAZeroReadingRepeatsTheLastValue() throws Exception {
        // The reading is 0 below 9.9 kHz, 1 mV up to 995 kHz, 0 up to 1995 kHz and 10 mV from
        // there on.
        openWindow(kHz -> kHz < 9.9 ? 0 : kHz < 995 ? 0.001 : kHz < 1995 ? 0 : 0.01);
        gui.jComboBoxLight.setSelectedIndex(2);
        File saved = new File("./grafy/graf_plnysvit.png");
        ChartInterference chartN = sweep(true, saved);

        ChartInterference chart = sweep(false, saved);

        // The L sweep draws into the very chart object that the N sweep created.
        assertSame(chartN, chart);
        assertEquals(2333, chart.seriesN.getItemCount());
        assertEquals(2333, chart.seriesL.getItemCount());
        for (int i = 0; i < chart.seriesL.getItemCount(); i++) {
            // 0 before the first reading, 80 dBµV from 0.001 V and over the zero readings, then
            // 100 dBµV from 0.01 V.
            double kHz = chart.seriesL.getX(i).doubleValue() * 1000;
            // Each zero reading keeps the previous value, so 995 to 1995 kHz stays at 80; points
            // before the first reading stay at 0.
            double expected = kHz < 9.9 ? 0 : kHz < 1995 ? 80 : 100;
            assertEquals(kHz + " kHz", expected, chart.seriesL.getY(i).doubleValue(), 1e-3);
        }
    }

    @Test
    public void theProtocolNeedsAllThreeCharts() throws Exception {
        openWindow(kHz -> 0.001);
        // Blank 683 × 384 images under the three chart names are enough for the protocol.
        BufferedImage blank = new BufferedImage(683, 384, BufferedImage.TYPE_INT_RGB);
        for (String name : new String[]{"graf_vypnuto.png", "graf_nizkysvit.png", "graf_plnysvit.png"}) {
            ImageIO.write(blank, "png", new File("./grafy/" + name));
        }
        SwingUtilities.invokeAndWait(() -> gui.jButtonProtocol.doClick());
        // The protocol has two pages.
        assertEquals(gui.jLabelStatus.getText(), 2, new PdfReader("./temp/protokol.pdf").getNumberOfPages());

        // With one chart removed, the status message names the missing file.
        new File("./grafy/graf_plnysvit.png").delete();
        SwingUtilities.invokeAndWait(() -> gui.jButtonProtocol.doClick());
        assertTrue(gui.jLabelStatus.getText(), gui.jLabelStatus.getText().contains("graf_plnysvit.png"));
    }
}

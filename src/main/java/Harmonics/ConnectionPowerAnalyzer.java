/*
 * Manages one serial link for the harmonics window: it lists serial ports, opens the chosen one,
 * collects incoming text and sends commands. searchPorts fills the GUI combo box and portMap, and
 * connect opens the selected name from that map. On success, connect calls initIOStream and then
 * initListener, so sendData and serialEvent depend on a successful connect. Received bytes build
 * up in nonParsedData while saveIncomingData is set. Status and errors go to the window's status
 * label, and the button states follow connect and disconnect.
 */
package Harmonics;

import MainWindow.UniversalMethods;

import gnu.io.CommPort;
import gnu.io.CommPortIdentifier;
import gnu.io.PortInUseException;
import gnu.io.SerialPort;
import gnu.io.SerialPortEvent;
import gnu.io.SerialPortEventListener;

import java.awt.Color;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.TooManyListenersException;

public class ConnectionPowerAnalyzer implements SerialPortEventListener {

    GuiHarmonics gui = null;
    UniversalMethods uniMethods = new UniversalMethods();
    /**
     * Accumulates received text from serialEvent while saveIncomingData is true; this class never
     * clears it.
     */
    String nonParsedData = "";

    private java.util.Enumeration ports = null;
    /**
     * Maps each listed port name to its CommPortIdentifier; searchPorts fills it and connect reads
     * it, so a name can be opened only after it has been listed.
     */
    private HashMap portMap = new HashMap();

    private CommPortIdentifier comPortId = null;
    private SerialPort serialPort = null;
    private InputStream input = null;
    private OutputStream output = null;

    boolean saveIncomingData = false;
    boolean saveIncomingDataWatt = false;
    boolean saveIncomingDataWattVerify = false;
    /**
     * Set only after open and configuration succeed; cleared again if the streams fail or on
     * disconnect.
     */
    boolean connected = false;

    /**
     * Milliseconds open() waits for another owner to release the port before throwing
     * PortInUseException.
     */
    static final int TIMEOUT = 2000;
    static final int SPACE_ASCII = 32;
    static final int DASH_ASCII = 45;
    static final int NEW_LINE_ASCII = 10;

    private String logText = "";

    public ConnectionPowerAnalyzer(GuiHarmonics window) {
        gui = window;
    }

    public void searchPorts() {

        // Cleared first so repeated searches do not duplicate entries in the box.
        gui.cboxPorts.removeAllItems();

        ports =  CommPortIdentifier.getPortIdentifiers();

        while (ports.hasMoreElements()) {
            CommPortIdentifier curPort = (CommPortIdentifier) ports.nextElement();

            // Non-serial ports, such as parallel ones, are skipped.
            if (curPort.getPortType() == CommPortIdentifier.PORT_SERIAL) {
                gui.cboxPorts.addItem(curPort.getName());
                portMap.put(curPort.getName(), curPort);
            }
        }
    }

    public void connect() {

        String selectedPort = (String)gui.cboxPorts.getSelectedItem();
        // If nothing is selected or the name is not in the map, comPortId is null, and open throws
        // inside the try; the generic handler then reports the failure.
        comPortId = (CommPortIdentifier) portMap.get(selectedPort);
        CommPort commPort = null;

        try {
            // "COM" is the owner name recorded for the port while it is held.
            commPort = comPortId.open("COM", TIMEOUT);
            serialPort = (SerialPort) commPort;

            // 19200 baud, 8 data bits, 1 stop bit and no parity; these must match the instrument's
            // settings.
            serialPort.setSerialPortParams(19200,SerialPort.DATABITS_8,SerialPort.STOPBITS_1,SerialPort.PARITY_NONE);
            // RTS/CTS hardware handshaking is enabled in both directions.
            serialPort.setFlowControlMode(SerialPort.FLOWCONTROL_RTSCTS_IN | SerialPort.FLOWCONTROL_RTSCTS_OUT);


            setConnected(true);

            logText = "Připojeno na " + selectedPort;
            gui.jLabelStatus.setForeground(Color.black);
            gui.jLabelStatus.setText(logText);

        } catch (gnu.io.PortInUseException e) {
            // Open failed here, so there is no port to close.
            logText = selectedPort + " je využíván";
            gui.jLabelStatus.setForeground(Color.RED);
            gui.jLabelStatus.setText(logText);
        } catch (Exception e) {
            // Releases the port when open succeeded but configuration failed, so it is not left
            // held.
            if (commPort != null) commPort.close();
            logText = "Nepodařilo se připojit na " + selectedPort;
            gui.jLabelStatus.setForeground(Color.RED);
            gui.jLabelStatus.setText(logText);
        }

        // Buttons and measurement change only if the streams opened; otherwise the port is closed
        // again.
        if (getConnected() == true) {
            if (initIOStream() == true) {
                initListener();
                gui.jButtonConnect.setEnabled(false);
                gui.jButtonDisconnect.setEnabled(true);
                gui.jLabelStatus.setText("Připojeno na " + selectedPort);
                gui.jButtonMeas.setEnabled(true);
                gui.jProgressBar.setEnabled(true);
            } else {
                serialPort.close();
                setConnected(false);
            }
        }
    }

    public void disconnect() {
        try {
            // Removing the listener first stops serialEvent from being called for this port.
            serialPort.removeEventListener();
            serialPort.close();
            input.close();
            output.close();
            setConnected(false);

            logText = "Odpojeno";
            gui.jLabelStatus.setForeground(Color.BLACK);
            gui.jLabelStatus.setText(logText + "\n");
        } catch (Exception e) {
            logText = "Nepodařilo se odpojit " + serialPort.getName();
            gui.jLabelStatus.setForeground(Color.RED);
            gui.jLabelStatus.setText(logText);
        }
        // These steps run whether or not the close succeeded, so the window always returns to its
        // disconnected button state.
        gui.jButtonConnect.setEnabled(true);
        gui.jButtonDisconnect.setEnabled(false);
        gui.jLabelStatus.setText(logText);

        gui.jButtonMeas.setEnabled(false);
        gui.jProgressBar.setEnabled(false);
    }

    public boolean initIOStream() {
        // Stays false unless both streams were obtained; connect closes the port on false.
        boolean successful = false;

        try {
            input = serialPort.getInputStream();
            output = serialPort.getOutputStream();

            successful = true;
            return successful;
        } catch (IOException e) {
            logText = "I/O stream se nepodařilo otevřít";
            gui.jLabelStatus.setForeground(Color.RED);
            gui.jLabelStatus.setText(logText);

            return successful;
        }
    }

    public void initListener() {
        try {
            // The serial library allows one listener per port, so a second registration throws
            // TooManyListenersException.
            serialPort.addEventListener(this);
            // DATA_AVAILABLE events are delivered only after this is enabled.
            serialPort.notifyOnDataAvailable(true);
        } catch (TooManyListenersException e) {
            logText = "Příliš mnoho listenerů";
            gui.jLabelStatus.setForeground(Color.RED);
            gui.jLabelStatus.setText(logText);
        }
    }

    public final boolean getConnected() {
        return connected;
    }

    public void setConnected(boolean bConnected) {
        this.connected = bConnected;
    }

    /**
     * Handles every byte already buffered: the serial library sends the next DATA_AVAILABLE event
     * only about 20 ms later, too slow for a reply read one byte per event. Newline bytes are
     * dropped, and other bytes are appended to nonParsedData only while saveIncomingData is set.
     */
    public void serialEvent(SerialPortEvent evt) {
        if (evt.getEventType() == SerialPortEvent.DATA_AVAILABLE) {
            try {
                // Sized to the bytes buffered right now; for example, with 12 bytes waiting, one
                // event reads all 12.
                byte[] buffer = new byte[input.available()];
                input.read(buffer);

                for (byte singleData : buffer) {
                    if (singleData != (byte) NEW_LINE_ASCII) {
                        // Each byte is decoded on its own, which suits single-byte ASCII replies.
                        logText = new String(new byte[] {singleData});
                        gui.jLabelStatus.setText("Příjem dat...");

                        if(saveIncomingData == true){
                            nonParsedData = nonParsedData + logText;
                        }
                    }

                    else {
                        // A newline only shows a blank status; it is never added to nonParsedData.
                        gui.jLabelStatus.setText("\n");
                    }
                }
            } catch (Exception e) {
                logText = "Nepodařilo se číst data";
                gui.jLabelStatus.setForeground(Color.RED);
                gui.jLabelStatus.setText(logText);
            }
        }
    }

    /**
     * Write failures are caught and shown on the status label instead of reaching the caller;
     * flush pushes the bytes out at once.
     */
    public void sendData(byte[] data) throws IOException {
        try {
            output.write(data);
            output.flush();
        } catch (Exception e) {
            logText = "Nepodařilo se zapsat data. (chyba: " +
                e.toString() + ")";
            gui.jLabelStatus.setForeground(Color.RED);
            gui.jLabelStatus.setText(logText);
        }
    }
}

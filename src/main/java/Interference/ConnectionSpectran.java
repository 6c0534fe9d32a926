/*
 * Manages one serial connection to a measuring device and mirrors its state on a GuiInterference
 * window. searchPorts must run first: it fills the port combo box and the name-to-identifier map
 * that connect reads the chosen port from. connect opens the port, gets its streams and registers
 * this object as the listener, and disconnect undoes this and resets the buttons. Incoming bytes
 * arrive through serialEvent and, while saveIncomingBytesForGetter is set, are copied into
 * getterBytes. Errors are shown in red on the status label instead of being rethrown.
 */
package Interference;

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

public class ConnectionSpectran implements SerialPortEventListener {

    GuiInterference gui = null;
    UniversalMethods uniMethods = new UniversalMethods();
    private Enumeration ports = null;
    /**
     * Keyed by port name. The map is never cleared, so a rescan overwrites entries with the same
     * name and keeps ports that have vanished.
     */
    private HashMap portMap = new HashMap();
    private CommPortIdentifier comPortId = null;
    private SerialPort serialPort = null;
    private InputStream input = null;
    private OutputStream output = null;
    static final int TIMEOUT = 2000;
    static final int SPACE_ASCII = 32;
    static final int DASH_ASCII = 45;
    static final int NEW_LINE_ASCII = 10; // odradkovani
    private boolean connected = false;
    boolean saveIncomingBytesForGetter;
    boolean saveMeasuringData;
    boolean saveData;
    /**
     * Holds up to six captured bytes. incomingGetterByteOrder is the next write index and is only
     * advanced in serialEvent.
     */
    byte[] getterBytes = new byte[6]; //pole pro ziskane data
    byte[] usbMeasuringDataBytes = new byte[4096];
    int incomingGetterByteOrder = 0;
    int usbMeasuringDataOrder = 0;
    String logText = "";

    public ConnectionSpectran(GuiInterference window) {
        gui = window;
    }

    public void searchPorts() //nastavení portu
    {
        gui.cboxPorts.removeAllItems();
        ports = CommPortIdentifier.getPortIdentifiers();
        while (ports.hasMoreElements()) {

            CommPortIdentifier curPort = (CommPortIdentifier) ports.nextElement();
            if (curPort.getPortType() == CommPortIdentifier.PORT_SERIAL) // jen sériové porty
            {
                gui.cboxPorts.addItem(curPort.getName()); //přidá jméno do gui - comboBox
                portMap.put(curPort.getName(), curPort); //uloží port do mapy podle jména
            }
        }
    }

    public void connect() throws IOException, InterruptedException //připojení k portu
    {
        String selectedPort = (String) gui.cboxPorts.getSelectedItem(); // vybírá z comboBoxu jméno portu
        // If nothing is selected, the lookup yields null and the open below throws, which the
        // generic catch reports as a failed connection.
        comPortId = (CommPortIdentifier) portMap.get(selectedPort);
        CommPort commPort = null;
        try {
            // "COM" is the owner name passed to the library. TIMEOUT is in milliseconds: how long
            // to wait for another owner to release the port.
            commPort = comPortId.open("COM", TIMEOUT); //timeout - časový limit
            serialPort = (SerialPort) commPort;//přetypování
            // 921600 baud, 8 data bits, 2 stop bits, no parity; these must match the device's
            // settings.
            serialPort.setSerialPortParams(921600, SerialPort.DATABITS_8, SerialPort.STOPBITS_2, SerialPort.PARITY_NONE);
            serialPort.setFlowControlMode(SerialPort.FLOWCONTROL_NONE);
            setConnected(true);
            logText = "Připojeno na " + selectedPort;
            gui.jLabelStatus.setForeground(Color.black);
            gui.jLabelStatus.setText(logText);
        } catch (PortInUseException e) {
            logText = selectedPort + " je využíván";
            gui.jLabelStatus.setForeground(Color.RED);
            gui.jLabelStatus.setText(logText);

        } catch (Exception e) {
            if (commPort != null) commPort.close();
            logText = "Nepodařilo se připojit na " + selectedPort;
            gui.jLabelStatus.setForeground(Color.RED);
            gui.jLabelStatus.setText(logText);
        }
        // The streams and the listener are set up only after a successful open. Otherwise the
        // buttons stay as they were, and a port whose streams failed is closed again.
        if (getConnected() == true && initIOStream() == true) {
            initListener();
            gui.jButtonConnect.setEnabled(false); //dané tlačítko se stisknout nemůže
            gui.jButtonDisconnect.setEnabled(true);

        } else if (getConnected() == true) {
            serialPort.close();
            setConnected(false);
        }
    }

    public void disconnect() //odpojení z portu
    {
        try {

            // The listener is removed before closing, so no further events reach serialEvent.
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

        // The buttons are reset whether or not the close succeeded, and the measurement controls
        // stay disabled until the next connection.
        gui.jButtonConnect.setEnabled(true); // povoluje tlačítko (button)
        gui.jButtonDisconnect.setEnabled(false);
        gui.jLabelStatus.setText(logText);
        gui.jButtonMeas.setEnabled(false);
        gui.jProgressBar.setEnabled(false);
    }

    public boolean initIOStream() // inicializace dat. proudu - pro vysílání a příjem dat z portu
    {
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

    public void initListener() // registrace event listeneru pro příchozí data
    {
        // The library accepts one listener per port, so any earlier one is removed first;
        // otherwise addEventListener would throw TooManyListenersException.
        serialPort.removeEventListener();
        try {
            serialPort.addEventListener(this);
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

    public void serialEvent(SerialPortEvent evt) {//event - co se má stát v jednotlivých eventech

        if (evt.getEventType() == SerialPortEvent.DATA_AVAILABLE) {

            try {

                // Reads everything available at this moment; one event may carry any number of
                // bytes.
                byte[] buffer = new byte[this.input.available()];

                input.read(buffer);

                for (int i = 0; i < buffer.length; i++) {
                    byte singleData = buffer[i];

                    // Overwritten for each byte, so after the loop it holds only the last byte as
                    // text.
                    logText = new String(new byte[]{singleData});

                    if (saveIncomingBytesForGetter == true) {

                        // A seventh byte arriving while the flag is set overruns the six-byte
                        // array. The exception is caught below and reported as a read failure.
                        getterBytes[this.incomingGetterByteOrder] = singleData;
                        this.incomingGetterByteOrder++;

                    }

                
                }

            } catch (Exception e) {
                logText = "Nepodařilo se číst data";
                gui.jLabelStatus.setForeground(Color.RED);
                gui.jLabelStatus.setText(logText);
            }
        }
    }

    public void sendData(byte[] data) throws IOException {
        try {
            this.output.write(data);
            output.flush(); // vyprazdnuje vystup
            // Pauses 100 ms after each write, giving the device time before the next command.
            // Failures, including an interrupted sleep, go to the status label instead of the
            // caller.
            Thread.sleep(100);

        } catch (Exception e) {
            logText = "Nepodařilo se zapsat data. (chyba: " + e.toString() + ")";

            gui.jLabelStatus.setForeground(Color.RED);
            gui.jLabelStatus.setText(logText);
        }
    }

    public void flush() throws IOException // zahodí dostupná příchozí data
    {
        // Discards only the bytes already buffered; anything arriving afterwards is still
        // delivered.
        byte[] buffer;
        buffer = new byte[input.available()];
        input.read(buffer);     
    }
}

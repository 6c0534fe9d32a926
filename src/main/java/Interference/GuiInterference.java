/*
 * Builds the Swing window that measures interference over a serial link and writes a PDF protocol
 * from three saved chart images. The constructor builds the widgets first. It then creates the
 * connection, which gets this window, and the Spectran driver, which shares that connection, and
 * lists the ports last. Connecting enables Measure only when the connection reports itself
 * connected. Measure runs powerPeakMeas on a new thread with 0 for line N or 1 for line L. Every
 * action sends its exceptions to showError, which logs them and shows them in red on the status
 * label.
 */
package Interference;

import MainWindow.UniversalMethods;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * Okno měření rušení 9 kHz - 30 MHz spektrálním analyzátorem Spectran, vodič N nebo L.
 */
public class GuiInterference extends JFrame {

    /**
     * Package-visible and not final, so it can be swapped after construction; the Spectran driver
     * keeps its own reference, which then has to be repointed as well.
     */
    ConnectionSpectran connection;
    ISpectran spectran;

    public GuiInterference() {
        initComponents();
        connection = new ConnectionSpectran(this);
        spectran = new Spectran(connection, this);
        // Fills cboxPorts with the ports found, so it must come after initComponents has created
        // the combo box.
        connection.searchPorts();
        // Packed after the ports are listed, so the preferred width of the combo box already fits
        // the longest port name.
        pack();
    }

    private void initComponents() {
        setTitle("Rušení");
        setIconImage(UniversalMethods.getIcon());
        // Closing only hides the window, so the connection and form contents survive while the
        // main window toggles its visibility.
        setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);

        cboxPorts = new JComboBox<>();
        jButtonConnect = new JButton("Připojit");
        jButtonDisconnect = new JButton("Odpojit");
        jButtonMeas = new JButton("Měřit");
        jButtonProtocol = new JButton("Vytvořit protokol");
        jLabelStatus = new JLabel("Odpojeno");
        jLabelActualFrequency = new JLabel("- kHz");
        jProgressBar = new JProgressBar();
        // Úroveň osvětlení určuje jméno uloženého grafu (Spectran čte index 0, 1, 2).
        jComboBoxLight = new JComboBox<>(new String[]{"0 % (vypnuto)", "10 % (nízký svit)", "100 % (plný svit)"});
        jRadioButtonN = new JRadioButton("N", true);
        jRadioButtonL = new JRadioButton("L");
        jTextFieldDevice = new JTextField();
        jTextFieldName = new JTextField();

        // The group makes N and L exclusive; N starts selected.
        ButtonGroup lineGroup = new ButtonGroup();
        lineGroup.add(jRadioButtonN);
        lineGroup.add(jRadioButtonL);

        jProgressBar.setStringPainted(true);
        // Only a successful connect enables Measure and the progress bar.
        jButtonDisconnect.setEnabled(false);
        jButtonMeas.setEnabled(false);
        jProgressBar.setEnabled(false);

        jButtonConnect.addActionListener(evt -> jButtonConnectActionPerformed(evt));
        jButtonDisconnect.addActionListener(evt -> jButtonDisconnectActionPerformed(evt));
        jButtonMeas.addActionListener(evt -> jButtonMeasActionPerformed(evt));
        jButtonProtocol.addActionListener(evt -> jButtonProtocolActionPerformed(evt));

        JPanel portPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        portPanel.add(new JLabel("Port:"));
        portPanel.add(cboxPorts);
        portPanel.add(jButtonConnect);
        portPanel.add(jButtonDisconnect);

        // Zero rows means rows grow as needed in two columns; each label sits beside its field,
        // and N beside L, Measure beside Protocol.
        JPanel formPanel = new JPanel(new GridLayout(0, 2, 5, 5));
        formPanel.add(new JLabel("Testovaný objekt:"));
        formPanel.add(jTextFieldDevice);
        formPanel.add(new JLabel("Zpracoval:"));
        formPanel.add(jTextFieldName);
        formPanel.add(new JLabel("Úroveň osvětlení:"));
        formPanel.add(jComboBoxLight);
        formPanel.add(jRadioButtonN);
        formPanel.add(jRadioButtonL);
        formPanel.add(jButtonMeas);
        formPanel.add(jButtonProtocol);
        formPanel.add(new JLabel("Frekvence:"));
        formPanel.add(jLabelActualFrequency);

        JPanel statusPanel = new JPanel(new GridLayout(0, 1));
        statusPanel.add(jProgressBar);
        statusPanel.add(jLabelStatus);

        getContentPane().add(portPanel, BorderLayout.NORTH);
        getContentPane().add(formPanel, BorderLayout.CENTER);
        getContentPane().add(statusPanel, BorderLayout.SOUTH);
    }

    private void jButtonConnectActionPerformed(ActionEvent evt) {
        // A failed connect is only reported; the check below then leaves Measure disabled because
        // getConnected stays false.
        try {
            connection.connect();
        } catch (Exception ex) {
            showError(ex);
        }
        // ConnectionSpectran.connect měření nepovoluje, odpojení ho zakáže.
        if (connection.getConnected()) {
            jButtonMeas.setEnabled(true);
            jProgressBar.setEnabled(true);
        }
    }

    private void jButtonDisconnectActionPerformed(ActionEvent evt) {
        connection.disconnect();
    }

    /**
     * Jeden průchod má 2333 bodů (asi dvanáct minut), proto běží ve vlastním vlákně. N začíná nový
     * graf, L kreslí do stejného.
     */
    private void jButtonMeasActionPerformed(ActionEvent evt) {
        // Read on the event thread before the worker starts, so the sweep gets a fixed value: 0
        // for N, 1 for L.
        final int type = jRadioButtonN.isSelected() ? 0 : 1;
        new Thread(() -> {
            try {
                spectran.powerPeakMeas(type);
            } catch (Exception ex) {
                showError(ex);
            }
        }).start();
    }

    private void jButtonProtocolActionPerformed(ActionEvent evt) {
        try {
            // Device and operator come from the form, then the charts for 0 %, 10 % and 100 %
            // light, in the order of jComboBoxLight's items; a missing chart ends in showError
            // with the file name in the message.
            new GeneratorPDF().createPdf(jTextFieldDevice.getText(), jTextFieldName.getText(),
                    "./grafy/graf_vypnuto.png", "./grafy/graf_nizkysvit.png", "./grafy/graf_plnysvit.png");
            jLabelStatus.setForeground(Color.black);
            // The same fixed path that the main window's Protocol button opens.
            jLabelStatus.setText("Protokol vytvořen: ./temp/protokol.pdf");
        } catch (Exception ex) {
            showError(ex);
        }
    }

    private void showError(Exception ex) {
        // The log gets the full stack trace, while the label shows only the exception's toString,
        // class and message.
        Logger.getLogger(GuiInterference.class.getName()).log(Level.SEVERE, null, ex);
        jLabelStatus.setForeground(Color.RED);
        jLabelStatus.setText("Chyba: " + ex);
    }

    // Variables declaration
    JComboBox<String> cboxPorts;
    JButton jButtonConnect;
    JButton jButtonDisconnect;
    JButton jButtonMeas;
    JButton jButtonProtocol;
    JLabel jLabelStatus;
    JLabel jLabelActualFrequency;
    JProgressBar jProgressBar;
    /** Public: the main window's light-level buttons select its items. */
    public JComboBox<String> jComboBoxLight;
    JRadioButton jRadioButtonN;
    JRadioButton jRadioButtonL;
    JTextField jTextFieldDevice;
    JTextField jTextFieldName;
    // End of variables declaration
}

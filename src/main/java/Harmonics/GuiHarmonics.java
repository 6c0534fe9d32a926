/*
 * Builds a Swing window for harmonic-current measurement and connects it to a serial power
 * analyzer. The constructor lays out the components first, then creates the
 * ConnectionPowerAnalyzer and the PowerAnalyzer, both of which receive this frame, and finally
 * lists the ports. Clicking measure runs the analyzer on a worker thread, using method 1 or 2
 * depending on the radio button. Saving a protocol copies the report in ./temp/protokol.pdf to a
 * path chosen by the user, and failures are logged and shown in red in the status label.
 */
package Harmonics;

import MainWindow.UniversalMethods;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;

/**
 * Okno měření harmonických proudů podle EN 61000-3-2: deset vzorků z analyzátoru výkonu,
 * metoda 1 do 25 W, metoda 2 nad 25 W.
 */
public class GuiHarmonics extends JFrame {

    /**
     * The same connection is passed to the PowerAnalyzer, so connect and disconnect here act on
     * the link that the measurement uses.
     */
    ConnectionPowerAnalyzer connection;
    IPowerAnalyzer powerAnalyzer;

    public GuiHarmonics() {
        // The components must exist before this frame is handed to the connection and analyzer
        // objects below.
        initComponents();
        connection = new ConnectionPowerAnalyzer(this);
        powerAnalyzer = new PowerAnalyzer(connection, this);
        connection.searchPorts();
        // Sizing is left to the end so that pack() accounts for every component.
        pack();
    }

    private void initComponents() {
        setTitle("Harmonické proudy");
        setIconImage(UniversalMethods.getIcon());
        // Closing only hides the frame, so this instance and its connection stay alive.
        setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);

        cboxPorts = new JComboBox<>();
        jButtonConnect = new JButton("Připojit");
        jButtonDisconnect = new JButton("Odpojit");
        jButtonMeas = new JButton("Měřit");
        jButtonGenerateProtocol = new JButton("Uložit protokol");
        jLabelStatus = new JLabel("Odpojeno");
        jProgressBar = new JProgressBar();
        jTextFieldName = new JTextField();
        jTextFieldPlace = new JTextField();
        jTextFieldDevice = new JTextField();
        jTextFieldPower = new JTextField();
        jTextFieldTimeBetween = new JTextField("1");
        // Method 1 is preselected, and the ButtonGroup below ensures that only one method can be
        // selected at a time.
        jRadioButtonUnder25W = new JRadioButton("do 25 W (metoda 1)", true);
        jRadioButtonOver25W = new JRadioButton("nad 25 W (metoda 2)");
        jTextFieldActualPower = new JTextField();
        jTextFieldAvgPower = new JTextField();
        jTextFieldPowerFactor = new JTextField();
        jTextPaneHarmonics = new JTextPane();

        ButtonGroup methodGroup = new ButtonGroup();
        methodGroup.add(jRadioButtonUnder25W);
        methodGroup.add(jRadioButtonOver25W);

        // Výsledky se jen zobrazují; PowerAnalyzer je povolí na začátku měření.
        for (JTextField result : new JTextField[]{jTextFieldActualPower, jTextFieldAvgPower, jTextFieldPowerFactor}) {
            result.setEditable(false);
            result.setEnabled(false);
        }
        // The harmonics pane is set up to render HTML rather than plain text.
        jTextPaneHarmonics.setContentType("text/html");
        jTextPaneHarmonics.setEditable(false);
        jTextPaneHarmonics.setEnabled(false);
        // These controls start out disabled, and nothing in this class enables them, so a new
        // state must come from the objects that receive this frame.
        jButtonDisconnect.setEnabled(false);
        jButtonMeas.setEnabled(false);
        jButtonGenerateProtocol.setEnabled(false);
        jProgressBar.setEnabled(false);

        jButtonConnect.addActionListener(evt -> jButtonConnectActionPerformed(evt));
        jButtonDisconnect.addActionListener(evt -> jButtonDisconnectActionPerformed(evt));
        jButtonMeas.addActionListener(evt -> jButtonMeasActionPerformed(evt));
        jButtonGenerateProtocol.addActionListener(evt -> jButtonGenerateProtocolActionPerformed(evt));

        JPanel portPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        portPanel.add(new JLabel("Port:"));
        portPanel.add(cboxPorts);
        portPanel.add(jButtonConnect);
        portPanel.add(jButtonDisconnect);

        JPanel formPanel = new JPanel(new GridLayout(0, 2, 5, 5));
        formPanel.add(new JLabel("Zpracoval:"));
        formPanel.add(jTextFieldName);
        formPanel.add(new JLabel("Místo/oddělení:"));
        formPanel.add(jTextFieldPlace);
        formPanel.add(new JLabel("Testovaný objekt:"));
        formPanel.add(jTextFieldDevice);
        formPanel.add(new JLabel("Nastavený výkon [W]:"));
        formPanel.add(jTextFieldPower);
        formPanel.add(new JLabel("Čas mezi měřeními [s]:"));
        formPanel.add(jTextFieldTimeBetween);
        formPanel.add(jRadioButtonUnder25W);
        formPanel.add(jRadioButtonOver25W);
        formPanel.add(new JLabel("Aktuální výkon [W]:"));
        formPanel.add(jTextFieldActualPower);
        formPanel.add(new JLabel("Průměrný výkon [W]:"));
        formPanel.add(jTextFieldAvgPower);
        formPanel.add(new JLabel("Účiník λ:"));
        formPanel.add(jTextFieldPowerFactor);
        formPanel.add(jButtonMeas);
        formPanel.add(jButtonGenerateProtocol);

        JScrollPane harmonicsScroll = new JScrollPane(jTextPaneHarmonics);
        harmonicsScroll.setPreferredSize(new Dimension(180, 300));

        JPanel statusPanel = new JPanel(new GridLayout(0, 1));
        statusPanel.add(jProgressBar);
        statusPanel.add(jLabelStatus);

        getContentPane().add(portPanel, BorderLayout.NORTH);
        getContentPane().add(formPanel, BorderLayout.CENTER);
        getContentPane().add(harmonicsScroll, BorderLayout.EAST);
        getContentPane().add(statusPanel, BorderLayout.SOUTH);
    }

    private void jButtonConnectActionPerformed(ActionEvent evt) {
        connection.connect();
    }

    private void jButtonDisconnectActionPerformed(ActionEvent evt) {
        connection.disconnect();
    }

    /**
     * Měření trvá přes půl minuty, proto běží ve vlastním vlákně.
     */
    private void jButtonMeasActionPerformed(ActionEvent evt) {
        // The method is read on the event thread before the worker starts, so the run uses the
        // choice made at click time.
        final int method = jRadioButtonUnder25W.isSelected() ? 1 : 2;
        // Each click starts its own new thread.
        new Thread(() -> {
            try {
                powerAnalyzer.measurement(method);
            } catch (Exception ex) {
                // Any exception from the measurement is logged and its text is put in the status
                // label.
                showError(ex);
            }
        }).start();
    }

    /**
     * The report was written to ./temp/protokol.pdf at the end of the run; this copies it under a
     * chosen name.
     */
    private void jButtonGenerateProtocolActionPerformed(ActionEvent evt) {
        JFileChooser chooser = new JFileChooser();
        chooser.setSelectedFile(new File("protokol.pdf"));
        // If the dialog is cancelled or closed, nothing is stored or copied.
        if (chooser.showSaveDialog(this) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        // The chosen path is stored in the analyzer before the copy runs, so it is kept even if
        // the copy fails.
        powerAnalyzer.setFilename(chooser.getSelectedFile().getPath());
        try {
            // An existing target file is overwritten. If no report has been written yet, this
            // throws an IOException, which ends up in the status label.
            Files.copy(Paths.get("./temp/protokol.pdf"), Paths.get(powerAnalyzer.getFilename()), StandardCopyOption.REPLACE_EXISTING);
            // The colour is reset because an earlier error may have left the label red.
            jLabelStatus.setForeground(Color.black);
            jLabelStatus.setText("Protokol uložen: " + powerAnalyzer.getFilename());
        } catch (IOException ex) {
            showError(ex);
        }
    }

    private void showError(Exception ex) {
        // The log message is null, so the log record carries only the exception and its stack
        // trace.
        Logger.getLogger(GuiHarmonics.class.getName()).log(Level.SEVERE, null, ex);
        jLabelStatus.setForeground(Color.RED);
        // The exception's toString includes its class name and its message.
        jLabelStatus.setText("Chyba: " + ex);
    }

    // Variables declaration
    JComboBox<String> cboxPorts;
    /**
     * These fields have no access modifier, so they are package-private and can be reached by any
     * code in the Harmonics package.
     */
    JButton jButtonConnect;
    JButton jButtonDisconnect;
    JButton jButtonMeas;
    JButton jButtonGenerateProtocol;
    JLabel jLabelStatus;
    JProgressBar jProgressBar;
    JTextField jTextFieldName;
    JTextField jTextFieldPlace;
    JTextField jTextFieldDevice;
    JTextField jTextFieldPower;
    JTextField jTextFieldTimeBetween;
    JRadioButton jRadioButtonUnder25W;
    JRadioButton jRadioButtonOver25W;
    JTextField jTextFieldActualPower;
    JTextField jTextFieldAvgPower;
    JTextField jTextFieldPowerFactor;
    JTextPane jTextPaneHarmonics;
    // End of variables declaration
}

/*
 * Launches the program and opens its main window. Two toggles show or hide the harmonics window
 * and the interference window. Three grouped toggles set the light level in the interference
 * window. Four buttons display the saved chart images or open the last PDF protocol. Both child
 * windows are built once, together with this window, and kept for its lifetime. Every file is
 * looked up under ./grafy or ./temp, relative to the working directory.
 */
import Harmonics.GuiHarmonics;
import Interference.GuiInterference;
import MainWindow.UniversalMethods;

import java.awt.Desktop;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JToggleButton;

/**
 * Hlavní okno: otevírá okna měření harmonických proudů a rušení, nastavuje úroveň osvětlení pro
 * měření rušení a ukazuje uložené grafy a poslední protokol.
 */
public class MainWindowBezObrazku extends JFrame {

    /**
     * Field initialisers run before the constructor body, so both windows exist, and the
     * interference window has already searched for ports, before any button is built.
     */
    final GuiHarmonics guiHarmonics = new GuiHarmonics();
    final GuiInterference guiInterference = new GuiInterference();

    public MainWindowBezObrazku() {
        initComponents();
    }

    private void initComponents() {
        setTitle("Měření svítidel");
        setIconImage(UniversalMethods.getIcon());
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

        jToggleButton1 = new JToggleButton("Harmonické proudy");
        jToggleButton2 = new JToggleButton("Rušení");
        // 0 % starts selected, matching the interference combo box, which starts at its first
        // item.
        jToggleButton3 = new JToggleButton("0 %", true);
        jToggleButton4 = new JToggleButton("10 %");
        jToggleButton6 = new JToggleButton("100 %");
        jButton1Look = new JButton("Graf 0 %");
        jButton2Look = new JButton("Graf 10 %");
        jButton3Look = new JButton("Graf 100 %");
        jButton4Look = new JButton("Protokol");

        // Only the light levels are grouped; the two window toggles are independent, so both
        // windows can be open at once.
        ButtonGroup lightGroup = new ButtonGroup();
        lightGroup.add(jToggleButton3);
        lightGroup.add(jToggleButton4);
        lightGroup.add(jToggleButton6);

        jToggleButton1.addActionListener(new ActionForwarder1(this));
        jToggleButton2.addActionListener(new ActionForwarder2(this));
        jToggleButton3.addActionListener(new ActionForwarder3(this));
        jToggleButton4.addActionListener(new ActionForwarder4(this));
        jToggleButton6.addActionListener(new ActionForwarder6(this));
        jButton1Look.addActionListener(new ActionForwarder7(this));
        jButton2Look.addActionListener(new ActionForwarder8(this));
        jButton3Look.addActionListener(new ActionForwarder9(this));
        jButton4Look.addActionListener(new ActionForwarder10(this));

        // Three columns give four rows: windows and protocol, the label with two empty fillers,
        // the light levels, and each level's chart button under its level.
        getContentPane().setLayout(new GridLayout(0, 3, 5, 5));
        add(jToggleButton1);
        add(jToggleButton2);
        add(jButton4Look);
        add(new JLabel("Osvětlení:"));
        add(new JLabel());
        add(new JLabel());
        add(jToggleButton3);
        add(jToggleButton4);
        add(jToggleButton6);
        add(jButton1Look);
        add(jButton2Look);
        add(jButton3Look);
        pack();
        // A null argument centres the window on the screen.
        setLocationRelativeTo(null);
    }

    void jToggleButton1ActionPerformed(ActionEvent evt) {
        // Visibility follows the toggle's new state, so a second click hides the window again.
        guiHarmonics.setVisible(jToggleButton1.isSelected());
    }

    void jToggleButton2ActionPerformed(ActionEvent evt) {
        guiInterference.setVisible(jToggleButton2.isSelected());
    }

    void jToggleButton3ActionPerformed(ActionEvent evt) {
        // Index 0 is the 0 % level, whose chart the interference window saves as graf_vypnuto.png.
        guiInterference.jComboBoxLight.setSelectedIndex(0);
    }

    void jToggleButton4ActionPerformed(ActionEvent evt) {
        guiInterference.jComboBoxLight.setSelectedIndex(1);
    }

    void jToggleButton6ActionPerformed(ActionEvent evt) {
        guiInterference.jComboBoxLight.setSelectedIndex(2);
    }

    void jButton1LookActionPerformed(ActionEvent evt) {
        showChart("graf_vypnuto.png");
    }

    void jButton2LookActionPerformed(ActionEvent evt) {
        showChart("graf_nizkysvit.png");
    }

    void jButton3LookActionPerformed(ActionEvent evt) {
        showChart("graf_plnysvit.png");
    }

    void jButton4LookActionPerformed(ActionEvent evt) {
        // The fixed path the interference window reports after writing a protocol.
        File protocol = new File("./temp/protokol.pdf");
        if (!protocol.exists()) {
            JOptionPane.showMessageDialog(this, "Protokol zatím nebyl vytvořen.");
            return;
        }
        try {
            // Opens the file in the system's default PDF application.
            Desktop.getDesktop().open(protocol);
        } catch (Exception ex) {
            // No desktop support or no PDF viewer.
            JOptionPane.showMessageDialog(this, "Protokol nelze otevřít: " + ex);
        }
    }

    /**
     * The chart is read afresh on each call, since a sweep saves it again.
     */
    private void showChart(String name) {
        File chart = new File("./grafy/" + name);
        if (chart.exists()) {
            // Toolkit.createImage does not cache by file name the way getImage does, so a chart
            // that a later sweep saved again is shown in its new form; ImageIcon waits for the
            // image to load.
            JOptionPane.showMessageDialog(this, new ImageIcon(Toolkit.getDefaultToolkit().createImage(chart.getPath())), name, JOptionPane.PLAIN_MESSAGE);
        } else {
            JOptionPane.showMessageDialog(this, "Graf " + name + " zatím nebyl uložen.");
        }
    }

    public static void main(String[] args) {
        // The window is built on the event dispatch thread.
        java.awt.EventQueue.invokeLater(new MainWindowStarter1());
    }

    // Variables declaration
    JToggleButton jToggleButton1;
    JToggleButton jToggleButton2;
    JToggleButton jToggleButton3;
    JToggleButton jToggleButton4;
    JToggleButton jToggleButton6;
    JButton jButton1Look;
    JButton jButton2Look;
    JButton jButton3Look;
    JButton jButton4Look;
    // End of variables declaration
}

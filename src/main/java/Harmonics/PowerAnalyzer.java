/*
 * Runs a ten-reading harmonic measurement against an instrument and reports the result in the GUI
 * and as a PDF. measurement() asks for confirmation when the entered power exceeds 25 W while the
 * under-25 W option is selected, then hands off to one of two methods. Each method sends setup
 * commands through send(), queries ten times, and parses each comma-separated reply into power,
 * power factor and harmonic values, checking every reading against the set power. When all ten
 * pass, the averages are rounded, compared with limits derived from the average power (method 1)
 * or power factor (method 2), shown as colored HTML and passed to GeneratorPDF. The arrays and
 * textForTextpane are shared state rewritten by each run.
 */
package Harmonics;

import com.itextpdf.text.DocumentException;

import java.awt.Color;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

public class PowerAnalyzer implements IPowerAnalyzer {
    
    private final ConnectionPowerAnalyzer connection;
    private final GuiHarmonics gui;
    private final GeneratorPDF pdf = new GeneratorPDF();
    private String filename;
    private String textForTextpane;
    /**
     * One row per reading (ten rows); method 1 fills columns 0–18 and method 2 columns 0–20, in
     * amperes until the in-place conversion to mA once all readings pass.
     */
    private double[][] harmonics;
    /**
     * Method 1 averages in mA, rounded to three decimals; index i is labelled harmonic order 3 +
     * 2i, so index 0 is order 3 and index 18 is order 39.
     */
    private final double[] avgHarmonics;
    /**
     * thresholdPercent holds 20 percentage limits index-aligned with avgHarmonicsPercentMethod2,
     * and entry 1 is reassigned on every method 2 run; referenceCurrentPerWatt holds 19
     * mA-per-watt multipliers index-aligned with thresholdHarmonic.
     */
    private double[] referenceCurrentPerWatt, thresholdPercent, thresholdHarmonic, avgHarmonicsPercentMethod2, avgHarmonicsMethod2, power, powerFactor;
    private double sumPower, avgPower, sumPowerFactor, avgPowerFactor;
    /**
     * measurementOk becomes false once any reading misses the set power; mesContinue records
     * whether the run may start.
     */
    private boolean measurementOk, mesContinue;
    
    @Override
    public void setFilename(String jmenoSouboru) {
        this.filename = jmenoSouboru;
    }
    
    @Override
    public String getFilename() {
        return this.filename;
    }
    
    
    public PowerAnalyzer(ConnectionPowerAnalyzer connection, GuiHarmonics gui) {
        this.connection = connection;
        this.gui = gui;
        this.mesContinue = true;
        this.measurementOk = true;
        this.powerFactor = new double[10];
        this.power = new double[10];
        this.avgHarmonicsMethod2 = new double[21];
        this.avgHarmonicsPercentMethod2 = new double[20];
        this.thresholdHarmonic = new double[19];
        this.avgHarmonics = new double[19];
        this.harmonics = new double[10][50];
        this.thresholdPercent = new double[]{2.0, 30.0, 10.0, 7.0, 5.0, 3.0, 3.0, 3.0, 3.0, 3.0, 3.0, 3.0, 3.0, 3.0, 3.0, 3.0, 3.0, 3.0, 3.0, 3.0};
        this.referenceCurrentPerWatt = new double[]{3.400, 1.900, 1.000, 0.500, 0.350, 0.296, 0.257, 0.226, 0.203, 0.183, 0.167, 0.154, 0.143, 0.133, 0.124, 0.117, 0.110, 0.104, 0.099};
    }
    
    /**
     * Appends a newline and encodes as US-ASCII; an IOException is logged and swallowed, so the
     * caller carries on with the next command.
     */
    private void send(String data) throws InterruptedException {
        try {
            data = data + "\n";
            byte[] b = data.getBytes("US-ASCII");
            connection.sendData(b);
            // Each command is followed by a fixed 500 ms pause, so six setup commands alone take
            // about 3 s.
            Thread.sleep(500);
        } catch (IOException ex) {
            Logger.getLogger(PowerAnalyzer.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    
    @Override
    public void measurement(int method) throws InterruptedException, IOException, com.itextpdf.text.DocumentException {
        gui.jTextPaneHarmonics.setText("");
        textForTextpane = "";
        // Double.valueOf throws NumberFormatException on a non-numeric power field, which leaves
        // this method before any dialog or measurement.
        if (Double.valueOf(gui.jTextFieldPower.getText()) > 25.0 && gui.jRadioButtonUnder25W.isSelected()) {
            Object[] dialogButtons = {"Ano", "Ne"};
            int vyber = JOptionPane.showOptionDialog(gui,
                    "Nastavený výkon je vyšší, než pro který je určena vybraná metoda. "
                    + "Chcete zahájit měření?", "Upozornění",
                    JOptionPane.YES_NO_OPTION,
                    JOptionPane.QUESTION_MESSAGE,
                    null, dialogButtons, dialogButtons[0]);
            // showOptionDialog returns the index of the chosen button, so "Ano" at index 0 matches
            // YES_OPTION (0); closing the dialog returns CLOSED_OPTION and counts as no.
            if (vyber == JOptionPane.YES_OPTION) {
                mesContinue = true;
            } else {
                mesContinue = false;
            }
        } else {
            mesContinue = true;
        }
        // A method value other than 1 or 2 runs nothing.
        if (method == 1 && mesContinue == true) measurementMethod1();
        if (method == 2 && mesContinue == true) measurementMethod2();
    }
    private void measurementMethod1() throws InterruptedException, IOException, com.itextpdf.text.DocumentException {
        initializeGuiBeforeMeasurement();
        double thresholdPower =  Double.valueOf(gui.jTextFieldPower.getText());
        // The GUI gives seconds; for example "2" becomes 2000 ms, and the later cast to long drops
        // any fraction of a millisecond.
        double pauseMs = 1000 * Double.parseDouble(gui.jTextFieldTimeBetween.getText());
        connection.nonParsedData = "";
        measurementOk = true;
        send(":SEL:CLR");
        send(":HMX:AMP:SEQ 1");
        send(":HMX:AMP:FOR 0");
        send(":HMX:AMP:RNG 39");
        send(":SEL:AHM");
        send(":SEL:WAT");
        // The progress bar reads 9, 19, …, 99 across the ten readings and is set to 100 only when
        // the run passes.
        for (int measurementOrder = 0; measurementOrder < 10; measurementOrder++) {
            gui.jProgressBar.setValue(9 + measurementOrder * 10);
            connection.nonParsedData = "";
            connection.saveIncomingData = true; //pro ukládání příchozích dat do bufferu
            send(":FRD?");
            // No completion signal is checked; this fixed wait is all that separates the query
            // from reading connection.nonParsedData.
            Thread.sleep(2500); //čekání na data
            connection.saveIncomingData = false; //konec ukládání dat do bufferu
            String nonParsedData = connection.nonParsedData.replaceAll("\\s+", ""); //odstranění mezer
            String delims = "[,]";
            String[] parsed = nonParsedData.split(delims); //oddělení čárkami
            // This must run before any field is parsed, because Double.valueOf rejects "---".
            for (int j = 0; j < parsed.length; j++) {
                if (parsed[j].equals("---")) {
                    parsed[j] = "0.0";
                }
            }
            // In this reply layout field 0 is the power and the harmonic values sit at odd indices
            // 3, 5, …, 39, so a reply shorter than 40 fields throws
            // ArrayIndexOutOfBoundsException.
            power[measurementOrder] = Double.valueOf(parsed[0]);
            gui.jTextFieldActualPower.setText(Double.toString(power[measurementOrder]));
            int odd = 3;
            for (int l = 0; l < 19; l++){
                System.out.println(parsed[odd]);
                harmonics[measurementOrder][l] = Double.valueOf(parsed[odd]);
                odd = odd + 2;
            }
            // The tolerance is ±1 W: with a set power of 25, a reading of 26.2 differs by 1.2,
            // turns the field red and fails the run, but the loop still takes all ten readings.
            if (Math.abs(thresholdPower - power[measurementOrder]) > 1.0) {
                gui.jTextFieldActualPower.setBackground(Color.red);
                measurementOk = false;
            } else gui.jTextFieldActualPower.setBackground(Color.green);
            Thread.sleep((long) pauseMs);
        }
        if (measurementOk) {
            // Conversion happens in place, once per passing run, after every used column has been
            // freshly read.
            for (double[] harm : harmonics) {
                for (int j = 0; j < harm.length; j++) {
                    harm[j] = harm[j] * 1000; //převod A na mA
                }
            }
            avgPower = 0.0;
            sumPower = 0.0;
            for (int j = 0; j < power.length; j++) {
                    sumPower = sumPower + power[j];
            }
            avgPower = (sumPower/power.length);
            // new BigDecimal(double) keeps the exact binary value before HALF_UP rounding to three
            // decimals, so 10.12351 becomes 10.124.
            BigDecimal bdPower = new BigDecimal(avgPower).setScale(3, RoundingMode.HALF_UP);
            avgPower = bdPower.doubleValue();
            // Limits depend on the rounded average power, so they must be computed before the
            // comparison loop below.
            calculateThresholdValuesMethod1(avgPower);
            int harmonicOrder = 3;
            for (int i = 0; i < 19; i++) {
                double sum = 0.0;
                for (int j = 0; j < 10; j++) {
                    sum = sum + harmonics[j][i];
                    // The average is rewritten on every pass; only the value after the tenth row,
                    // sum / 10, remains.
                    avgHarmonics[i] = sum / 10;
                }
                BigDecimal bd = new BigDecimal(avgHarmonics[i]).setScale(3, RoundingMode.HALF_UP);
                avgHarmonics[i] = bd.doubleValue();
                // A value equal to its limit is shown in red, the same as one above it.
                if(avgHarmonics[i] >= thresholdHarmonic[i]) {
                    textForTextpane = textForTextpane + "<font color=\"red\">" + "A" + harmonicOrder + "m: " + avgHarmonics[i] + "mA" + "</font><br>";
                } else {
                    textForTextpane = textForTextpane + "<font color=\"green\">" + "A" + harmonicOrder + "m: " + avgHarmonics[i] + "mA" + "</font><br>";
                }
                harmonicOrder += 2;
            }
            gui.jTextFieldAvgPower.setText(Double.toString(avgPower));
            gui.jTextPaneHarmonics.setText( "<html>" +
                                "<head>" +
                                "</head>" +
                                "<body><p style=\"margin:0; font:9px Tahoma;\">"
                                    + textForTextpane +
                                "</p></body>" +
                            "</html>" );
            gui.jProgressBar.setValue(100);
            gui.jLabelStatus.setText("Měření dokončeno");
            // Only method 1 results go to this report: the rounded average power and the 19
            // averages in mA.
            pdf.createPdfUnder25W(gui.jTextFieldName.getText(), gui.jTextFieldPlace.getText(), gui.jTextFieldDevice.getText(), avgPower, avgHarmonics);
            gui.jButtonGenerateProtocol.setEnabled(true);
        } else {
            // Nothing is averaged, displayed or reported, and the protocol button stays disabled
            // from initializeGuiBeforeMeasurement.
            JOptionPane.showMessageDialog (gui, "Během měření byl výkon nižší nebo vyšší, než mezní. Opakujte měření!", "Chyba", JOptionPane.ERROR_MESSAGE);
        }
    }
    private void measurementMethod2() throws InterruptedException, IOException, com.itextpdf.text.DocumentException {
        initializeGuiBeforeMeasurement();
        gui.jTextFieldPowerFactor.setEnabled(true);
        double thresholdPower =  Double.valueOf(gui.jTextFieldPower.getText());
        double pauseMs = 1000 * Double.parseDouble(gui.jTextFieldTimeBetween.getText());
        connection.nonParsedData = "";
        measurementOk = true;
        send(":SEL:CLR");
        // The setup differs from method 1 only in SEQ 0 and the extra :SEL:PWF, which adds the
        // power-factor field at the front of each reply.
        send(":HMX:AMP:SEQ 0");
        send(":HMX:AMP:FOR 0");
        send(":HMX:AMP:RNG 39");
        send(":SEL:AHM");
        send(":SEL:PWF");
        send(":SEL:WAT");
        for (int measurementOrder = 0; measurementOrder < 10; measurementOrder++) {
            gui.jProgressBar.setValue(9 + measurementOrder * 10);
            connection.nonParsedData = "";
            connection.saveIncomingData = true; //pro ukládání příchozích dat do bufferu
            send(":FRD?");
            // This wait is longer than method 1's 2500 ms because the reply carries more fields.
            Thread.sleep(4500); //čekání na data
            connection.saveIncomingData = false; //konec ukládání dat do bufferu
            String nonParsedData = connection.nonParsedData.replaceAll("\\s+", ""); //odstranění mezer
            String delims = "[,]";
            String[] parsed = nonParsedData.split(delims); //oddělení čárkami
            for (int j = 0; j < parsed.length; j++) {
                if (parsed[j].equals("---")) {
                    parsed[j] = "0.0";
                }
            }
            // Field 0 is the power factor and field 1 the power; harmonic values follow at 2, 4
            // and then every fourth field.
            powerFactor[measurementOrder] = Double.valueOf(parsed[0]);
            power[measurementOrder] = Double.valueOf(parsed[1]);
            gui.jTextFieldActualPower.setText(Double.toString(power[measurementOrder]));
            harmonics[measurementOrder][0] = Double.valueOf(parsed[2]);
            harmonics[measurementOrder][1] = Double.valueOf(parsed[4]); 
            // The last read is at index 6 + 4 × 18 = 78, so a reply needs at least 79 fields.
            int index = 6;
            for (int l = 2; l < 21; l++) {
                harmonics[measurementOrder][l] = Double.valueOf(parsed[index]);
                index = index + 4;
            }
            if (Math.abs(thresholdPower - power[measurementOrder]) > 1.0) {
                gui.jTextFieldActualPower.setBackground(Color.red);
                measurementOk = false;
            } else gui.jTextFieldActualPower.setBackground(Color.green);
            Thread.sleep((long) pauseMs);
        }
        if (measurementOk) {
            for (double[] harm : harmonics) {
                for (int j = 0; j < harm.length; j++) {
                    harm[j] = harm[j] * 1000; //převod A na mA
                }
            }
            avgPower = 0.0;
            sumPower = 0.0;
            for (int i = 0; i < power.length; i++) {
                sumPower = sumPower + power[i];
            }
            avgPower = (sumPower/power.length);
            BigDecimal bd = new BigDecimal(avgPower).setScale(3, RoundingMode.HALF_UP);
            avgPower = bd.doubleValue();
            avgPowerFactor = 0.0;
            sumPowerFactor = 0.0;
            for (int i = 0; i < powerFactor.length; i++) {
                sumPowerFactor = sumPowerFactor + powerFactor[i];
            }
            avgPowerFactor = (sumPowerFactor/powerFactor.length);
            BigDecimal bd2 = new BigDecimal(avgPowerFactor).setScale(3, RoundingMode.HALF_UP);
            avgPowerFactor = bd2.doubleValue();
            // The rounded average power factor sets the percentage limit for entry 1 before any
            // comparison.
            calculateThresholdValuesMethod2(avgPowerFactor);
            for (int i = 0; i < 21; i++) {
                double sum = 0.0;
                for (int j = 0; j < 10; j++) {
                    sum = sum + harmonics[j][i];
                    avgHarmonicsMethod2[i] = (sum / 10);
                }
            }
            for (int i = 0; i < avgHarmonicsPercentMethod2.length; i++) {
                // Entry 0 of the averages is the divisor for all others: 50 mA over 400 mA gives
                // 12.5 %, which against a limit of 10.0 is shown red.
                avgHarmonicsPercentMethod2[i] = (avgHarmonicsMethod2[i + 1] / avgHarmonicsMethod2[0]) * 100;
                BigDecimal bd3 = new BigDecimal(avgHarmonicsPercentMethod2[i]).setScale(3, RoundingMode.HALF_UP);
                avgHarmonicsPercentMethod2[i] = bd3.doubleValue();
                if (avgHarmonicsPercentMethod2[i] >= thresholdPercent[i]) {
                    textForTextpane = textForTextpane + "<font color=\"red\">" + avgHarmonicsPercentMethod2[i] + "%" + "</font><br>";
                } else {
                    textForTextpane = textForTextpane + "<font color=\"green\">" + avgHarmonicsPercentMethod2[i] + "%" + "</font><br>";
                }
            }
            gui.jTextFieldAvgPower.setText(Double.toString(avgPower));
            gui.jTextFieldPowerFactor.setText(Double.toString(avgPowerFactor));
            gui.jProgressBar.setValue(100);
            gui.jTextPaneHarmonics.setText( "<html>" +
                                "<head>" +
                                "</head>" +
                                "<body><p style=\"margin:0; font:9px Tahoma;\">"
                                    + textForTextpane +
                                "</p></body>" +
                            "</html>" );
            gui.jLabelStatus.setText("Měření dokončeno");
            // thresholdPercent is passed with entry 1 already scaled by the power factor of this
            // run.
            pdf.createPdfOver25W(gui.jTextFieldName.getText(), gui.jTextFieldPlace.getText(), gui.jTextFieldDevice.getText(), avgPowerFactor,  avgHarmonicsPercentMethod2, thresholdPercent);
            gui.jButtonGenerateProtocol.setEnabled(true);
        } else {
            JOptionPane.showMessageDialog (gui, "Během měření byl výkon nižší nebo vyšší, než mezní. Opakujte měření!", "Chyba", JOptionPane.ERROR_MESSAGE);
        }
    }
    private void calculateThresholdValuesMethod1(double power) {
        for (int i = 0; i < thresholdHarmonic.length; i++) {
            // For example, an average power of 10 W gives a limit of 3.4 × 10 = 34 mA for index 0.
            thresholdHarmonic[i] = referenceCurrentPerWatt[i] * power;
        }
    }
    private void calculateThresholdValuesMethod2(double powerFactor) {
        // limit for the 3rd harmonic is 30 % scaled by the power factor
        thresholdPercent[1] = 30.0 * powerFactor;
    }
    private void initializeGuiBeforeMeasurement() {
        // The protocol button stays disabled until a run passes.
        gui.jButtonGenerateProtocol.setEnabled(false);
        // Clearing the fields and resetting the background to white keeps a failed run's red or
        // green from lingering into the next run.
        gui.jTextFieldActualPower.setEnabled(true);
        gui.jTextFieldAvgPower.setEnabled(true);
        gui.jTextPaneHarmonics.setEnabled(true);
        gui.jTextFieldActualPower.setText("");
        gui.jTextFieldAvgPower.setText("");
        gui.jTextFieldActualPower.setBackground(Color.white);
    }
}

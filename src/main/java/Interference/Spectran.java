/*
 * Drives a spectrum analyser over a ConnectionSpectran link: powerPeakMeas flushes input, sends a
 * verify packet, configures the device and then sweeps four frequency ranges, plotting one reading
 * per step on a ChartInterference window. Outgoing commands are built as small byte arrays by
 * prepareSetPacket and prepareGetPacket. Readings come back through the connection's getterBytes
 * buffer and are decoded by convertIncomingByteToFloat. iterationCount is shared across all sweep
 * ranges of one run to drive the GUI progress bar.
 */
package Interference;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.logging.Level;
import java.util.logging.Logger;
import javax.swing.JFrame;

public class Spectran implements ISpectran {
    ConnectionSpectran connection;
    GuiInterference gui;

    public final byte  STARTFREQ  = (byte) 0x01;
    public final byte  STOPFREQ   = (byte) 0x02;
    public final byte  RESBANDW   = (byte) 0x03;
    public final byte  VIDBANDW   = (byte) 0x04;
    public final byte  SWEEPTIME  = (byte) 0x05;
    public final byte  ATTENFAC   = (byte) 0x06;
    public final byte  REFLEVEL   = (byte) 0x07;
    public final byte  DISPRANGE  = (byte) 0x08;
    public final byte  DISPUNIT   = (byte) 0x09;
    public final byte  SENSMODE   = (byte) 0x0a;
    public final byte  DEMODMODE  = (byte) 0x0b;
    public final byte  SPECPROC   = (byte) 0x0c;
    public final byte  DIMMODE    = (byte) 0x0d;
    public final byte  SAMPROC    = (byte) 0x0e;
    public final byte  UNITSCALE  = (byte) 0x0f;
    public final byte  CENTERFREQ = (byte) 0x1e;
    public final byte  SPANFREQ   = (byte) 0x1f;
    public final byte  USBMEAS    = (byte) 0x20;
    public final byte  USBSWPRST  = (byte) 0x21;
    public final byte  USBSWPID   = (byte) 0x22;
    public final byte  SPECDISP   = (byte) 0x41;
    public final byte  PEAKDISP   = (byte) 0x42;
    public final byte  MARKMINPK  = (byte) 0x43;
    public final byte  MARKERCOUNT= (byte) 0x45;
    public final byte  ANTGAIN    = (byte) 0x61;

    public final byte  PREAMPEN   = (byte) 0x10;
    public final byte  STDTONE    = (byte) 0xc0;
    public final byte  ANTTYPE    = (byte) 0x0d;
    public final byte  CABLETYPE  = (byte) 0x0e;
    public final byte  DETMODE    = (byte) 0x0a;
    public final byte  RECVCONF   = (byte) 0x0f;
    public final byte  SWPDLYACC  = (byte) 0x11;
    public final byte  MAXPEAKPOW = (byte) 0x90;

    /**
     * Counts sweep steps across all ranges of one run; powerPeakMeas resets it before the first
     * range.
     */
    private int iterationCount;
    
    ChartInterference chart;
    

    public Spectran(ConnectionSpectran connection, GuiInterference gui) {
        this.connection = connection;
        this.gui = gui;
        this.chart = null;
    }
    
    /**
     * HIDE_ON_CLOSE means closing the window only hides it, so chart stays non-null and later runs
     * reuse or dispose it.
     */
    private void showChart() {
        try {
            chart = new ChartInterference();
            chart.pack();
            chart.setVisible(true);
            chart.setExtendedState(chart.getExtendedState() | JFrame.MAXIMIZED_BOTH);
            chart.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);   
        } catch (InterruptedException ex) {
            Logger.getLogger(GuiInterference.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    
    /**
     * Sends a STDTONE set packet carrying time as its float value.
     */
    private void beep(float time) throws IOException {
        byte[] bdata = prepareSetPacket(STDTONE,time);
        connection.sendData(bdata);
    }
    
    @Override
    public void powerPeakMeas(int type)throws IOException, InterruptedException {
        //vytvori graf nebo ho vycisti
        if(chart==null) { showChart(); }
        // Type 0 always starts on a freshly created chart; any other type adds its points to the
        // existing one.
        if(type==0) { chart.dispose(); showChart(); }

        //zahodi dosud prijata data
        connection.flush();

        // The same verify packet is written twice before any configuration is sent.
        byte[] bdata = verifyPacket();
        connection.sendData(bdata);    // 2x odeslu
        connection.sendData(bdata);
        
        beep(50);

        deviceInitialization();

        beep(50);
        beep(50);
        // The four ranges below contain 565 + 41 + 476 + 1251 = 2333 steps, matching the divisor
        // in setProgressBarAndLabel. 150, 250 and 5000 are each measured twice, as the end of one
        // range and the start of the next.
        iterationCount=0;
        cyclePowerPeak(9,     150,   0.25f,type);
        // Resolution bandwidth is changed from the 9 set in deviceInitialization to 6 for every
        // range after the first.
        bdata = prepareSetPacket(RESBANDW,6);
        connection.sendData(bdata);
        cyclePowerPeak(150,   250,   2.5f,type);
        cyclePowerPeak(250,   5000,  10,type);
        cyclePowerPeak(5000,  30000, 20,type);
        beep(50);
        beep(50);
        beep(50);
        beep(50);
        gui.jLabelStatus.setText("Měření dokončeno");

        //uloží graf podle úrovně osvětlení
        if(gui.jComboBoxLight.getSelectedIndex()==0)
        {
        chart.saveImage("graf_vypnuto.png");
        }
        if(gui.jComboBoxLight.getSelectedIndex()==1)
        {
        chart.saveImage("graf_nizkysvit.png");
        }
        if(gui.jComboBoxLight.getSelectedIndex()==2)
        {
        chart.saveImage("graf_plnysvit.png");
        }
    }
    
    /**
     * Sends each setting as its own set packet, in fixed order, with every value encoded as a
     * float.
     */
    private void deviceInitialization() throws IOException {
        byte[] bdata = prepareSetPacket(RESBANDW ,9);
        connection.sendData(bdata);
        bdata = prepareSetPacket(VIDBANDW ,9);
        connection.sendData(bdata);
        bdata = prepareSetPacket(SWEEPTIME,100);
        connection.sendData(bdata);
        bdata = prepareSetPacket(ATTENFAC ,0);
        connection.sendData(bdata);
        bdata = prepareSetPacket(REFLEVEL ,-10);
        connection.sendData(bdata);
        bdata = prepareSetPacket(DISPRANGE,1);
        connection.sendData(bdata);
        bdata = prepareSetPacket(DISPUNIT ,0);
        connection.sendData(bdata);
        bdata = prepareSetPacket(SENSMODE ,7);
        connection.sendData(bdata);
        bdata = prepareSetPacket(DEMODMODE,0);
        connection.sendData(bdata);
        bdata = prepareSetPacket(SPECPROC,0);
        connection.sendData(bdata);
        bdata = prepareSetPacket(DIMMODE ,0);
        connection.sendData(bdata);
        bdata = prepareSetPacket(SAMPROC,1);
        connection.sendData(bdata);
        bdata = prepareSetPacket(UNITSCALE,-1);
        connection.sendData(bdata);
        bdata = prepareSetPacket(SPECDISP,1);
        connection.sendData(bdata);
        bdata = prepareSetPacket(PEAKDISP,0);
        connection.sendData(bdata);
        bdata = prepareSetPacket(MARKMINPK,50);
        connection.sendData(bdata);
        bdata = prepareSetPacket(SPANFREQ,0);
        connection.sendData(bdata);
    }

    /**
     * The loop variable is a float that is increased by step, so the last point is included only
     * if the sum reaches max exactly. This holds for the step sizes used here.
     */
    private void cyclePowerPeak(float min, float max, float step, int type)throws IOException, InterruptedException {
        byte[] getPowerPeakPacket = prepareGetPacket(MAXPEAKPOW);
        float voltage;
        double dBuV = 0;
        double lastVal = 0;
        for (float i=min; i<=max; i+=step) {
            gui.jLabelStatus.setText("Probíhá měření...");
            setProgressBarAndLabel(i);
            // The value plotted is i divided by 1000, while the label shows i unchanged.
            float centerFrequency = i/1000f;
            byte[] bdata = prepareSetPacket(CENTERFREQ,i);
            connection.sendData(bdata);
            bdata = prepareSetPacket(USBSWPRST,1);
            connection.sendData(bdata);
            // The capture index is reset and capture is switched on before the get packet is sent.
            // The reply is read from getterBytes right after sendData returns.
            connection.incomingGetterByteOrder=0;
            connection.saveIncomingBytesForGetter=true;    //send and obtain
            connection.sendData(getPowerPeakPacket);
            connection.saveIncomingBytesForGetter=false;
            voltage = convertIncomingByteToFloat(connection.getterBytes);
            if (voltage!=0) {
                // For example, a voltage of 1e-6 gives 20*log10(1) + 20 = 20 dBuV.
                dBuV = 20*Math.log10(voltage*1e6f) + 20;
                if(type==0) {
                    chart.addValueN(centerFrequency,dBuV);
                }  else {
                    chart.addValueL(centerFrequency,dBuV);
                }
                
            } else {
                if(type==0) {
                    chart.addValueN(centerFrequency,lastVal);
                }  else {
                    chart.addValueL(centerFrequency,lastVal);
                }
            }
            // On a zero reading dBuV still holds the last non-zero result, so a run of zeros keeps
            // plotting that same value.
            lastVal = dBuV;
        }
    }

    private void setProgressBarAndLabel(float frequency) {
        gui.jLabelActualFrequency.setText(""+frequency+" kHz");
        iterationCount++;
        // For example, iteration 700 gives 700/2333*100 ≈ 30.004, so the bar is set to 30 and the
        // text is rounded to "30.0%".
        double percent = (double) iterationCount/2333*100;
        gui.jProgressBar.setValue((int) percent);
        BigDecimal percentText = new BigDecimal(percent).setScale(2, BigDecimal.ROUND_HALF_UP);
        percent = percentText.doubleValue();
        gui.jProgressBar.setString(Double.toString(percent)+"%");
    }
    
    /**
     * Rebuilds an IEEE float from bytes 2 to 5, least significant first, which is the same layout
     * prepareSetPacket writes. The array needs at least six bytes.
     */
    private float convertIncomingByteToFloat(byte[] bytes) {
        int[] temp = new int[4];
        temp[0] = (bytes[5]&0xff) << 24;
        temp[1] = (bytes[4]&0xff) << 16;
        temp[2] = (bytes[3]&0xff) << 8;
        temp[3] = bytes[2]&0xff;
        int bitsToConvert = temp[3] | temp[2] | temp[1] | temp[0];
        return Float.intBitsToFloat(bitsToConvert);
    }

    /**
     * Produces 7 bytes: 0x21, the id, 0, then the float's bit pattern in little-endian order. For
     * example, 1.0f has bits 0x3F800000, which gives 00 00 80 3F.
     */
    private byte[] prepareSetPacket(byte id, float value) {
        int convertedToInt = Float.floatToIntBits(value);
        byte[] bdata = new byte[7];
        bdata[0] = 0x21;
        bdata[1] = id;
        bdata[2] = 0;
        bdata[3] = (byte) convertedToInt;
        bdata[4] = (byte) (convertedToInt>>8);
        bdata[5] = (byte) (convertedToInt>>16);
        bdata[6] = (byte) (convertedToInt>>24);
        return bdata;
    }
    
    /**
     * A 3-byte request of 0x20, the id and 0, with no value field.
     */
    private byte[] prepareGetPacket(byte id) {
        byte[] bdata = new byte[3];
        bdata[0] = 0x20;
        bdata[1] = id;
        bdata[2] = 0;
        return bdata;
    }

    private byte[] verifyPacket() {
        byte[] bdata = new byte[5];
        bdata[0] = 0x01;
        bdata[1] = (byte) 0xA5;
        bdata[2] = (byte) 0x5A;
        bdata[3] = (byte) 0xF1;
        bdata[4] = (byte) 0x1F;
        return bdata;
    }

}

/*
 * Shows a frame with a line chart of measured levels plotted against a fixed limit curve, on a
 * logarithmic frequency axis from 0.009 to 30 MHz. The constructor builds the dataset, plot and
 * styling once. After that, callers feed points into the N and L series through the two add
 * methods, and the chart redraws from those series. saveImage therefore writes whatever has been
 * added so far.
 */
package Interference;

import MainWindow.UniversalMethods;

import java.awt.BasicStroke;
import java.awt.Color;
import java.io.File;
import java.io.IOException;

import javax.swing.JFrame;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.ChartUtilities;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.LogarithmicAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

public class ChartInterference extends JFrame {

    /**
     * Fixed limit curve. Pairs of points with the same frequency are both kept and draw vertical
     * steps; for example, at 0.05 MHz the line drops from 110 to 90.
     */
    final XYSeries thresholdValues = new XYSeries("Hranicni hodnoty");
    final XYSeries seriesN = new XYSeries("N");
    final XYSeries seriesL = new XYSeries("L");
    final JFreeChart chart;

    public ChartInterference() throws InterruptedException {

        this.setIconImage(UniversalMethods.getIcon());

        this.setTitle("Graf hodnot");

        //hranicne hodnoty
        thresholdValues.add(0.009, 110);
        thresholdValues.add(0.05, 110);
        thresholdValues.add(0.05, 90);
        thresholdValues.add(0.15, 80);
        thresholdValues.add(0.15, 66);
        thresholdValues.add(0.5, 56);
        thresholdValues.add(5, 56);
        thresholdValues.add(5, 60);
        thresholdValues.add(30, 60);

        // The order in which series are added sets the renderer indices used below: 0 is the
        // limits, 1 is N and 2 is L.
        XYSeriesCollection dataset = new XYSeriesCollection();
        dataset.addSeries(thresholdValues);
        dataset.addSeries(seriesN);
        dataset.addSeries(seriesL);

        //Vytvoreni caroveho grafu s kartezskou souradnou soustavou
        chart = ChartFactory.createXYLineChart("9 kHz - 30 MHz", //nadpis
                "frekvence", //popisek osy x
                "zisk", //popisek osy y
                dataset, // XYDataset
                PlotOrientation.VERTICAL, //orientace
                false, // vypis legendy, false->nevypisujeme
                true, // generovat tooltipy
                false);  // generovat URL
        

        XYPlot plot = chart.getXYPlot();
        // A log scale needs positive x values, and the range set below pins it to 0.009–30 MHz
        // instead of following the data bounds.
        LogarithmicAxis osaX = new LogarithmicAxis("f [MHz]");
        NumberAxis osaY = new NumberAxis("dB(μV)");
        plot.setDomainAxis(osaX);                
        plot.setRangeAxis(osaY);                
        plot.setBackgroundPaint(Color.white);
        plot.setOutlinePaint(Color.black);
        plot.setDomainGridlinePaint(Color.gray);
        plot.setRangeGridlinePaint(Color.gray);        
        osaX.setRange(0.009, 30);
        osaY.setRange(-10, 130);

        chart.setBackgroundPaint(Color.white);
        XYItemRenderer renderer = chart.getXYPlot().getRenderer();        
        renderer.setSeriesPaint(0, Color.red);
        renderer.setSeriesPaint(1, Color.blue);
        renderer.setSeriesPaint(2, Color.magenta);
        // Only the limit curve gets an explicit 1-pixel stroke; N and L keep the renderer's
        // default.
        renderer.setSeriesStroke(0, new BasicStroke(1));


        ChartPanel chartPanel = new ChartPanel(chart);
        setContentPane(chartPanel);
    }

    public void addValueN(double x, double y) { //prida hodnotu do grafu Nuly
        seriesN.add(x, y);
    }
    
    public void addValueL(double x, double y) { //prida hodnotu do grafu Fáze
        seriesL.add(x, y);
    }
    
    public void saveImage(String name) throws IOException { //ulozi obrazek grafu se zadanym nazvem
        // The path is relative to the working directory and no extension is added, so the name
        // should end in .png. If ./grafy cannot be written to, the IOException reaches the caller.
        ChartUtilities.saveChartAsPNG(new File("./grafy/" + name), chart, 683, 384);
    }
}

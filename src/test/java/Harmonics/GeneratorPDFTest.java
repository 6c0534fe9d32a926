/*
 * Checks that the above-25 W harmonics protocol prints the order-3 limit it is given. That limit
 * is 30 % times a power factor of 0.9, which is 27.0.
 */
package Harmonics;

import static org.junit.Assert.assertTrue;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import java.io.File;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;

public class GeneratorPDFTest {

    @After
    public void removeTheReport() {
        // Deleting the report after each test keeps a later test from reading a stale file.
        new File("./temp/protokol.pdf").delete();
    }

    @Test
    public void theReportAbove25WShowsTheOrder3LimitForTheMeasuredPowerFactor() throws Exception {
        double[] limits = new double[20];
        Arrays.fill(limits, 3.0);
        // Index 1 is read here as order 3: 30 × 0.9 = 27.0, and every other order gets 3.0.
        limits[1] = 30.0 * 0.9;

        new GeneratorPDF().createPdfOver25W("Novak", "Pardubice", "Lampe B", 0.9, new double[20], limits);

        String page = PdfTextExtractor.getTextFromPage(new PdfReader("./temp/protokol.pdf"), 1);
        // The extracted text must hold a line that starts with the order number 3 followed by its
        // limit 27.0.
        assertTrue(page, page.contains("\n3 27.0 "));
    }
}

/*
 * Builds a fixed-layout EMC test report PDF at ./temp/protokol.pdf, containing a header table, the
 * test details and three chart images for 0 %, 10 % and 100 % load. The same object is registered
 * as the writer's page event handler, so onEndPage stamps a page number on each finished page.
 * createHeaderTable is called once, and its table is added on the first page and again after the
 * page break. actualDate supplies the date shown in that table.
 */
package Interference;

import com.itextpdf.text.BadElementException;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.ColumnText;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfPageEventHelper;
import com.itextpdf.text.pdf.PdfWriter;
import com.itextpdf.text.pdf.draw.LineSeparator;

import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class GeneratorPDF extends PdfPageEventHelper {

    public static final String PROTOCOL_TITLE = "Messprotokol EMV";
    protected Phrase footer;

    public void createPdf(String deviceName, String personName, String imagePath0, String imagePath10, String imagePath100) throws IOException, DocumentException {

        footer = new Phrase("**** Footer ****");
        
        // The font is loaded from a path relative to the working directory, uses Identity-H
        // encoding and is embedded, so the headings containing ü render. Phrases without an
        // explicit font use iText's default font.
        BaseFont bf = BaseFont.createFont("./fonts/ARIALUNI.TTF",
                BaseFont.IDENTITY_H,
                BaseFont.EMBEDDED);

        Document document = new Document();
        // Overwrites any earlier report at the same path; the temp folder must already exist.
        PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream("./temp/protokol.pdf"));
        // Registered before any content is added, so onEndPage runs for every page, including the
        // first.
        writer.setPageEvent(this);
        document.open();
        // The document is closed even when a chart is missing, so the file is not left open.
        try {
            PdfPTable headerTable = createHeaderTable(personName);
            document.add(headerTable);        
            document.add(new Paragraph("Testobjekt: " + deviceName));
            document.add(new LineSeparator(0.5f, 100, null, Element.ALIGN_LEFT, -5));
            document.add(new Paragraph("\n"));
        

            Paragraph p = new Paragraph();        
            p.add(new Phrase("Prüfdaten\n\n", new Font(bf, 17, Font.BOLD)));
            p.add(new Phrase("Prüfart: \n", new Font(bf,12, Font.BOLD)));
            p.add(new Phrase("Spektrummessungen\n\n"));
            p.add(new Phrase("Prüfmittel: \n", new Font(bf,12, Font.BOLD)));
            p.add(new Phrase("Spectrum Analyzer HP8563E\n"
                    + "Line Impedance Stabilisation Network HM6050-2 (das Band 10 kHz – 30 MHz)\n"
                    + "CDN-M2/M3N (das Band 30 MHz – 300 MHz)\n"
                    + "Notebook mit der Software Multimon\n\n"));
            p.add(new Phrase("Prüfparameter: \n", new Font(bf,12, Font.BOLD)));
            p.add(new Phrase("Spektrum gemssene mit Spitzendetektor\n\n\n"));
            document.add(p);

            document.add(new Phrase("Ergebnis\n", new Font(bf, 17, Font.BOLD)));
            document.add(new Paragraph("Leistung 0 % - N+L", new Font(bf, 15)));
            Image image0 = Image.getInstance(imagePath0);
            // Scales proportionally into a 1000×290 box. For a 683×384 chart the height bound
            // wins, giving about 516×290 points, which fits inside the default page's margins.
            image0.scaleToFit(1000f, 290f);
            document.add(image0);
            // Starts the second page, which repeats the same header table before the 10 % and 100
            // % charts.
            document.newPage();
            document.add(headerTable);
            Image image10 = Image.getInstance(imagePath10);
            image10.scaleToFit(1000f, 290f);
            document.add(new Paragraph("Leistung 10 % - N+L", new Font(bf, 15)));
            document.add(image10);
            Image image100 = Image.getInstance(imagePath100);
            image100.scaleToFit(1000f, 290f);
            document.add(new Paragraph("\nLeistung 100 % - N+L", new Font(bf, 15)));
            document.add(image100);
        } finally {
            document.close();
        }
    }

    public void onEndPage(PdfWriter writer, Document document) {
        PdfContentByte cb = writer.getDirectContent();        
        // Writes " n/2 " 20 points below the bottom margin near the right edge. The total is a
        // fixed 2, not counted from the document.
        ColumnText.showTextAligned(cb, Element.ALIGN_UNDEFINED, new Phrase(String.format(" %d/2 ", writer.getPageNumber())), document.right() - 2, document.bottom() - 20, 0);
    }

    public PdfPTable createHeaderTable(String jmeno) throws DocumentException, BadElementException, MalformedURLException, IOException {
        PdfPTable table = new PdfPTable(3);
        table.setWidthPercentage(100);
        // Relative widths of 1:2:2 give the columns 20 %, 40 % and 40 % of the full width.
        table.setWidths(new int[]{1, 2, 2});
        table.setSpacingAfter(10);       


        Image logo = Image.getInstance("./img/steinel_logo.png");
        logo.scaleToFit(100, 90);
        PdfPCell cellLogo = new PdfPCell(logo);
        // Logo and title each span three rows, so the three cells that follow stack in the third
        // column, one per row: date, place, author.
        cellLogo.setRowspan(3);
        cellLogo.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cellLogo.setHorizontalAlignment(Element.ALIGN_CENTER);
        table.addCell(cellLogo);

        PdfPCell cellTitle = new PdfPCell(new Phrase(PROTOCOL_TITLE));
        cellTitle.setRowspan(3);
        cellTitle.setHorizontalAlignment(Element.ALIGN_CENTER);
        cellTitle.setVerticalAlignment(Element.ALIGN_MIDDLE);
        table.addCell(cellTitle);

        PdfPCell cellDate = new PdfPCell(new Phrase("Datum: " + actualDate()));
        // Three fixed 33-point rows make the header about 99 points tall.
        cellDate.setFixedHeight(33f);
        cellDate.setPadding(10);
        cellDate.setVerticalAlignment(Element.ALIGN_MIDDLE);
        table.addCell(cellDate);  

        
        PdfPCell cellOrtAbt = new PdfPCell(new Phrase("Ort/Abt.: Pardubice"));
        cellOrtAbt.setFixedHeight(33f);
        cellOrtAbt.setPadding(10);
        cellOrtAbt.setVerticalAlignment(Element.ALIGN_MIDDLE);
        table.addCell(cellOrtAbt);
        
        PdfPCell cellVerfasser = new PdfPCell(new Phrase("Verfasser: " + jmeno));
        cellVerfasser.setFixedHeight(33f);
        cellVerfasser.setPadding(10); // dané paddingy ve všech směrech
        cellVerfasser.setVerticalAlignment(Element.ALIGN_MIDDLE);
        table.addCell(cellVerfasser);
        
        return table;
    }

    /**
     * Formats today's date as dd.MM.yyyy, with zero-padded day and month, in the default time
     * zone.
     */
    private String actualDate() {                       
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");        
        return sdf.format(cal.getTime());
    }
}

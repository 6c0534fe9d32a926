/*
 * Produces a harmonic-current test report as a PDF with iText, written to ./temp/protokol.pdf
 * relative to the working directory. Each of the two public entry points opens a Document and
 * builds three tables through the create* helpers. It then adds them in order with a test-object
 * line, a horizontal rule and a power or power-factor line, and closes the document. Both reports
 * share the header table (logo, title, date, place, author) and the grey info box, but they use
 * different value tables. One derives absolute mA limits from per-watt factors and the input
 * power; the other compares percentages against limits passed in by the caller.
 */
package Harmonics;

import MainWindow.UniversalMethods;

import com.itextpdf.text.BadElementException;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;
import com.itextpdf.text.pdf.draw.LineSeparator;

import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.net.MalformedURLException;

public class GeneratorPDF {

	/**
	 * Supplies the date printed in the header table; it is created once per generator and reused
	 * for every report.
	 */
	UniversalMethods uniMethods = new UniversalMethods();

	/**
	 * Writes the report for inputs of at most 25 W, replacing any earlier file at the same path.
	 * values must hold at least 19 measured currents, one per odd order from 3 to 39. power is
	 * both printed and used to scale the per-watt limits.
	 */
	public void createPdfUnder25W(String lastname, String place, String testobjekt, double power, double[] values)
			throws IOException, DocumentException {

		// Step 1
		Document document = new Document();
		// Step 2
		PdfWriter.getInstance(document, new FileOutputStream("./temp/protokol.pdf"));
		// Step 3
		document.open();
		// Table for header
		PdfPTable tableHeader = createTableHeader(lastname, place, "Grenzwerte f\u00fcr\n\n Oberschwingungsstr\u00f6me\n\nEN 61000-3-2\nunter 25W");
		
		// The heading passed here contains the ≤ sign, which the helper draws with the embedded
		// font it loads rather than the document's default font.
		PdfPTable tableEingangswirkleistung = createTableEingangswirkleistung("Eingangswirkleistung \u2264 25W:", "\nBeleuchtungseinrichtungen mit einer Eingangswirkleistung \u2264 25W m\u00fcssen eine der beiden folgenden Anforderungen erf\u00fcllen \n(Tabelle 3, Spalte 2 Grenzwerte f\u00fcr Ger\u00e4te der Klasse D EN 61000-3-2)");

		// The limits are recomputed from power inside the helper, so the same power value is both
		// used for the pass/fail marks and printed below.
		PdfPTable tableValues = createTableValues(power, values);

		// Step 4
		document.add(tableHeader); //tabulka 
		// Uses the document's default font, unlike the tables, which use the embedded font.
		document.add(new Paragraph("Testobjekt: " + testobjekt));
		// Draws a 0.5 pt rule across 100 % of the width, offset 5 pt below the baseline, between
		// the object name and the info box.
		document.add(new LineSeparator(0.5f,100, null, 0, -5));
		document.add(tableEingangswirkleistung);
		// Printed with plain string concatenation, so a power of 10 appears as "10.0" with no
		// rounding.
		document.add(new Paragraph("Leistung in W = " + power));
		// Must come before close() below, which completes the file; nothing can be added after it.
		document.add(tableValues);

		// Step 5
		document.close();
		// generate a PDF at the specified location
	}

	/**
	 * Writes the report for inputs above 25 W to the same path. values and thresholdPercent are
	 * compared element by element over 20 rows, so each needs at least 20 entries. powerFactor
	 * only scales the order-3 limit and is printed in the line above the table.
	 */
	public void createPdfOver25W(String lastname, String place, String testobjekt, double powerFactor, double[] values, double[] thresholdPercent)
			throws IOException, DocumentException {

		// Create Font ARIALUNI
		BaseFont bf = BaseFont.createFont("./fonts/ARIALUNI.TTF", BaseFont.IDENTITY_H, BaseFont.EMBEDDED);

		// Step 1
		Document document = new Document();
		// Step 2
		PdfWriter.getInstance(document, new FileOutputStream("./temp/protokol.pdf"));
		// Step 3
		document.open();
		// Header Table
		PdfPTable tableHeader = createTableHeader(lastname, place, "Grenzwerte f\u00fcr\n\n Oberschwingungsstr\u00f6me\n\nEN 61000-3-2");
		
		// Same grey-box helper as the 25 W report, here with the text for the relative-limit
		// table.
		PdfPTable tableEingangswirkleistung = createTableEingangswirkleistung("Eingangswirkleistung > 25W:", "\nBeleuchtungseinrichtungen mit einer Eingangswirkleistung > 25W d\u00fcrfen die Oberschwingungsstr\u00f6me die in der unten stehenden Tabelle angegebenen relativen Grenzwerte nicht \u00fcberschreiten (Tabelle 2 Grenzwerte f\u00fcr Ger\u00e4te der Klasse C EN 61000-3-2)");

		// Unlike the 25 W report, the pass/fail limits come in ready-made through thresholdPercent
		// instead of being computed here.
		PdfPTable tableValues = createTableValues2(powerFactor, values, thresholdPercent);
		
		// Step 4
		document.add(tableHeader); //tabulka 
		document.add(new Paragraph("Testobjekt: " + testobjekt));
		document.add(new LineSeparator(0.5f,100, null, 0, -5));
		document.add(tableEingangswirkleistung);
		// The λ symbol needs the embedded font bf loaded above; a plain Paragraph would use the
		// default font.
		document.add(new Paragraph("Leistungsfaktor \u03bb in % = " + powerFactor, new com.itextpdf.text.Font(bf, 12)));
		document.add(tableValues);

		// Step 5
		document.close();
		// generate a PDF at the specified location
	}

	/**
	 * Builds a 3-column header with widths in the ratio 1:2:2 across the full page width. iText
	 * fills cells left to right, row by row. The logo and title each span three rows in columns 1
	 * and 2, so the next three cells (date, place, author) stack in column 3 as rows 1 to 3.
	 * Changing the add order would shift them. It throws if the logo image cannot be read.
	 */
	public PdfPTable createTableHeader(String lastname, String place, String title)
			throws DocumentException, BadElementException, MalformedURLException, IOException {
		//Hlavni TABLE
		PdfPTable table = new PdfPTable(3);
		table.setWidthPercentage(100);
		table.setWidths(new int[] { 1, 2, 2 });
		table.setSpacingAfter(10);
		
		//pridani LOGO 	
		Image logo = Image.getInstance("./img/steinel_logo.png");
		// Fits the logo inside 100 by 90 points while keeping its aspect ratio.
		logo.scaleToFit(100, 90);

		//PdfPCell for LOGO		
		PdfPCell cellLogo = new PdfPCell(logo);
		cellLogo.setRowspan(3);
		cellLogo.setVerticalAlignment(Element.ALIGN_MIDDLE);
		cellLogo.setHorizontalAlignment(Element.ALIGN_CENTER);
		table.addCell(cellLogo);
		
		// Second PdfPCell for the title.	
		PdfPCell cellTitle = new PdfPCell(new Phrase(title));
		cellTitle.setRowspan(3);
		cellTitle.setHorizontalAlignment(Element.ALIGN_CENTER);
		cellTitle.setVerticalAlignment(Element.ALIGN_MIDDLE);
		table.addCell(cellTitle);
		
		//pridani Bunek s informacemi
		PdfPCell cellDate = new PdfPCell(new Phrase("Datum: " + uniMethods.getDate()));
		// The three info rows are 33 pt each, 99 pt in total, which leaves room for the logo of at
		// most 90 pt in the row-spanning cell.
		cellDate.setFixedHeight(33);
		cellDate.setPadding(10);
		cellDate.setVerticalAlignment(Element.ALIGN_MIDDLE);
		table.addCell(cellDate);
		
		PdfPCell cellOrtAbt = new PdfPCell(new Phrase("Ort/Abt.: " + place));
		cellOrtAbt.setFixedHeight(33);
		cellOrtAbt.setPadding(10);
		cellOrtAbt.setVerticalAlignment(Element.ALIGN_MIDDLE);
		table.addCell(cellOrtAbt);
		
		PdfPCell cellVerfasser = new PdfPCell(new Phrase("Verfasser: " + lastname));
		cellVerfasser.setFixedHeight(33);
		cellVerfasser.setPadding(10);
		cellVerfasser.setVerticalAlignment(Element.ALIGN_MIDDLE);
		table.addCell(cellVerfasser);
		
		return table;
	}
	
	/**
	 * Builds a one-cell grey box that shows nadpis in bold followed by popis in regular weight,
	 * both at 12 pt in the embedded font. The font file is loaded again on every call.
	 */
	public PdfPTable createTableEingangswirkleistung(String nadpis, String popis) throws DocumentException, IOException {
		
		BaseColor LIGHT_GREY = new BaseColor(230, 230, 230);
	
		// Create Font ARIALUNI
		BaseFont bf = BaseFont.createFont("./fonts/ARIALUNI.TTF", BaseFont.IDENTITY_H, BaseFont.EMBEDDED);
		
//TABULKA
		PdfPTable table = new PdfPTable(1);
		table.setWidthPercentage(100);
		table.setSpacingBefore(20);
		table.setSpacingAfter(10);
		
//PHRASE		
		Paragraph p = new Paragraph();
		p.add(new Phrase(nadpis,new com.itextpdf.text.Font(bf, 12, com.itextpdf.text.Font.BOLD)));
		p.add(new Phrase(popis,new com.itextpdf.text.Font(bf, 12)));

		
//PdfPCell
		PdfPCell cell = new PdfPCell();
		// addElement switches the cell to composite mode, so the paragraph keeps its own fonts and
		// cell-level text alignment does not apply.
		cell.addElement(p);
		cell.setPaddingTop(5);
		cell.setPaddingLeft(10);
		cell.setPaddingBottom(10);
		cell.setBackgroundColor(LIGHT_GREY);
		// Sets a 1.5 pt border on all four sides of the box.
		cell.setBorderWidth(1.5f);
		table.addCell(cell);
		
		return table;
		
	}
	

	/**
	 * Builds the table for inputs of at most 25 W: two header rows, then 19 data rows for the odd
	 * orders 3 to 39. The columns hold the order, the per-watt factor, the measured value, factor
	 * × power rounded to 4 places, the fixed zulassinger value, and an X under Ja or Nein.
	 * Example: with power 10, order 3 gives 3.4 × 10 = 34.0; a measured 30 puts the X under Ja,
	 * while a measured 34 or more puts it under Nein.
	 */
	public PdfPTable createTableValues(double power, double[] values)
			throws DocumentException, IOException {
		


		// The order printed in column 1 starts at 3 and grows by 2 after each row, so row 19 shows
		// 39.
		int harmonicOrder = 3;
		// Holds one factor per row, read at index radek - 1; the 19 entries match the 19 loop
		// rows.
		double[] referenceCurrentPerWatt = { 3.400, 1.900, 1.000, 0.500, 0.350, 0.296, 0.257, 0.226, 0.203, 0.183,
											 0.167, 0.154, 0.143, 0.133, 0.124, 0.117, 0.110, 0.104, 0.099 };

		// Printed in column 5, rounded to 3 places; it takes no part in the Ja/Nein decision.
		double[] zulassinger = { 2300.000, 1140.000, 770.000, 400.000, 330.000, 210.000, 150.000, 132.353, 118.421, 107.143,
								 97.826,   90.000,   83.333,  77.586,  72.581,  68.182,  64.286,  60.811,  57.692 };
		
		// calculate maximum current value for each harmonic order
		double[] thresholdHarmonics = new double[19];
		// Each limit equals the column-4 value before rounding; the comparison uses the unrounded
		// product.
		for (int i = 0; i < thresholdHarmonics.length; i++) {
			thresholdHarmonics[i] = referenceCurrentPerWatt[i] * power;
		}


		// Create Font ARIALUNI
		BaseFont bf = BaseFont.createFont("./fonts/ARIALUNI.TTF", BaseFont.IDENTITY_H, BaseFont.EMBEDDED);
		

//TABULKA
		PdfPTable table = new PdfPTable(7);
		table.setWidthPercentage(100);
		table.setWidths(new int[] { 1, 1, 1, 1, 1, 1, 1 });
		table.setSpacingBefore(10);
		
		
				
// PRVNI RADEK V TABULCE

		//CELLY		
		PdfPCell cell1 = new PdfPCell(new Paragraph("Oberschwingungsordnung", new com.itextpdf.text.Font(bf, 10)));
		cell1.setVerticalAlignment(Element.ALIGN_MIDDLE);
		cell1.setHorizontalAlignment(Element.ALIGN_CENTER);
		// Only the top, left and right borders are drawn, so this cell and the "n" cell beneath it
		// read as one two-row cell.
		cell1.setBorder(Rectangle.TOP | Rectangle.LEFT | Rectangle.RIGHT);
		cell1.setBorderWidthTop(2);
		cell1.setBorderWidthLeft(2);
		table.addCell(cell1);

		PdfPCell cell2 = new PdfPCell(new Phrase("Zul\u00e4ssiger H\u00f6chstwert je Watt", new com.itextpdf.text.Font(bf, 10)));
		cell2.setVerticalAlignment(Element.ALIGN_MIDDLE);
		cell2.setHorizontalAlignment(Element.ALIGN_CENTER);
		// Columns 2 to 5 span both header rows, so the second header row needs cells only for
		// columns 1, 6 and 7.
		cell2.setRowspan(2);
		cell2.setBorderWidthTop(2);
		cell2.setBorderWidthBottom(2);
		table.addCell(cell2);

		PdfPCell cell31 = new PdfPCell(new Phrase("Gemessener Wert\nin mA\n[absolut]", new com.itextpdf.text.Font(bf, 10)));
		cell31.setPaddingBottom(5);
		cell31.setVerticalAlignment(Element.ALIGN_MIDDLE);
		cell31.setHorizontalAlignment(Element.ALIGN_CENTER);
		cell31.setRowspan(2);
		cell31.setBorderWidthTop(2);
		cell31.setBorderWidthBottom(2);
		table.addCell(cell31);

		PdfPCell cell41 = new PdfPCell(new Phrase("Berechneter H\u00f6chstwert in mA", new com.itextpdf.text.Font(bf, 10)));
		cell41.setVerticalAlignment(Element.ALIGN_MIDDLE);
		cell41.setHorizontalAlignment(Element.ALIGN_CENTER);
		cell41.setRowspan(2);
		cell41.setBorderWidthTop(2);
		cell41.setBorderWidthBottom(2);
		table.addCell(cell41);

		PdfPCell cell51 = new PdfPCell(new Phrase("Zul\u00e4ssiger H\u00f6chstwert in mA", new com.itextpdf.text.Font(bf, 10)));
		cell51.setVerticalAlignment(Element.ALIGN_MIDDLE);
		cell51.setHorizontalAlignment(Element.ALIGN_CENTER);
		cell51.setRowspan(2);
		cell51.setBorderWidthTop(2);
		cell51.setBorderWidthBottom(2);
		table.addCell(cell51);

		PdfPCell cell61 = new PdfPCell(new Phrase("Norm erf\u00fcllt", new com.itextpdf.text.Font(bf, 10)));
		// Spans columns 6 and 7, above the Ja and Nein cells of the second header row.
		cell61.setColspan(2);
		cell61.setVerticalAlignment(Element.ALIGN_MIDDLE);
		cell61.setHorizontalAlignment(Element.ALIGN_CENTER);
		cell61.setBorder(Rectangle.TOP | Rectangle.LEFT | Rectangle.RIGHT);
		cell61.setBorderWidthTop(2);
		cell61.setBorderWidthRight(2);
		table.addCell(cell61);
		
// DRUHY RADEK V TABULCE
		PdfPCell cell71 = new PdfPCell(new Paragraph("n", new com.itextpdf.text.Font(bf, 10, com.itextpdf.text.Font.ITALIC)));
		cell71.setVerticalAlignment(Element.ALIGN_MIDDLE);
		cell71.setHorizontalAlignment(Element.ALIGN_CENTER);
		cell71.setBorder(Rectangle.BOTTOM | Rectangle.LEFT | Rectangle.RIGHT);
		cell71.setBorderWidthBottom(2);
		cell71.setBorderWidthLeft(2);
		table.addCell(cell71);

		PdfPCell cell12 = new PdfPCell(new Phrase("Ja", new com.itextpdf.text.Font(bf, 10)));
		cell12.setVerticalAlignment(Element.ALIGN_MIDDLE);
		cell12.setHorizontalAlignment(Element.ALIGN_CENTER);
		cell12.setBorderWidthBottom(2);
		table.addCell(cell12);

		PdfPCell cell13 = new PdfPCell(new Phrase("Nein", new com.itextpdf.text.Font(bf, 10)));
		cell13.setVerticalAlignment(Element.ALIGN_MIDDLE);
		cell13.setHorizontalAlignment(Element.ALIGN_CENTER);
		cell13.setBorder(Rectangle.TOP | Rectangle.BOTTOM | Rectangle.RIGHT);
		cell13.setBorderWidthBottom(2);
		cell13.setBorderWidthRight(2);
		table.addCell(cell13);


		// pridani hodnot do PdfPCell
		for (int radek = 1; radek <= 19; radek++) {
			// Builds row radek cell by cell. values[radek - 1] is read in columns 3, 6 and 7, so
			// an array shorter than 19 throws ArrayIndexOutOfBoundsException.
			for (int sloupec = 1; sloupec <= 7; sloupec++) {
				PdfPCell cell11;
				String cellContent;
				switch (sloupec) {
				case 1:
					cellContent = Integer.toString(harmonicOrder);
					cell11 = new PdfPCell(new Phrase(cellContent));
					break;
				case 2:
					cellContent = Double.toString(referenceCurrentPerWatt[radek - 1]);
					cell11 = new PdfPCell(new Phrase(cellContent));
					break;
				case 4:
					cellContent = Double.toString(round(referenceCurrentPerWatt[radek - 1] * power, 4));
					cell11 = new PdfPCell(new Phrase(cellContent));
					break;
				case 5:
					cellContent = Double.toString(round(zulassinger[radek - 1], 3));
					cell11 = new PdfPCell(new Phrase(cellContent));
					break;
				// A value strictly below the limit counts as passing; a value equal to the limit
				// goes to Nein in column 7.
				case 6:
					//porovnani hodnoty kontroly s hodnotou ktera je pod limitem
					if (values[radek - 1] < thresholdHarmonics[radek - 1])
						cellContent = "X";
					else
						cellContent = "";
					
					cell11 = new PdfPCell(new Phrase(cellContent));
					break;
				// This is the complement of column 6, so each row gets exactly one X, except for a
				// NaN value, which fails both comparisons and marks neither.
				case 7:
					//porovnani hodnoty kontroly s hodnotou ktera je pod limitem
					if (values[radek - 1] >= thresholdHarmonics[radek - 1])
						cellContent = "X";
					else
						cellContent = "";
					
					cell11 = new PdfPCell(new Phrase(cellContent));
					break;
				// The default branch handles column 3, the measured value, which is printed
				// unrounded.
				default:
					cell11 = new PdfPCell(new Phrase(Double.toString(values[radek - 1])));
					break;
				}
				cell11.setVerticalAlignment(Element.ALIGN_MIDDLE);
				cell11.setHorizontalAlignment(Element.ALIGN_CENTER);
				cell11.setBorder(Rectangle.BOTTOM | Rectangle.LEFT | Rectangle.RIGHT);
				
				// The outer frame is 2 pt: the left edge of column 1, the right edge of column 7
				// and the bottom of the last row. Inner cells get a 0.5 pt left line. Each cell
				// draws only its bottom, left and right sides, so the row above supplies each top
				// line.
				if (sloupec == 1) {
					if (radek == 19) {
						cell11.setBorderWidthLeft(2);
						cell11.setBorderWidthBottom(2);
					} else
						cell11.setBorderWidthLeft(2);
				} else if (sloupec == 7) {
					if (radek == 19) {
						cell11.setBorderWidthRight(2);
						cell11.setBorderWidthBottom(2);
					} else
						cell11.setBorderWidthRight(2);
				} else if (radek == 19)
					cell11.setBorderWidthBottom(2);
				else
					cell11.setBorderWidthLeft(0.5f);

				// The fixed 24 pt height keeps all data rows equal whatever their content.
				cell11.setFixedHeight(24);
				table.addCell(cell11);
			}

			// Advances the order only after the whole row has been written.
			harmonicOrder += 2;
		}
		return table;
	}

	
	//create Table for Eingangswirkleistung > 25W
	public PdfPTable createTableValues2(double powerFactor, double[] values, double[] thresholdPercent)
			throws DocumentException, IOException {
		


		// The table for inputs above 25 W has five columns and 20 data rows. Row 1 is labelled
		// order 2. harmonicOrder starts at 1 and is first read in row 2, by which time it has
		// grown to 3, so rows 2 to 20 show 3 to 39. thresholdValues is only printed; the Ja/Nein
		// marks compare values with thresholdPercent.
		int harmonicOrder = 1;
		// These are the limits printed in column 2, one per row. Index 1 (order 3) is multiplied
		// by powerFactor before printing.
		int[] thresholdValues = { 2,   30,   10,  7,  5,  3,  3,  3,  3,  3,  
								  3,   3,    3,  3,  3,  3,  3,  3,  3,  3 };
		


		// Create Font ARIALUNI
		BaseFont bf = BaseFont.createFont("./fonts/ARIALUNI.TTF", BaseFont.IDENTITY_H, BaseFont.EMBEDDED);
		

//TABULKA
		PdfPTable table = new PdfPTable(5);
		// Sets five columns of equal width across the full page.
		table.setWidthPercentage(100);
		table.setWidths(new int[] { 1, 1, 1, 1, 1});
		table.setSpacingBefore(10);
		
		
				
// PRVNI RADEK V TABULCE

		//CELLY		
		PdfPCell cell1 = new PdfPCell(new Paragraph("Oberschwingungsordnung", new com.itextpdf.text.Font(bf, 8.5f)));
		cell1.setVerticalAlignment(Element.ALIGN_MIDDLE);
		cell1.setHorizontalAlignment(Element.ALIGN_CENTER);
		cell1.setBorder(Rectangle.TOP | Rectangle.LEFT | Rectangle.RIGHT);
		cell1.setBorderWidthTop(2);
		cell1.setBorderWidthLeft(2);
		cell1.setFixedHeight(10);
		table.addCell(cell1);

		PdfPCell cell2 = new PdfPCell(new Phrase("Oberschwingungsstrom\nMax-Wert in %", new com.itextpdf.text.Font(bf, 9)));
		cell2.setVerticalAlignment(Element.ALIGN_MIDDLE);
		cell2.setHorizontalAlignment(Element.ALIGN_CENTER);
		cell2.setRowspan(2);
		cell2.setBorderWidthTop(2);
		cell2.setBorderWidthBottom(2);
		table.addCell(cell2);

		PdfPCell cell31 = new PdfPCell(new Phrase("Oberschwingungsstrom\nIst-Wert in %", new com.itextpdf.text.Font(bf, 9)));
		cell31.setPaddingBottom(5);
		cell31.setVerticalAlignment(Element.ALIGN_MIDDLE);
		cell31.setHorizontalAlignment(Element.ALIGN_CENTER);
		cell31.setRowspan(2);
		cell31.setBorderWidthTop(2);
		cell31.setBorderWidthBottom(2);
		table.addCell(cell31);

		PdfPCell cell6 = new PdfPCell(new Phrase("Norm erf\u00fcllt", new com.itextpdf.text.Font(bf, 9)));
		cell6.setColspan(2);
		cell6.setVerticalAlignment(Element.ALIGN_MIDDLE);
		cell6.setHorizontalAlignment(Element.ALIGN_CENTER);
		cell6.setBorder(Rectangle.TOP | Rectangle.LEFT | Rectangle.RIGHT);
		cell6.setBorderWidthTop(2);
		cell6.setBorderWidthRight(2);
		// Spans columns 4 and 5, above the Ja and Nein cells of the second header row.
		cell6.setFixedHeight(18);
		table.addCell(cell6);
		
// DRUHY RADEK V TABULCE
		PdfPCell cell7 = new PdfPCell(new Paragraph("n", new com.itextpdf.text.Font(bf, 10, com.itextpdf.text.Font.ITALIC)));
		cell7.setVerticalAlignment(Element.ALIGN_MIDDLE);
		cell7.setHorizontalAlignment(Element.ALIGN_CENTER);
		cell7.setBorder(Rectangle.BOTTOM | Rectangle.LEFT | Rectangle.RIGHT);
		cell7.setBorderWidthBottom(2);
		cell7.setBorderWidthLeft(2);
		cell7.setFixedHeight(25);
		table.addCell(cell7);

		PdfPCell cell12 = new PdfPCell(new Phrase("Ja", new com.itextpdf.text.Font(bf, 10)));
		cell12.setVerticalAlignment(Element.ALIGN_MIDDLE);
		cell12.setHorizontalAlignment(Element.ALIGN_CENTER);
		cell12.setBorderWidthBottom(2);
		cell7.setFixedHeight(25);
		table.addCell(cell12);

		PdfPCell cell13 = new PdfPCell(new Phrase("Nein", new com.itextpdf.text.Font(bf, 10)));
		cell13.setVerticalAlignment(Element.ALIGN_MIDDLE);
		cell13.setHorizontalAlignment(Element.ALIGN_CENTER);
		cell13.setBorder(Rectangle.TOP | Rectangle.BOTTOM | Rectangle.RIGHT);
		cell13.setBorderWidthBottom(2);
		cell13.setBorderWidthRight(2);
		cell7.setFixedHeight(25);
		table.addCell(cell13);
		


		// pridani hodnot do PdfPCell
		for (int radek = 1; radek <= 20; radek++) {
			// Columns 3 to 5 read values and thresholdPercent at radek - 1, so both need at least
			// 20 entries.
			for (int sloupec = 1; sloupec <= 5; sloupec++) {
				PdfPCell cell11;
				String cellContent;
				switch (sloupec) {
				case 1:
					//zvlastni vyjimka pro prvni radek tabulky
					if (radek == 1) {
						// Order 2 is a fixed label for the first row; harmonicOrder is not read
						// here.
						cellContent = Integer.toString(2);
						cell11 = new PdfPCell(new Phrase(cellContent));
					} else {
						cellContent = Integer.toString(harmonicOrder);
						cell11 = new PdfPCell(new Phrase(cellContent));
					}
					
					break;
				case 2:
					
					// Only order 3 is scaled by powerFactor; with 0.9 the cell shows 30 × 0.9 =
					// 27.0. Other rows print the integer limit.
					if (radek == 2) {
						cellContent = Double.toString(powerFactor * thresholdValues[radek - 1]);
						cell11 = new PdfPCell(new Phrase(cellContent));
					} else {
						cellContent = Integer.toString(thresholdValues[radek - 1]);
						cell11 = new PdfPCell(new Phrase(cellContent));
					}
					
					break;
				// Uses the same strict less-than rule as the 25 W table, but against
				// thresholdPercent. For example, a measured 2.5 against 3 puts the X here.
				case 4:
					//porovnani hodnoty kontroly s hodnotou ktera je pod limitem
					if (values[radek - 1] < thresholdPercent[radek - 1])
						cellContent = "X";
					else
						cellContent = "";
					
					cell11 = new PdfPCell(new Phrase(cellContent));
					break;
				// This is the complement of column 4, so each row gets one X unless the value is
				// NaN.
				case 5:
					//porovnani hodnoty kontroly s hodnotou ktera je pod limitem
					if (values[radek - 1] >= thresholdPercent[radek - 1])
						cellContent = "X";
					else
						cellContent = "";
					
					cell11 = new PdfPCell(new Phrase(cellContent));
					break;
				// The default branch handles column 3, the measured percentage, which is printed
				// unrounded.
				default:
					cell11 = new PdfPCell(new Phrase(Double.toString(values[radek - 1])));
					break;
				}
				cell11.setVerticalAlignment(Element.ALIGN_MIDDLE);
				cell11.setHorizontalAlignment(Element.ALIGN_CENTER);
				cell11.setBorder(Rectangle.BOTTOM | Rectangle.LEFT | Rectangle.RIGHT);
				
				// Uses the same frame rule as the 25 W table, with column 5 as the right edge and
				// row 20 as the last row.
				if (sloupec == 1) {
					if (radek == 20) {
						cell11.setBorderWidthLeft(2);
						cell11.setBorderWidthBottom(2);
					} else
						cell11.setBorderWidthLeft(2);
				} else if (sloupec == 5) {
					if (radek == 20) {
						cell11.setBorderWidthRight(2);
						cell11.setBorderWidthBottom(2);
					} else
						cell11.setBorderWidthRight(2);
				} else if (radek == 20)
					cell11.setBorderWidthBottom(2);
				else
					cell11.setBorderWidthLeft(0.5f);

				// The fixed 22 pt height keeps all 20 data rows equal whatever their content.
				cell11.setFixedHeight(22);
				table.addCell(cell11);
			}
			// Also advances after row 1, even though row 1 does not print it, which is why row 2
			// reads 3.
			harmonicOrder += 2;
		}
		return table;
	}

	

	/**
	 * Rounds x to the given number of decimal places, with halves rounded away from zero. new
	 * BigDecimal(double) takes the exact binary value of x. A product such as 0.296 × 7, whose
	 * double is close to but not exactly 2.072, comes out as 2.072 at 4 digits.
	 */
	private Double round(double x, int digits) {
		BigDecimal bd = new BigDecimal(x);
		bd = bd.setScale(digits, BigDecimal.ROUND_HALF_UP);
		// The result is boxed, and Double.toString then prints it with at least one decimal, for
		// example 34.0.
		return bd.doubleValue();
	}

}

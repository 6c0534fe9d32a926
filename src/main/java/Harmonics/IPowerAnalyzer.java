/*
 * Contract for analyzers: run a measurement chosen by an int method, and get or set a filename.
 */
package Harmonics;

import com.itextpdf.text.DocumentException;

import java.io.IOException;

public interface IPowerAnalyzer {

	void measurement(int method) throws InterruptedException, IOException, DocumentException;

	String getFilename();

	void setFilename(String filename);

}

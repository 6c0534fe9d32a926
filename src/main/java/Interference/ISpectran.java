package Interference;

import java.io.IOException;

public interface ISpectran {

	/**
	 * One sweep from 9 kHz to 30 MHz; type 0 measures line N into a fresh chart, 1 line L.
	 */
	void powerPeakMeas(int type) throws IOException, InterruptedException;

}

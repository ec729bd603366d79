package android.device;

/**
 * Stand-in for the Urovo PDA's ScanManager (android.device, built into the device's firmware): there
 * is no scanner hardware, so it only keeps whether the scanner is open, whether a decode is running
 * and the output mode. On the device a decoded code reaches the app as the "urovo.rcv.message"
 * broadcast with the extras "barocode" (byte[]) and "length" (int); without the hardware that
 * broadcast comes from whoever sends it (a test).
 */
public class ScanManager {

	private boolean open;
	private boolean decoding;
	private int outputMode;

	public void openScanner() {
		open = true;
	}

	/** The app asks for mode 0, in which codes come as the broadcast. */
	public void switchOutputMode(int mode) {
		outputMode = mode;
	}

	public void startDecode() {
		decoding = true;
	}

	public void stopDecode() {
		decoding = false;
	}
}

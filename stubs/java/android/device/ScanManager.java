package android.device;

/**
 * Stand-in for the Urovo PDA's ScanManager (android.device, built into the device's firmware): there
 * is no scanner hardware, so every call does nothing. On the device a decoded code reaches the app as
 * the "urovo.rcv.message" broadcast with the extras "barocode" (byte[]) and "length" (int); without
 * the hardware that broadcast comes from whoever sends it (a test).
 */
public class ScanManager {

	public void openScanner() {
	}

	public void closeScanner() {
	}

	/** The app asks for mode 0, in which codes come as the broadcast. */
	public void switchOutputMode(int mode) {
	}

	public void startDecode() {
	}

	public void stopDecode() {
	}
}

/*
 * Returns the adapter's power state from the Bluetooth system service.
 */
package com.device.state.toggle;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;

public class BluetoothStateChecker {

	/** BluetoothAdapter.STATE_*; STATE_OFF when the device has no adapter. */
	public static int getState(Context context) {
		BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
		BluetoothAdapter adapter = manager.getAdapter();
		// A device without Bluetooth hardware has no adapter, so it reports off rather than
		// failing.
		return adapter == null ? BluetoothAdapter.STATE_OFF : adapter.getState();
	}
}

/*
 * Estimates remaining battery time by summing per-component drain rates and dividing the reserved
 * battery by the total. A component adds drain only when the caller reports it as 1 and the device
 * profile from BatteryProfileManager does not report it as 1; auto-sync skips the profile check
 * and the screen term is always added. With no samples, fixed costs are used; with samples, fixed
 * costs and sample averages are blended by a weight that grows with the sample count. Fixed costs
 * are divided by the capacity ratio, so a larger battery lowers them proportionally.
 */
package com.sytadex.go.launcherex.power.estimate;

import android.content.Context;

import com.sytadex.go.launcherex.power.profile.BatteryProfileManager;

import java.util.ArrayList;
import java.util.Map;

public class PowerEstimator {
	/**
	 * Linear brightness factor: level 125 gives 2.0 + 1.25 = 3.25.
	 */
	public static double getLevelFactor(int brightnessLevelWhenListStart) {
			return 2.0 + brightnessLevelWhenListStart * 0.01;
		}
		
		/**
		 * Returns 0 when reservedBattery is not positive; otherwise the quotient is truncated and
		 * then incremented, so any positive reserve gives at least 1.
		 */
		public static int estimateDuration(Context context, int reservedBattery, int cpuFreqAvg, int wifiState, 
				int gprsState, int commModeState, int bluetoothState, int autoSync, int brightnessLevelWhenListStart, 
				double screenRatioWhenListStart, int gpsState, ArrayList<Map<String, Double>> list) {
			double componentDrain = 0.0; 
	        double drainRate = 0.0;
			// Capacity over 1800, so a capacity of 3600 gives 2.0 and halves every fixed cost.
			double capRatio = BatteryProfileManager.getCapacityRatio();
			// With blocksize 1, the sample weight below reduces to listsize squared over 500.
			double blocksize = 1;
	
			if (reservedBattery <= 0) return 0;
					   
		    // A level of -2 is replaced by 125 before the brightness factor is computed.
		    if (brightnessLevelWhenListStart == -2) {
		    	brightnessLevelWhenListStart = 125;
		    }
		    
		    // No samples: each enabled component adds its fixed cost divided by capRatio.
		    if (list == null || list.size() == 0) {
				if (BatteryProfileManager.getWifiState() != 1 && wifiState == 1) {	     
				     componentDrain += 0.008/capRatio;	     
				}
				if (BatteryProfileManager.getGprsState() != 1 && gprsState == 1) {
					 componentDrain += 0.008/capRatio;
				}
				if (BatteryProfileManager.getCommModeState() != 1 && commModeState == 1) {
					 componentDrain += 0.0027/capRatio;
				}
				if (BatteryProfileManager.getGpsState() != 1 && gpsState == 1) {
					 componentDrain += 0.024/capRatio;
				}
				if (BatteryProfileManager.getBluetoothState() != 1 && bluetoothState == 1) {
					 componentDrain += 0.008/capRatio;
				}
				if (autoSync == 1) {
					 componentDrain += 0.008/capRatio;
				}
				// The screen term has no state check; ratio 1.0 at level 125 and capRatio 1 adds
				// 0.00096 * 3.25 = 0.00312.
				componentDrain += 0.00096*screenRatioWhenListStart*getLevelFactor(brightnessLevelWhenListStart)/capRatio;
		    } else {
		    	int listsize = list.size();
		    	
		    	double syncRatio = 0.0;  
		    	double wifiRatio = 0.0;
		    	double gprsRatio = 0.0;
		    	double lightRatio = 0.0;
		    	double btRatio = 0.0;
		    	double syncTimeRatio = 0.0;
		    	double gpsStateRatio = 0.0;
		    	
		    	for (int i = 0; i < listsize; i++) {	    		
		    		Map<String, Double> temp = list.get(i);
		    		
		    		// Every sample map must hold all seven keys; a missing key makes get return
		    		// null, and unboxing it throws.
		    		syncRatio += temp.get("comm_mode");
		    		wifiRatio += temp.get("wifi");
		    		gprsRatio += temp.get("gprs");
		    		lightRatio += temp.get("brightness");
		    		btRatio += temp.get("bluetooth");
		    		syncTimeRatio += temp.get("autosync");
		    		gpsStateRatio += temp.get("gps");
		    	}
		    	
		    	// weight of the recorded samples against the fixed defaults
		    	double sampleWeight = Math.min(1, (listsize*listsize) / (blocksize*500));
		    	// For example, 10 samples give sampleWeight = 100 / 500 = 0.2, so the fixed cost keeps
		    	// weight 0.8 and the sample average gets 0.2; from 23 samples on, the samples alone count.
		    	if (BatteryProfileManager.getCommModeState() != 1 && commModeState == 1) {	    		
		    		
		    		componentDrain += 0.0027 * (1 - sampleWeight) / capRatio;
		    		// The sample average is not divided by capRatio, unlike the fixed part above
		    		// it.
		    		componentDrain += syncRatio / listsize * sampleWeight;
		    		
		    	}
		    	
		    	if (BatteryProfileManager.getGprsState() != 1 && gprsState == 1) {
		    		componentDrain += 0.008 * (1 - sampleWeight) / capRatio;
		    		componentDrain += gprsRatio / listsize * sampleWeight;
		    	}
		    	
		    	if (BatteryProfileManager.getGpsState() != 1 && gpsState == 1) {
		    		componentDrain += 0.024 * (1 - sampleWeight) / capRatio;
		    		componentDrain += gpsStateRatio / listsize * sampleWeight;
		    	}
		    	
		    	if (BatteryProfileManager.getWifiState() != 1 && wifiState == 1) {
		    		componentDrain += 0.008 * (1 - sampleWeight) / capRatio;
		    		componentDrain += wifiRatio / listsize * sampleWeight;
		    	}
		    	
		    	// The screen blend is added whatever the profile or caller states are.
		    	componentDrain += 0.00096 * screenRatioWhenListStart * getLevelFactor(brightnessLevelWhenListStart) * (1 - sampleWeight) / capRatio;
		    	componentDrain += lightRatio / listsize * sampleWeight;
		    	
		    	if (BatteryProfileManager.getBluetoothState() != 1 && bluetoothState == 1)  {  
		    		componentDrain += 0.008 * (1 - sampleWeight) / capRatio;
		    		componentDrain += btRatio / listsize * sampleWeight;
		    	}
		    	
		    	if (autoSync == 1) {
		    		componentDrain += 0.008 * (1 - sampleWeight) / capRatio;
		    		componentDrain += syncTimeRatio / listsize * sampleWeight;
		    	}		    		    	
		    }
		    
			// CPU base drain is always included: cpuFreqAvg 1000 at capRatio 1 adds 0.135 + 0.0027
			// = 0.1377.
			drainRate = componentDrain + ((cpuFreqAvg * 0.000135 + 0.0027) / capRatio);
		    
			// For example, reservedBattery 100 with drainRate 0.1377 gives 100 / 0.1377 ≈ 726.2,
			// truncated to 726, plus 1 gives 727.
			return (int)(reservedBattery/drainRate) + 1;
		}
}

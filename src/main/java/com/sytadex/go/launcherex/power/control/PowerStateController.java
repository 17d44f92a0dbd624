/*
 * Groups four static power-state entry points, each taking a Context; their bodies hold no
 * statements, so calls in any order have no effect.
 */
package com.sytadex.go.launcherex.power.control;

import android.content.Context;

public class PowerStateController {
	public static void initialize(Context context) {
		
    }
	
    public static void start(Context context) {
    	
    }
    
    public static void stop(Context context) {
    	
    }
    
    public static void reset(Context context) {
    	
    }
}

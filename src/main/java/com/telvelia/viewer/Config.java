/*
 * Mutable static settings shared across the app; 6*60*1000 makes timeOutInterval 360000.
 */
package com.telvelia.viewer;

public class Config {
	
    public static int pageCount = 12;
    public static boolean useTimer = false;
    public static boolean isTimeOut = false;    
    public static int timeOutInterval = 6*60*1000; 
    
    public static int reconnectInterval = 5000;
    

}

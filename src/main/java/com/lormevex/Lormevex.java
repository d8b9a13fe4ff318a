/*
 * Fills the shared static settings in AppDetail, then shows a splash screen and queues creation of
 * the main window on the AWT event thread. main sets every AppDetail value before constructing
 * Lormevex, so the values are in place before any window is built.
 */
package com.lormevex;

import com.lormevex.globals.AppDetail;
import com.lormevex.ui.MainFrame;
import com.lormevex.ui.SplashFrame;
import com.lormevex.utils.Utils;

import java.awt.Color;
import java.awt.EventQueue;

/**
 * Lormevex app 
 * 
 */
public class Lormevex
{
	/**
	 * Run App
	 */
	public static void main(String[] args) 
	{
		AppDetail.appName = "Lormevex";
		AppDetail.appSlug = "lormevex";
		AppDetail.appUrl = "http://app-site.example/?utm_source=app";
		AppDetail.appFreeLicenseUrl = "http://license-server.example/php/app2act.php?udid=YOUR_APP_ID";
		AppDetail.appProLicenseUrl = "http://app-site.example/upgrade/?utm_source=app";
		AppDetail.appHelpUrl = AppDetail.appUrl;
		AppDetail.bgColor = new Color(104, 184, 250);
		
		// The default is "windows", so any platform other than Mac also gets "windows".
		AppDetail.appPlatform = "windows";
		if (Utils.isWindows()) {
			AppDetail.appPlatform = "windows";
		} else if (Utils.isMac()) {
			AppDetail.appPlatform = "mac-os";
		}
		
		new Lormevex();
	}
	
	/**
	 * Shows the splash screen and builds the main window on the event thread
	 */
	public Lormevex() {
		// The splash is shown on the calling thread, before the main window's creation is queued.
		SplashFrame.getInstance().setVisible(true);
		
	    // Any exception while building the main window is printed and swallowed, not rethrown.
	    EventQueue.invokeLater(new Runnable() {
	        @Override
	        public void run() {
	          try {
	        	  MainFrame.getInstance();
	          } catch (Exception e) {
	            e.printStackTrace();
	          }
	        }
	      });
	}

}

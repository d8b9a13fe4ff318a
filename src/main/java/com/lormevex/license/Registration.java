/*
 * Shows a fixed-size Swing window for activating or verifying a license key and for requesting a
 * free key by name and email. On construction it reads the stored LICENSE_KEY through AppDetail
 * and switches between Activate and Verify modes. Submit then routes to Lic.register or
 * Lic.verifyLicense, and on success it fires a license-verified event and hands over to the main
 * frame. The AppDetail flags hasLicenseDetails and isLicenseVerified are shared state: they pick
 * the Submit route and decide whether closing the window shows the main frame or ends the process.
 * A one-second Swing timer locks the free-key button for ten minutes after a successful request.
 */
package com.lormevex.license;

import com.lormevex.events.Events;
import com.lormevex.globals.AppDetail;
import com.lormevex.globals.RemoteLogger;
import com.lormevex.globals.Statics;
import com.lormevex.ui.helpers.Browser;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.net.URLEncoder;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

public class Registration extends JFrame {
	private JTextField txtLicenseKey;
	JButton btnSubmit;
	JButton btnGetFreeLicenseKey;
	JLabel lblLicenseStatusMessage;
	private JTextField txtEmail;
	private JTextField txtName;
	/**
	 * Stays null until the first successful free-key request, so every use of it must check for
	 * null.
	 */
	Timer getFreeLicenseKeyTimer;

	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		// Builds the frame on the event dispatch thread, using the default constructor, which logs
		// it as not opened from the menu.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				try {
					Registration frame = new Registration();
					frame.setVisible(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Create the frame.
	 */
	public Registration() {
		this(false);		
	}
	
	/**
	 * isMenuInvoked only changes the logged message; the window is built the same way either way.
	 */
	public Registration(boolean isMenuInvoked) {
		if (isMenuInvoked) {
			RemoteLogger.log("Registration window opened from Menu");
		} else {
			RemoteLogger.log("Registration window opened");
		}
		setVisible(false);
		updateTitle();
		setBounds(new Rectangle(0, 0, 0, 0));
		setMaximumSize(new Dimension(728, 600));
		setIconImage(Toolkit.getDefaultToolkit().getImage(getClass().getResource("/lormevex-logo.png")));
		setBounds(0, 0, 728, 600);
		setResizable(false);
		// With no layout manager, every component below is placed by absolute setBounds inside the
		// fixed 728 by 600 frame, so moving one control means editing its coordinates by hand.
		getContentPane().setLayout(null);
		
		JLabel lblLicenseKey = new JLabel("License Key");
		lblLicenseKey.setHorizontalAlignment(SwingConstants.CENTER);
		lblLicenseKey.setFont(new Font("Tahoma", Font.PLAIN, 14));
		lblLicenseKey.setForeground(AppDetail.textColor);
		lblLicenseKey.setBounds(0, 274, 728, 16);
		getContentPane().add(lblLicenseKey);
		
		JButton btnTopBanner = new JButton("");
		btnTopBanner.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		btnTopBanner.setOpaque(false);
		btnTopBanner.setIconTextGap(0);
		btnTopBanner.setMargin(new Insets(0, 0, 0, 0));
		btnTopBanner.setBorderPainted(false);
		btnTopBanner.setContentAreaFilled(false);
		btnTopBanner.setMaximumSize(new Dimension(728, 90));
		btnTopBanner.setBounds(0, 0, 728, 90);
		btnTopBanner.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {				
				// The referrer and URL-encoded version are joined with "&" rather than "?", so
				// appUrl is expected to already carry a query string.
				Browser.open(AppDetail.appUrl + "&ref=top_banner&version=" +  URLEncoder.encode(AppDetail.localAppVersion));				
			}
		});
		
		txtLicenseKey = new JTextField();
		txtLicenseKey.setBounds(27, 302, 672, 28);
		getContentPane().add(txtLicenseKey);
		txtLicenseKey.setColumns(10);		
		btnTopBanner.setIcon(new ImageIcon(getClass().getResource("/lormevex-banner.jpg")));		
		getContentPane().add(btnTopBanner);
		
		JLabel lblEnterDetailsTo = new JLabel("App Registration");
		lblEnterDetailsTo.setHorizontalAlignment(SwingConstants.CENTER);
		lblEnterDetailsTo.setFont(new Font("Lucida Grande", Font.BOLD, 13));
		lblEnterDetailsTo.setForeground(AppDetail.textColor);
		lblEnterDetailsTo.setBounds(6, 110, 716, 16);
		getContentPane().add(lblEnterDetailsTo);
		
		btnSubmit = new JButton("Submit");
		btnSubmit.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		btnSubmit.setOpaque(false);
		btnSubmit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				onRegisterClick();
			}
		});
		btnSubmit.setFont(new Font("Lucida Grande", Font.BOLD, 13));
		btnSubmit.setForeground(Color.BLUE);
		btnSubmit.setBounds(27, 394, 146, 50);
		getContentPane().add(btnSubmit);
			
		btnGetFreeLicenseKey = new JButton("Get Free License Key");
		btnGetFreeLicenseKey.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				// The handler defers its work to a later turn of the event queue, so the
				// validation and network request below still run on the event dispatch thread.
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						/**
						 * Get Free License Key Button
						 * 
						 * 1. Check if the fields are filled
						 * 2. if No, ask to fill the fields
						 * 3. If yes, send the details to the website to be registred.
						 * 4. Display message to check email and spam folder 
						 * 5. Activate Timer for 10mins to get the email. On expiring of timer, re-enable the button
						 */
						
						if (txtName.getText().isEmpty()) {
							// Fields are checked in order, name then email, and the handler
							// returns at the first empty one, so only that field is marked red and
							// focused.
							txtName.setBackground(Color.RED);							
							// Focus is requested in a separate event, after the current handler
							// has finished and the red background is applied.
							SwingUtilities.invokeLater(new Runnable() {
								public void run() {
									txtName.requestFocus();
								}
							});
							return;
						} else {
							txtName.setBackground(Color.WHITE);
						}
						
						if (txtEmail.getText().isEmpty()) {
							txtEmail.setBackground(Color.RED);
							SwingUtilities.invokeLater(new Runnable() {
								public void run() {
									txtEmail.requestFocus();
								}
							});
							return;
						} else {
							txtEmail.setBackground(Color.WHITE);
						}

						// A true result only means the request was accepted; the key itself is
						// expected to arrive by email, so nothing is stored here.
						if (Lic.requestFreeLicenseKey(AppDetail.appSlug, txtName.getText(), txtEmail.getText())) {
							/**
							 * show message
							 * disable the button
							 * set the timer...!
							 */
							JOptionPane.showMessageDialog(null, "An email with instruction to get free license key has been sent to your inbox.\nCheck your inbox and spam folder for a mail from Examplesoft.\nIf you dont get the email in next 30 minutes,\ndrop a mail to support@examplesoft.example for more help.", AppDetail.appName, JOptionPane.INFORMATION_MESSAGE);
							// The button stays disabled for the whole countdown, which stops a
							// second request and a second timer while this one runs.
							btnGetFreeLicenseKey.setEnabled(false);
							btnGetFreeLicenseKey.setText("Wait");
							getFreeLicenseKeyTimer = new Timer(1000, new ActionListener() {
								// The countdown starts at 600, and each one-second tick decrements
								// it before showing it. The first tick shows 599, and the 600th
								// tick reaches 0 and restores the button, about ten minutes after
								// the request.
								int seconds = 600;
								@Override
								public void actionPerformed(ActionEvent ae) {
									seconds--;
									btnGetFreeLicenseKey.setText("Wait " + seconds + " seconds");
									if (seconds == 0) {
										// This resets the button text and enabled state and stops
										// this timer, so the label never shows negative seconds.
										stopGetFreeLicenseKeyTimer();
									}
									if (Statics.DEBUG) {
										System.out.println("Timer-" + System.currentTimeMillis());
									}
								}
							});
							getFreeLicenseKeyTimer.start();
						} else {
							JOptionPane.showMessageDialog(null, "Unable to generate free license key. Please try after sometime, or contact support@othersoft.example", "Error - " + AppDetail.appName, JOptionPane.ERROR_MESSAGE);
						}
					}
				});
			}
		});
		btnGetFreeLicenseKey.setOpaque(false);
		btnGetFreeLicenseKey.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		btnGetFreeLicenseKey.setForeground(Color.BLACK);
		btnGetFreeLicenseKey.setFont(new Font("Lucida Grande", Font.BOLD, 13));
		btnGetFreeLicenseKey.setBounds(262, 522, 211, 50);
		getContentPane().add(btnGetFreeLicenseKey);	
		
		JLabel lblEULA = new JLabel("By clicking on Submit button you agree to the terms and conditon of the product and the company");
		lblEULA.setForeground(Color.YELLOW);
		lblEULA.setHorizontalAlignment(SwingConstants.CENTER);
		lblEULA.setBounds(27, 342, 672, 21);
		getContentPane().add(lblEULA);
		
		JButton btnReset = new JButton("Reset");
		btnReset.setOpaque(false);
		btnReset.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		btnReset.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				reset();
			}
		});
		btnReset.setFont(new Font("Dialog", Font.BOLD, 13));
		btnReset.setForeground(Color.BLUE);
		btnReset.setBounds(553, 394, 146, 50);
		getContentPane().add(btnReset);
		
		
		/**
		 * Label to Show Last Verification Status
		 */
		lblLicenseStatusMessage = new JLabel("<html><center>The license needs to be verified atleast once in 7 days. Click on <b>VERIFY</b> button <br/>to verify now. Ensure that you are connected to the internet.<br/><b>NOTE</b>: It might take a while a while to get response depending on the internet speed.</center></html>");		
		lblLicenseStatusMessage.setHorizontalAlignment(SwingConstants.CENTER);		
		lblLicenseStatusMessage.setBounds(27, 149, 672, 86);
		lblLicenseStatusMessage.setForeground(Color.YELLOW);		
		getContentPane().add(lblLicenseStatusMessage);
		
		
		txtName = new JTextField();		
		txtName.setBounds(173, 484, 185, 26);
		getContentPane().add(txtName);
		txtName.setColumns(10);
		
		txtEmail = new JTextField();
		txtEmail.setBounds(370, 484, 184, 26);
		getContentPane().add(txtEmail);
		txtEmail.setColumns(10);
		
		JLabel lblFullName = new JLabel("Full Name");
		lblFullName.setHorizontalAlignment(SwingConstants.CENTER);
		lblFullName.setForeground(Color.WHITE);
		lblFullName.setBounds(173, 459, 185, 16);
		getContentPane().add(lblFullName);
		
		JLabel lblEmail = new JLabel("Email");
		lblEmail.setHorizontalAlignment(SwingConstants.CENTER);
		lblEmail.setForeground(Color.WHITE);
		lblEmail.setBounds(370, 459, 184, 16);
		getContentPane().add(lblEmail);
		
		// Swing paints components added earlier on top, so adding this full-window coloured label
		// last keeps it behind every other control.
		JLabel lblBG = new JLabel();
		lblBG.setBackground(AppDetail.bgColor);
		lblBG.setOpaque(true);
		lblBG.setFont(new Font("Lucida Grande", Font.PLAIN, 13));
		lblBG.setIconTextGap(0);
		lblBG.setBounds(0, 0, 728, 600);
		getContentPane().add(lblBG);
		
		this.addWindowListener(new WindowListener() {
			@Override
			public void windowOpened(WindowEvent e) {
			}
			@Override
			public void windowIconified(WindowEvent e) {
			}
			@Override
			public void windowDeiconified(WindowEvent e) {
			}
			@Override
			public void windowDeactivated(WindowEvent e) {
			}
			@Override
			public void windowClosing(WindowEvent e) {
				// A window closed without both a stored and a verified license ends the process.
				// Otherwise the main frame is shown instead.
				if (AppDetail.hasLicenseDetails && AppDetail.isLicenseVerified) {
					Events.fireShowMainFrameEvent();
				} else {
					System.exit(0);
				}				
			}
			@Override
			public void windowClosed(WindowEvent e) {
				// This also runs after dispose(), so doClose reaches this check as well as the
				// explicit event it fires itself.
				if (AppDetail.hasLicenseDetails && AppDetail.isLicenseVerified) {
					Events.fireShowMainFrameEvent();
				} else {
					System.exit(0);
				}					
			}
			@Override
			public void windowActivated(WindowEvent e) {
			}
		});

		
		// This must run after txtLicenseKey, btnSubmit and lblLicenseStatusMessage are created,
		// because it writes to all three.
		checkIfLicenseDetailsPresent();
	}
	
	/**
	 * The stored LICENSE_KEY decides the mode. When a non-empty key is present it is shown
	 * read-only, the button is labelled Verify and hasLicenseDetails is set true; when the key is
	 * null or empty the field is cleared and editable, the button reads Activate and the flag is
	 * set false.
	 */
	public void checkIfLicenseDetailsPresent() {
		String licKey = AppDetail.getProperty("LICENSE_KEY");
		if (licKey != null && !licKey.isEmpty()) {
			txtLicenseKey.setText(licKey);
			txtLicenseKey.setEditable(false);			
			btnSubmit.setText("Verify");
			lblLicenseStatusMessage.setText("<html><center>The license needs to be verified atleast once in 7 days. Click on <b>VERIFY</b> button <br/>to verify now. Ensure that you are connected to the internet.<br/><b>NOTE</b>: It might take a while a while to get response depending on the internet speed.</center></html>");
			AppDetail.hasLicenseDetails = true;
		} else {
			txtLicenseKey.setText("");
			txtLicenseKey.setEditable(true);
			btnSubmit.setText("Activate");
			lblLicenseStatusMessage.setText("<html><center>Enter your license key and click on <b>ACTIVATE</b> button to activate now.<br/>Ensure that you are connected to the internet.<br/><b>NOTE</b>: It might take a while a while to get response depending on the internet speed.</center></html>");
			AppDetail.hasLicenseDetails = false;
		}
	}
	
	/**
	 * SUBMIT BUTTON CLICKED SECTION
	 * ------------------------------
	 * 1. If License Details are present and all set, then verify license
	 * 2. If license details are not present, then register the license
	 */
	public void onRegisterClick() {
		// The trimmed text is written back so that doRegister and doVerify see the same value;
		// whitespace-only input becomes empty and is rejected.
		txtLicenseKey.setText(txtLicenseKey.getText().trim());
		if (txtLicenseKey.getText().isEmpty()) {
			JOptionPane.showMessageDialog(this, "Enter the correct license key.", "Error - " + AppDetail.appName, JOptionPane.ERROR_MESSAGE);			
			return;
		}
		
		// hasLicenseDetails was set by checkIfLicenseDetailsPresent from the stored key, not from
		// the text now in the field.
		if (AppDetail.hasLicenseDetails) { //If license is present itself, then verify the license only.
			doVerify();			
		} else { //If no license key is present, then register the new license key.
			doRegister();
		}
	}
	

	/**
	 * Lic.register returns false on failure, which only shows an error and leaves the window open
	 * for another try.
	 */
	public void doRegister() {
		if (!Lic.register(txtLicenseKey.getText().trim())) {			
			JOptionPane.showMessageDialog(null, "Unable to activate using the given license key. \nPlease enter the correct license key and try again after sometime, \nor contact support@othersoft.example", "Error - " + AppDetail.appName, JOptionPane.ERROR_MESSAGE);
			return;
		}
		Events.fireLicenseVerifiedEvent();
		// The title is rebuilt because registration may change AppDetail.edition, which selects
		// the edition suffix.
		updateTitle();		
		// The window closes only if hasLicenseDetails reads true after registration; this method
		// does not set the flag itself.
		if (AppDetail.hasLicenseDetails) {
			doClose();
		}		
	}
	
	public void doVerify() {
		// Three outcomes are handled: -1 gets the connection message, 0 gets the wrong-key
		// message, and any other value is treated as verified.
		int status = Lic.verifyLicense(AppDetail.appSlug, txtLicenseKey.getText().trim());
		if (status == -1) {
			JOptionPane.showMessageDialog(null, "Unable to verify using the given license key. Check you internet connection and then try again after sometime, \nIf the error persist contact support@othersoft.example", "Error - " + AppDetail.appName, JOptionPane.ERROR_MESSAGE);			
			return;
		}
		if (status == 0) {
			JOptionPane.showMessageDialog(null, "Unable to verify using the given license key. Check that you have entered the correct license key., \nIf the error persist contact support@othersoft.example", "Error - " + AppDetail.appName, JOptionPane.ERROR_MESSAGE);			
			return;
		}
		Events.fireLicenseVerifiedEvent();
		updateTitle();
		if (AppDetail.hasLicenseDetails) {
			doClose();
		}
	}
	
	public void doClose() {
		// Queued on the event dispatch thread. It stops any running free-key countdown so the
		// timer does not keep updating a disposed frame, then shows the main frame and releases
		// this window.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				stopGetFreeLicenseKeyTimer();
				Events.fireShowMainFrameEvent();
				setVisible(false);
				dispose();				
			}
		});		
	}
	
	public void updateTitle() {
		// The edition index selects a name from Statics.editionNames. An empty name gives
		// "Registration - <appName> <version>", and a non-empty one appends it in parentheses,
		// such as "(<edition>)".
		if (Statics.editionNames[AppDetail.edition].isEmpty()) {
			setTitle("Registration - " + AppDetail.appName + " " + AppDetail.localAppVersion);
		} else {
			setTitle("Registration - " + AppDetail.appName + " " + AppDetail.localAppVersion + " (" + Statics.editionNames[AppDetail.edition] + ")");
		}
	}
	
	/**
	 * Any os.name that contains "WIN" in upper case uses the LocalAppData environment variable.
	 * Every other system gets the user's home directory followed by "/Library/Application
	 * Support".
	 */
	public static String getWorkingDir() {
	  String workingDirectory;
	  String OS = (System.getProperty("os.name")).toUpperCase();
	  if (OS.contains("WIN")) {
		  workingDirectory = System.getenv("LocalAppData");
	  } else {
	    workingDirectory = System.getProperty("user.home");
	    workingDirectory += "/Library/Application Support";
	  }
	  if (Statics.DEBUG) {
		  System.out.println("workingDirectory = " + workingDirectory);
	  }	  
	  return workingDirectory;
	}
	
	public void deleteDataFile() {
		int reply = JOptionPane.showConfirmDialog(null, "It is suggested that you revoke your license before reseting the app data. " +
													"The app will close after reseting. You will need to restart the app. Are you ready to RESET the app ?", AppDetail.appName, JOptionPane.YES_NO_OPTION);
		if (reply == JOptionPane.YES_OPTION) {
			// The data file is named after the app slug, for example "<workingDir>/<appSlug>.dat",
			// with the platform's separator.
			String datafile = getWorkingDir() + File.separator + AppDetail.appSlug + ".dat";
			File f = new File(datafile);
			boolean isDeleted = f.delete();
			// If the immediate delete fails, the file is marked for deletion on JVM exit, and the
			// System.exit call that follows counts as such an exit.
			if (!isDeleted) {
				f.deleteOnExit();
			}
			System.exit(0);
		}		
	}
	
	public void reset() {
		int reply = JOptionPane.showConfirmDialog(null, "<html>If you reset the licese key you will need a fresh license key to register and make the app work. Are you sure you want to <b>RESET</b> the license key ?</html>", AppDetail.appName, JOptionPane.YES_NO_OPTION);
		if (reply == JOptionPane.YES_OPTION) {
			// Every license-related property is removed, and both flags are cleared so that
			// closing the window afterwards ends the process.
			AppDetail.removeProperty("LICENSE_KEY");
			AppDetail.removeProperty("LICENSE_KEY_ACTIVATION_TIME_IN_MILLIS");
			AppDetail.removeProperty("LICENSE_KEY_APP_VERSION");
			AppDetail.removeProperty("LICENSE_KEY_PERMALINK");
			AppDetail.removeProperty("LICENSE_KEY_LAST_VERIFICATION_TIME_IN_MILLIS");			
			AppDetail.removeProperty("LICENSE_KEY_EDITION");
			AppDetail.hasLicenseDetails = false;
			AppDetail.isLicenseVerified = false;
		}
		// This runs whether or not the user confirmed. After a reset the window returns to
		// Activate mode; after "No" it simply re-reads the unchanged stored key.
		checkIfLicenseDetailsPresent();
	}
	
	/**
	 * Disable and Stop the Timer
	 */
	public void stopGetFreeLicenseKeyTimer() {
		// The button is restored before the null check, so this method also resets the button when
		// no timer was ever created, as happens when doClose runs.
		btnGetFreeLicenseKey.setText("Get Free License Key");
		btnGetFreeLicenseKey.setEnabled(true);
		if (getFreeLicenseKeyTimer != null) {
			getFreeLicenseKeyTimer.stop();
		}		
	}
}

/*
 * Builds the single main application window as a stack of top, work and bottom panels, kept hidden
 * until the license is confirmed. Construction registers the frame for license-verified and
 * show-registration events, then starts a background thread that either opens the registration
 * window or shows this frame and fires the verified event, and only afterwards starts a second
 * thread that checks for updates. The verified event applies edition rules and rebuilds the title
 * from the edition read from stored properties. Closing the window may open a post-close page in
 * the browser.
 */
package com.lormevex.ui;

import com.lormevex.db.AppDB;
import com.lormevex.events.Events;
import com.lormevex.events.listeners.LicenseVerifiedEventListener;
import com.lormevex.events.listeners.ShowRegistrationWindowEventListener;
import com.lormevex.globals.AppDetail;
import com.lormevex.globals.RemoteLogger;
import com.lormevex.globals.Statics;
import com.lormevex.license.FeatureController;
import com.lormevex.license.Lic;
import com.lormevex.license.Registration;
import com.lormevex.ui.helpers.Browser;
import com.lormevex.ui.panels.BottomPanel;
import com.lormevex.ui.panels.TopPanel;
import com.lormevex.ui.panels.WorkPanel;
import com.lormevex.utils.GA;
import com.lormevex.utils.Utils;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

public class MainFrame extends JFrame implements LicenseVerifiedEventListener, ShowRegistrationWindowEventListener{
	/**
	 * Created on the first getInstance call and returned unchanged on every later call.
	 */
	private static MainFrame _instance ;
	WorkPanel workPanel ;
	TopPanel topPanel ;
	private static final long serialVersionUID = 8315773098537741807L;
	private JPanel contentPane;

	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		// Builds the frame on the Swing event thread; the constructor has already started the
		// license thread before this setVisible call runs.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				try {
					MainFrame frame = MainFrame.getInstance() ;
					frame.setExtendedState(MAXIMIZED_BOTH);
					frame.setVisible(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	public static MainFrame getInstance() {
		if(_instance==null)
		{
			_instance = new MainFrame();
		}
		return _instance;
	}
	
	/**
	 * Create the frame.
	 */
	private MainFrame() {
		
		Utils.setSystemLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		
		setTitle("Lormevex");
		
		// set extent state to max 
		setExtendedState(MAXIMIZED_BOTH);
		
		// appIcon
		setIconImage(Utils.resizeIcon(new ImageIcon(this.getClass().getResource("/lormevex-logo.png")), 32, 32).getImage());

		setMinimumSize(new Dimension(800,600));
		setPreferredSize(new Dimension(800,500));
		
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setBounds(100, 100, 450, 300);
		contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPane);
		GridBagLayout gbl_contentPane = new GridBagLayout();
		// Only the middle row has weight, so the work panel takes all extra height while the top
		// and bottom panels keep their preferred heights; column weight 1 stretches all three
		// across the width.
		gbl_contentPane.rowWeights = new double[]{0.0, 20.0, 0.0};
		gbl_contentPane.columnWeights = new double[]{1.0};
		contentPane.setLayout(gbl_contentPane);
		
		topPanel = new TopPanel();
		GridBagConstraints gbc_topPanel = new GridBagConstraints();
		gbc_topPanel.insets = new Insets(0, 0, 5, 0);
		gbc_topPanel.fill = GridBagConstraints.BOTH;
		gbc_topPanel.gridx = 0;
		gbc_topPanel.gridy = 0;
		contentPane.add(topPanel, gbc_topPanel);
		
		workPanel = new WorkPanel();
		GridBagConstraints gbc_workPanel  = new GridBagConstraints();
		gbc_workPanel.fill = GridBagConstraints.BOTH;
		gbc_workPanel.insets = new Insets(0, 0, 5, 0);
		gbc_workPanel.gridx = 0;
		gbc_workPanel.gridy = 1;
		contentPane.add(workPanel, gbc_workPanel);
		
		BottomPanel bottomPanel = new BottomPanel();
		GridBagConstraints gbc_bottomPanel = new GridBagConstraints();
		gbc_bottomPanel.fill = GridBagConstraints.BOTH;
		gbc_bottomPanel.gridx = 0;
		gbc_bottomPanel.gridy = 2;
		getContentPane().add(bottomPanel, gbc_bottomPanel);
		
		
		// initializing feature controller
		FeatureController.getInstance();
		
		GA.sendPageView(getName());
		
		// Registering here lets license-verified and show-registration events reach this frame,
		// including the verified event fired from verifyLicense on the background thread.
		Events.licenseEventListener.add(this);
		Events.showRegistrationWindowEventListener.add(this);
		
		
		// Stays hidden until verifyLicense or showMainFrameEvent reveals it.
		setVisible(false);
		
		this.addWindowListener(new WindowAdapter() {
		    public void windowClosing(WindowEvent e) {
		    	
		    	// Runs before EXIT_ON_CLOSE ends the process. Unless NO_OFFERS_ON_CLOSE is set,
		    	// the stored EMAIL property is URL-encoded and appended as an email query
		    	// parameter; if encoding throws, the base URL is opened without it.
		    	if(FeatureController.NO_OFFERS_ON_CLOSE == false)
		    	{			    			

	    			String postAppCloseUrl = AppDetail.postAppCloseUrl;
	    			
	    			try {
	    				postAppCloseUrl += "&email="+URLEncoder.encode(AppDetail.getProperty("EMAIL"),"UTF-8");
	    			} catch (UnsupportedEncodingException e1) {
	    				e1.printStackTrace();
	    			}
	    			
	    			Browser.open(postAppCloseUrl);
	    		
		    	}
		    	RemoteLogger.logOnMainThread("MainFrame Closed");
		    	
		    }
		});
		
		// lets verify license in a seperate thread
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try 
				{
					verifyLicense();
					
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							try 
							{
								checkForUpdates();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}).start();
					
					
					
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
		
	}
	
	/**
	 * Example: appName X, version 2.1 and edition name Pro give "X 2.1 (Pro)", while an empty
	 * edition name gives "X 2.1"; debug mode adds its suffix to either. AppDetail.edition must be
	 * a valid index into Statics.editionNames.
	 */
	public void updateTitle()
	{
		String title = "";
		if(Statics.editionNames[AppDetail.edition].isEmpty())
		{
			title = AppDetail.appName+" "+AppDetail.localAppVersion;
		}else
		{
			title = AppDetail.appName+" "+AppDetail.localAppVersion+" (" + Statics.editionNames[AppDetail.edition]+")";
		}
		
		if(Statics.DEBUG)
		{
			title +=  " - RUNNING IN DEBUG MODE";
		}
		
		setTitle(title);
		
	}

	void checkEditionBasedPermission()
	{
		FeatureController.getInstance().applyEdition();
	}
	
	/**
	 * Does nothing when no update is available. Otherwise the app exits after the dialog whatever
	 * the answer: choice 0 first opens the download URL, while choice 1 or closing the dialog (-1)
	 * exits straight away.
	 */
	void checkForUpdates()
	{
			
		 // update check
		  if(Lic.isUpdateAvailable())
		  {
			  String message= "New Version Available for the App."
					  		+ "You will need to download and install the update to use the app further.\n\n"
		    				+"Version : "+AppDB.getInstance().getProperty("LATEST_APP_VERSION")+"\n"
		    				+"Whats New: "+AppDB.getInstance().getProperty("LATEST_VERSION_WHATS_NEW");
			  
			  Object[] options = { "Download Now", "Exit without Downloading", };
			  int choice = JOptionPane.showOptionDialog(this, message,
							"New Version Avaialble", JOptionPane.YES_NO_OPTION,
							JOptionPane.QUESTION_MESSAGE, null, options,
							options[0]);
					
					if(Statics.DEBUG) System.out.println("choice="+choice);
							if(choice==0)
							{
								Browser.open(AppDB.getInstance().getProperty("LATEST_VERSION_DOWNLOAD_URL"));								
							}
					System.exit(0);
						
			  
		  }
		
			
	}

	/**
	 * An unregistered or unverified license opens the registration window and hides this frame;
	 * otherwise the frame is shown and the verified event fired. In every branch the edition is
	 * then parsed from LICENSE_KEY_EDITION, and Integer.parseInt throws NumberFormatException if
	 * that value is missing or not numeric, leaving the title unchanged.
	 */
	public void verifyLicense()
	{
		if(Statics.DEBUG) System.out.println("verifyLicense");
		
		if(!Lic.isRegistered())
		{
			 openRegistrationWindow();
		}else if(!Lic.isVerified())
		{
			openRegistrationWindow();
		}else
		{
			showMainFrameEvent();
			Events.fireLicenseVerifiedEvent();
			
		}
		AppDetail.edition = Integer.parseInt(AppDetail.getProperty("LICENSE_KEY_EDITION"));
		updateTitle();
	}

	public void openRegistrationWindow() {
		
		
			// Centres the registration window on screen using its size once shown, then hides this
			// frame.
			Registration thisClass = new Registration();
			thisClass	.setVisible(true);
			Toolkit tk = Toolkit.getDefaultToolkit();
			Dimension screenSize = tk.getScreenSize();
			int screenHeight = screenSize.height;
			int screenWidth = screenSize.width;
			thisClass.setLocation((screenWidth - thisClass.getWidth()) / 2,
					(screenHeight - thisClass.getHeight()) / 2);
			setVisible(false);
		
	}

	/**
	 * Applies the edition's feature rules first, then refreshes the title.
	 */
	@Override
	public void licenseVerifiedEvent() {
		
		checkEditionBasedPermission();
		updateTitle();
	}
	
	
	
	@Override
	public void showMainFrameEvent() {
		setVisible(true);
		SplashFrame.getInstance().setVisible(false);
	}

	@Override
	public void showRegistrationWindowEvent() {
		if(Statics.DEBUG) System.out.println("showRegistrationWindowEvent");
		
		openRegistrationWindow();
		
	}
}

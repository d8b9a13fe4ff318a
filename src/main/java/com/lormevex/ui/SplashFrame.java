/*
 * Shows an undecorated 728 by 400 startup window centred on screen, with a banner, a rotating
 * promo image, a status label and a progress bar. A one-second Swing timer started from the
 * constructor swaps the promo image and moves the progress bar closer to full, and stops itself
 * once the frame is hidden.
 */
package com.lormevex.ui;

import com.lormevex.globals.Statics;
import com.lormevex.utils.Utils;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.Timer;
import javax.swing.border.EmptyBorder;

public class SplashFrame extends JFrame {
	
	private static SplashFrame _instance;
	private JPanel contentPane;
	JProgressBar progressBar;
	JLabel lblStatusMessage;
	JButton btnPromoMessage;
	int percent;
	String message;
	String[] promoImages = new String[]{
			"splash1.jpg",
			"splash2.jpg",
			"splash3.jpg",
			"splash4.jpg"
	};

	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		// Builds its own frame through the private constructor, separate from the one getInstance
		// shares.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				try {
					SplashFrame frame = new SplashFrame();
					frame.setVisible(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	public static SplashFrame getInstance() {
		if (_instance == null) {
			_instance = new SplashFrame();
		}
		return _instance;
	}

	/**
	 * Create the frame.
	 */
	private SplashFrame() {
		
		setPreferredSize(new Dimension(728 , 400));
		
		setUndecorated(true);
		setTitle("Lormevex");

		setResizable(false);
		setName("Splash Frame");

		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		
		setBounds(100, 100, 728, 400);
		
		contentPane = new JPanel();
		contentPane.setPreferredSize(new Dimension(728 , 400));
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		
		setContentPane(contentPane);
		// Null layout: every component below is placed by absolute bounds sized for the 728 by 400
		// window.
		contentPane.setLayout(null);

		// Get the size of the screen
		Toolkit tk = Toolkit.getDefaultToolkit();
		Dimension screenSize = tk.getScreenSize();
		int screenHeight = screenSize.height;
		int screenWidth = screenSize.width;

		// Determine the new location of the window
		int h = getHeight();
		int w = getWidth();
		int x = (screenWidth - w) / 2;
		int y = (screenHeight - h) / 2;

		// Move the window
		this.setLocation(x, y);
		
		JLabel lblBanner = new JLabel("");
		lblBanner.setBounds(0, 0, 728, 90);
		getContentPane().add(lblBanner);
		lblBanner.setIcon(new ImageIcon(this.getClass().getResource("/lormevex-banner.jpg")));
		
		progressBar = new JProgressBar();
		progressBar.setBounds(6, 374, 716, 20);
		progressBar.setMaximum(1000);
		getContentPane().add(progressBar);
		
		lblStatusMessage = new JLabel("Initializing...");
		lblStatusMessage.setBounds(6, 358, 716, 16);
		getContentPane().add(lblStatusMessage);
		
		btnPromoMessage = new JButton("");
		btnPromoMessage.setBorderPainted(false);
		btnPromoMessage.setContentAreaFilled(false);
		btnPromoMessage.setOpaque(true);
		btnPromoMessage.setBounds(0, 89, 728, 240);
		getContentPane().add(btnPromoMessage);
		
		start();

	}
	
	Timer timer;
	public void start()
	{
		timer = new Timer(1000,new ActionListener() {
			
			// Counts ticks across calls and is reset to 0 when the image index runs past the last
			// image.
			int seconds = 0;
			@Override
			public void actionPerformed(ActionEvent ae) {
				
				// A hidden frame stops the timer, but this tick still runs to the end.
				if(isVisible()==false)
				{
					timer.stop();
				}
				
				seconds++;
				// Ticks 1 to 3 give image 0, 4 to 7 image 1, up to 12 to 15 image 3; tick 16 gives
				// 4, which wraps to image 0 and restarts the count, so image 0 shows one tick
				// shorter the first time only.
				int imageIndex = seconds/4;
				if(imageIndex<0 || imageIndex>3)
				{
					imageIndex = 0;
					seconds = 0;
				}
				
				// Inside the listener this.getClass() is the anonymous listener class, but the
				// leading slash makes the path absolute from the classpath root.
				btnPromoMessage.setIcon(Utils.resizeIcon(new ImageIcon(this.getClass().getResource("/"+promoImages[imageIndex])), 728, 240));
				
				// Closes a quarter of the remaining gap with integer division: 0, 250, 437, 577,
				// 682 and so on; once fewer than 4 remain the step is 0, so the bar stops at 997
				// and never reaches 1000.
				percent += (progressBar.getMaximum() - percent)/4;
				progressBar.setValue(percent);
				if(Statics.DEBUG) System.out.println("Timer-"+System.currentTimeMillis()+" percent = "+percent);
				
				
			}
		});
		timer.start();
		
	}
}

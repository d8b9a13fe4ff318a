/*
 * Shows one selected link and offers actions on it: copy, share to three social sites, analytics,
 * edit, duplicate and delete. Link selection and save events both go through setLink, which fills
 * the read-only text area and turns the eight buttons on or off. Every action handler reads the
 * shared selectedLink field, so each one depends on setLink disabling its button while that field
 * is null. Project color events repaint the background from the color stored for this panel's pid.
 */
package com.lormevex.ui.panels.links;

import com.lormevex.db.DB;
import com.lormevex.events.Events;
import com.lormevex.events.listeners.LinkEntryPanelEventListener;
import com.lormevex.events.listeners.LinkSelectionEventListener;
import com.lormevex.events.listeners.ProjectColorEventListener;
import com.lormevex.globals.AppDetail;
import com.lormevex.license.FeatureController;
import com.lormevex.pojo.Link;
import com.lormevex.ui.helpers.Browser;
import com.lormevex.ui.themes.ProjectColors;
import com.lormevex.utils.Utils;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.EmptyBorder;

public class LinkDetailPanel extends JPanel implements LinkSelectionEventListener, LinkEntryPanelEventListener,
		ProjectColorEventListener {

	private static final long serialVersionUID = -770490282741392198L;
	private static LinkDetailPanel _instance;
	
	/**
	 * The link whose details are shown; null while nothing is selected, which is also when every
	 * action button is disabled.
	 */
	Link selectedLink;
	JTextArea generatedLinkTextArea;
	JButton btnEdit, btnCopyLink, btnDuplicate, btnDelete;
	private JButton btnAnalytics;
	/**
	 * Project key passed to the database, to event calls and to the color lookup; also returned as
	 * both the PID and the project file path.
	 */
	String pid;
	private JButton btnShareOnFacebook;
	private JButton btnShareOnTwitter;
	private JPanel buttonsPanel;
	private JButton btnShareOnLinkedin;
	public LinkDetailPanel(String pid) {
		this.pid = pid;
		setBackground(ProjectColors.getProjectColor(pid).getColor());
		// Zero rows and one column: the link text sits above the button grid, and each gets an
		// equal share of the height.
		setLayout(new GridLayout(0, 1, 5, 5));
		
		JScrollPane scrollPane = new JScrollPane();
		scrollPane.setOpaque(false);
		scrollPane.setBorder(new EmptyBorder(5, 5, 5 ,5));
		add(scrollPane);
		
		generatedLinkTextArea = new JTextArea();
		generatedLinkTextArea.setOpaque(false);
		generatedLinkTextArea.setBorder(null);
		generatedLinkTextArea.setEditable(false);
		scrollPane.setViewportView(generatedLinkTextArea);
		
		buttonsPanel = new JPanel();
		buttonsPanel.setOpaque(false);
		add(buttonsPanel);
		// Two rows of four hold the eight buttons in the order they are added: copy and the three
		// share buttons on the first row, then analytics, edit, duplicate and delete on the
		// second.
		buttonsPanel.setLayout(new GridLayout(2, 4, 0, 0));
		
		btnCopyLink = new JButton("Copy Link");
		btnCopyLink.setOpaque(false);
		buttonsPanel.add(btnCopyLink);
		btnCopyLink.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				copyLink();
			}
		});
		btnCopyLink.setIcon(Utils.resizeIcon(new ImageIcon(getClass().getResource("/link.png")), 24, 24));
		// Every button starts disabled and is only enabled by setLink once a non-null link
		// arrives.
		btnCopyLink.setEnabled(false);
		
		btnShareOnFacebook = new JButton("Share on Facebook");
		btnShareOnFacebook.setOpaque(false);
		btnShareOnFacebook.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				shareOnFacebook();
			}
		});
		btnShareOnFacebook.setIcon(Utils.resizeIcon(new ImageIcon(getClass().getResource("/facebook.png")), 24, 24));
		buttonsPanel.add(btnShareOnFacebook);
		btnShareOnFacebook.setEnabled(false);
		
		btnShareOnTwitter = new JButton("Share on Twitter");
		btnShareOnTwitter.setOpaque(false);
		btnShareOnTwitter.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				shareOnTwitter();
			}
		});
		btnShareOnTwitter.setIcon(Utils.resizeIcon(new ImageIcon(getClass().getResource("/twitter.png")), 24, 24));
		buttonsPanel.add(btnShareOnTwitter);
		btnShareOnTwitter.setEnabled(false);
		
		btnShareOnLinkedin = new JButton("Share on Linkedin");
		btnShareOnLinkedin.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				shareOnLinkedin();
			}
		});
		btnShareOnLinkedin.setOpaque(false);
		btnShareOnLinkedin.setEnabled(false);
		btnShareOnLinkedin.setIcon(Utils.resizeIcon(new ImageIcon(getClass().getResource("/linkedin.png")), 24, 24));
		buttonsPanel.add(btnShareOnLinkedin);
		
		btnAnalytics = new JButton("Analytics");
		btnAnalytics.setOpaque(false);
		buttonsPanel.add(btnAnalytics);
		btnAnalytics.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				showReportPanel();
			}
		});
		btnAnalytics.setIcon(Utils.resizeIcon(new ImageIcon(getClass().getResource("/analytics.png")), 24, 24));
		btnAnalytics.setEnabled(false);
		
		btnEdit = new JButton("Edit");
		btnEdit.setOpaque(false);
		buttonsPanel.add(btnEdit);
		btnEdit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// selectedLink is dereferenced here, which depends on the button being disabled
				// while no link is selected.
				Events.fireEditLinkEvent(pid, selectedLink.getId());
			}
		});
		btnEdit.setIcon(Utils.resizeIcon(new ImageIcon(getClass().getResource("/edit.png")), 24, 24));
		btnEdit.setEnabled(false);
		
		btnDuplicate = new JButton("Duplicate");
		btnDuplicate.setOpaque(false);
		buttonsPanel.add(btnDuplicate);
		btnDuplicate.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				duplicateLink();
			}
		});
		btnDuplicate.setIcon(Utils.resizeIcon(new ImageIcon(getClass().getResource("/duplicate.png")), 24, 24));
		btnDuplicate.setEnabled(false);
		
		btnDelete = new JButton("Delete");
		btnDelete.setOpaque(false);
		buttonsPanel.add(btnDelete);
		btnDelete.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Removes the record by id, then clear() resets the text and disables all buttons
				// so no further action can target the deleted link.
				DB.getInstance(pid).deleteLinkForId(selectedLink.getId());
				clear();
			}
		});
		btnDelete.setIcon(Utils.resizeIcon(new ImageIcon(getClass().getResource("/delete.png")), 24, 24));
		btnDelete.setEnabled(false);
		
		// Registered last, once every field the handlers touch has been assigned.
		Events.linkSelectionEventListener.add(this);
		Events.linkEntryPanelEventListener.add(this);
		Events.projectColorEventListener.add(this);
	}
	
	/**
	 * Null empties the text and disables all eight buttons. Otherwise the text shows the UTM link
	 * when it is non-empty and the plain link when it is not. Seven buttons are then enabled
	 * unconditionally.
	 */
	public void setLink(Link link) {
		this.selectedLink = link;
		if (selectedLink == null) {
			generatedLinkTextArea.setText("");
			btnEdit.setEnabled(false);
			btnCopyLink.setEnabled(false);
			btnAnalytics.setEnabled(false);
			btnDuplicate.setEnabled(false);
			btnDelete.setEnabled(false);
			btnShareOnFacebook.setEnabled(false);
			btnShareOnTwitter.setEnabled(false);
			btnShareOnLinkedin.setEnabled(false);
		} else {
			if (link.getUTMLink() != null && !link.getUTMLink().isEmpty()) {
				generatedLinkTextArea.setText(link.getUTMLink());
			} else {
				generatedLinkTextArea.setText(link.getLink());
			}
			btnEdit.setEnabled(true);
			btnCopyLink.setEnabled(true);
			btnDuplicate.setEnabled(true);
			btnDelete.setEnabled(true);
			btnShareOnFacebook.setEnabled(true);
			btnShareOnTwitter.setEnabled(true);
			btnShareOnLinkedin.setEnabled(true);
			// Analytics needs a non-empty short link, so showReportPanel is only reached with one
			// present; a link with short link "" and a UTM link set shows the UTM link and keeps
			// analytics off.
			if (selectedLink.getShortLink() != null && !selectedLink.getShortLink().isEmpty()) {
				btnAnalytics.setEnabled(true);
			} else {
				btnAnalytics.setEnabled(false);
			}
		}
	}
	
	/**
	 * With the analytics feature on, the link goes out in a report panel event; otherwise only a
	 * dialog with the total visit count from Utils.getLinkVisits is shown.
	 */
	private void showReportPanel() {
		if (FeatureController.ANALYTICS) {
			Events.fireShowReportPanelEvent(pid, selectedLink);
		} else {
			JOptionPane.showMessageDialog(this, Utils.getLinkVisits(selectedLink) + " visits", "Total Link Visits", JOptionPane.INFORMATION_MESSAGE, null);
		}
	}
	
	/**
	 * Gated by the duplicate feature flag; when it is on, the current link object is handed to
	 * addLink for this project.
	 */
	private void duplicateLink() {
		if (FeatureController.LINK_DUPLICATE) {
			DB.getInstance(pid).addLink(selectedLink);
		} else {
			FeatureController.showFeatureNotAvailable();
		}
	}
	
	/**
	 * Picks the first non-empty form among short link, UTM link and destination link, copies it
	 * and shows it in a dialog titled with the app name and version. Example: a null short link
	 * and an empty UTM link fall through to the destination link.
	 */
	private void copyLink() {
		if (selectedLink.getShortLink() != null && !selectedLink.getShortLink().isEmpty()) {
			Utils.copyToClipboard(selectedLink.getShortLink());
			JOptionPane.showMessageDialog(this, "Shortlink Copied" + "\n" + selectedLink.getShortLink(), AppDetail.appName + " " + AppDetail.localAppVersion, JOptionPane.INFORMATION_MESSAGE);
		} else if (selectedLink.getUTMLink() != null && !selectedLink.getUTMLink().isEmpty()) {
			Utils.copyToClipboard(selectedLink.getUTMLink());
			JOptionPane.showMessageDialog(this, "UTM Link Copied" + "\n" + selectedLink.getUTMLink(), AppDetail.appName + " " + AppDetail.localAppVersion, JOptionPane.INFORMATION_MESSAGE);
		} else {
			Utils.copyToClipboard(selectedLink.getLink());
			JOptionPane.showMessageDialog(this, "Destination Link Copied" + "\n" + selectedLink.getLink(), AppDetail.appName + " " + AppDetail.localAppVersion, JOptionPane.INFORMATION_MESSAGE);
		}
	}
	
	/**
	 * Chooses the link in the same order as copyLink, percent-encodes it and opens the share page
	 * in the browser; with the flag off, only the unavailable notice is shown.
	 */
	private void shareOnFacebook() {
		if (FeatureController.SHARE_ON_FACEBOOK) {
			String shareableLink = "";
			if (selectedLink.getShortLink() != null && !selectedLink.getShortLink().isEmpty()) {
				shareableLink = selectedLink.getShortLink();
			} else if (selectedLink.getUTMLink() != null && !selectedLink.getUTMLink().isEmpty()) {
				shareableLink = selectedLink.getUTMLink();
			} else {
				shareableLink = selectedLink.getLink();
			}
			try {
				Browser.open("https://www.facebook.com/sharer/sharer.php?u=" + URLEncoder.encode(shareableLink, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} 
		} else {
			FeatureController.showFeatureNotAvailable();
		}
	}
	
	/**
	 * Same selection and encoding as shareOnFacebook, sent as the status parameter.
	 */
	private void shareOnTwitter() {
		if (FeatureController.SHARE_ON_TWITTER) {
			String shareableLink = "";
			if (selectedLink.getShortLink() != null && !selectedLink.getShortLink().isEmpty()) {
				shareableLink = selectedLink.getShortLink();
			} else if (selectedLink.getUTMLink() != null && !selectedLink.getUTMLink().isEmpty()) {
				shareableLink = selectedLink.getUTMLink();
			} else {
				shareableLink = selectedLink.getLink();
			}
			try {
				Browser.open("https://twitter.com/home?status=" + URLEncoder.encode(shareableLink, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} 
		} else {
			FeatureController.showFeatureNotAvailable();
		}
	}
	
	/**
	 * Same selection and encoding as shareOnFacebook, passed as the url parameter next to
	 * mini=true.
	 */
	private void shareOnLinkedin() {
		if (FeatureController.SHARE_ON_LINKEDIN) {
			String shareableLink = "";
			if (selectedLink.getShortLink() != null && !selectedLink.getShortLink().isEmpty()) {
				shareableLink = selectedLink.getShortLink();
			} else if (selectedLink.getUTMLink() != null && !selectedLink.getUTMLink().isEmpty()) {
				shareableLink = selectedLink.getUTMLink();
			} else {
				shareableLink = selectedLink.getLink();
			}
			try {
				Browser.open("https://www.linkedin.com/shareArticle?mini=true&url=" + URLEncoder.encode(shareableLink, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} 
		} else {
			FeatureController.showFeatureNotAvailable();
		}
	}

	public void clear() {
		setLink(null);
	}

	@Override
	public void handleLinkSelectionEvent(Link link) {
		setLink(link);
	}

	@Override
	public String getPID() {
		return pid;
	}

	@Override
	public void handleCancelEvent() {
	}

	@Override
	public void handleSaveEvent(Link link) {
		setLink(link);
	}

	@Override
	public void handleProjectColorChangeEvent(String projectFilePath) {
		setBackground(ProjectColors.getProjectColor(pid).getColor());
	}

	@Override
	public String getProjectFilePath() {
		return pid;
	}
	
}

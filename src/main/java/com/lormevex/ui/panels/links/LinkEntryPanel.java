/*
 * Swing form for creating or editing one tracked link of a project. Category, destination and five
 * UTM values are picked from non-editable combo boxes filled from the project's DB, and any change
 * to the destination, the UTM boxes or the fragment checkbox rebuilds the preview link in a
 * read-only text area through updateUTMLink. The constructor builds the widgets with init, then
 * for an existing id loadLinkData fills every list and selection through the reload methods and
 * restores the stored UTM link. Save turns the current selections into a Link, optionally shortens
 * it, then updates or adds it in DB and fires a saved event. The panel also listens for project
 * color events and recolors its background and labels from ProjectColors.
 */
package com.lormevex.ui.panels.links;

import com.lormevex.db.AppDB;
import com.lormevex.db.DB;
import com.lormevex.events.Events;
import com.lormevex.events.listeners.ProjectColorEventListener;
import com.lormevex.globals.Statics;
import com.lormevex.license.FeatureController;
import com.lormevex.pojo.Link;
import com.lormevex.ui.themes.ProjectColors;
import com.lormevex.utils.Utils;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

/**
 * Both constructors end in the two-argument one, so every instance runs init once and is added
 * once to the project color listener list.
 */
public class LinkEntryPanel extends JPanel implements ProjectColorEventListener
{
	private static final long serialVersionUID = 5304545548091822891L;
	
	String projectFilePath;//project whose db this panel works on

	/**
	 * -1 marks a new link; loadLinkData replaces it with a stored id, and doSaveLink uses it to
	 * choose between updateLink and addLink.
	 */
	private Long linkId=-1L;
	/**
	 * JComboBox is non-editable by default, so the selected item is always a list entry, or null
	 * with selected index -1 when the list is empty; after any reload, index 0 holds the blank
	 * entry.
	 */
	private JComboBox categoryComboBox;
	private JComboBox destinationComboBox;
	private JComboBox sourceComboBox;
	private JComboBox mediumComboBox;
	private JComboBox nameComboBox;
	private JComboBox termComboBox;
	private JComboBox contentComboBox;
	/**
	 * Holds either the link built by updateUTMLink or the stored UTM link from loadLinkData;
	 * doSaveLink saves its text exactly as shown, blank included.
	 */
	private JTextArea utmLinkTextArea;
	private JCheckBox fragmentCheckBox;
	private JLabel lblTitle;
	private JLabel lblCategory;
	private JLabel lblLink;
	private JLabel lblCampaignSource;
	private JLabel lblCampaignMedium;
	private JLabel lblCampaignName;
	private JLabel lblCampaignTerm;
	private JLabel lblCampaignContent;
	private JLabel lblUTMLink;
	private JButton campaignSourceBtn;
	private JButton campaignMediumBtn;
	private JButton campaignNameBtn;
	private JButton campaignTermBtn;
	private JButton campaignContentBtn;
	private JButton copyBtn;
	private JPanel linkShortenerPanel;
	private JLabel lblLinkShortener;
	/**
	 * Selected in init and never changed by this class, so goo.gl is the shortener unless the user
	 * picks bit.ly; the two buttons share one ButtonGroup.
	 */
	private JRadioButton rdbtnGoogl;
	private JRadioButton rdbtnBitly;

	
	/**
	 * Panel for a new link. The border is set only here, after the delegated constructor has run;
	 * the two-argument constructor adds none. With -1 no reload runs, so the combo boxes stay
	 * empty until reset is called.
	 */
	public LinkEntryPanel(String path){
		this(path,-1L);
		setBorder(new EmptyBorder(20,20,20,20));
	}	
	
	/**
	 * @param path project file path
	 * @param _linkId link id, -1 for a new link
	 */
	public LinkEntryPanel(String path,Long _linkId){		
		// Must be set before init, because init ends by applying colors with
		// handleProjectColorChangeEvent(projectFilePath).
		projectFilePath=path;
		
		init();
		
		// Any id of 0 or more is treated as stored and loaded. _linkId must not be null, since the
		// comparison unboxes it.
		if(_linkId>-1){
			loadLinkData(_linkId);
		}
		
		//add self to receive project color change events
		Events.projectColorEventListener.add(this);
	}
	
	/**
	 * Replaces the default "Link Entry" heading, for example to show that a stored link is being
	 * edited.
	 */
	public void setTitle(String title)
	{
		lblTitle.setText(title);
	}
	
	/**
	 * Lays out a three-column grid of label, combo box and "+" button for rows 1 to 7, then the
	 * preview row, the fragment option, the shortener choice and the Save/Cancel row. It then
	 * disables or hides controls according to FeatureController and applies the project colors.
	 * Calling it again would add a second set of components.
	 */
	public void init(){
		GridBagLayout gridBagLayout = new GridBagLayout();
		// Three real columns plus a trailing filler entry; only column 1 (the combo boxes) has
		// weight 1.0, so it takes all extra width.
		gridBagLayout.columnWidths = new int[]{0, 0, 0, 0};
		gridBagLayout.rowHeights = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,0, 0};
		gridBagLayout.columnWeights = new double[]{0.0, 1.0, 0.0, Double.MIN_VALUE};
		// Rows 8 (preview), 10 (shortener) and 11 (buttons) share the extra height; the last entry
		// is the filler for the twelve used rows.
		gridBagLayout.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 1.0, 0.0, 1.0, 1.0, Double.MIN_VALUE};
		setLayout(gridBagLayout);
		
		lblTitle = new JLabel("Link Entry");
		lblTitle.setFont(new Font("Lucida Grande", Font.PLAIN, 20));
		GridBagConstraints gbc_lblTitle = new GridBagConstraints();
		gbc_lblTitle.gridwidth = 3;
		gbc_lblTitle.insets = new Insets(0, 0, 5, 0);
		gbc_lblTitle.gridx = 0;
		gbc_lblTitle.gridy = 0;
		add(lblTitle, gbc_lblTitle);
		
		lblCategory = new JLabel("Category *");
		lblCategory.setHorizontalAlignment(SwingConstants.LEFT);
		GridBagConstraints gbc_lblCategory = new GridBagConstraints();
		gbc_lblCategory.anchor = GridBagConstraints.WEST;
		gbc_lblCategory.insets = new Insets(0, 0, 5, 5);
		gbc_lblCategory.gridx = 0;
		gbc_lblCategory.gridy = 1;
		add(lblCategory, gbc_lblCategory);
		
		categoryComboBox = new JComboBox();
		GridBagConstraints gbc_categoryComboBox = new GridBagConstraints();
		gbc_categoryComboBox.insets = new Insets(0, 0, 5, 5);
		gbc_categoryComboBox.fill = GridBagConstraints.HORIZONTAL;
		gbc_categoryComboBox.gridx = 1;
		gbc_categoryComboBox.gridy = 1;
		add(categoryComboBox, gbc_categoryComboBox);
		
		// Each "+" button passes a preset type to doPresetDialog: 0 category, 1 destination, 2
		// source, 3 medium, 4 campaign name, 5 term, 6 content. The same number indexes
		// Statics.PRESET_TITLE and Statics.LINK_COLS in the reload methods.
		JButton categoryBtn = new JButton("+");
		categoryBtn.setOpaque(false);
		categoryBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				doPresetDialog(0);
			}
		});
		GridBagConstraints gbc_categoryBtn = new GridBagConstraints();
		gbc_categoryBtn.insets = new Insets(0, 0, 5, 0);
		gbc_categoryBtn.gridx = 2;
		gbc_categoryBtn.gridy = 1;
		add(categoryBtn, gbc_categoryBtn);
		
		lblLink = new JLabel("Destination Link *");
		lblLink.setHorizontalTextPosition(SwingConstants.LEFT);
		lblLink.setHorizontalAlignment(SwingConstants.LEFT);
		GridBagConstraints gbc_lblLink = new GridBagConstraints();
		gbc_lblLink.anchor = GridBagConstraints.WEST;
		gbc_lblLink.insets = new Insets(0, 0, 5, 5);
		gbc_lblLink.gridx = 0;
		gbc_lblLink.gridy = 2;
		add(lblLink, gbc_lblLink);
		
		JButton websiteListBtn = new JButton("+");
		websiteListBtn.setOpaque(false);
		websiteListBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				doPresetDialog(1);
			}
		});
		
		destinationComboBox = new JComboBox();
		// The category box has no such listener because the category is not part of the built
		// link; every other value box and the fragment checkbox rebuild the preview on change.
		destinationComboBox.addActionListener(new ActionListener() {
public void actionPerformed(ActionEvent e) {
				
				updateUTMLink();
			}
		});
		GridBagConstraints gbc_websiteTxt = new GridBagConstraints();
		gbc_websiteTxt.insets = new Insets(0, 0, 5, 5);
		gbc_websiteTxt.fill = GridBagConstraints.HORIZONTAL;
		gbc_websiteTxt.gridx = 1;
		gbc_websiteTxt.gridy = 2;
		add(destinationComboBox, gbc_websiteTxt);
		GridBagConstraints gbc_websiteListBtn = new GridBagConstraints();
		gbc_websiteListBtn.insets = new Insets(0, 0, 5, 0);
		gbc_websiteListBtn.gridx = 2;
		gbc_websiteListBtn.gridy = 2;
		add(websiteListBtn, gbc_websiteListBtn);
		
		lblCampaignSource = new JLabel("UTM Source");
		GridBagConstraints gbc_lblCampaignSource = new GridBagConstraints();
		gbc_lblCampaignSource.anchor = GridBagConstraints.WEST;
		gbc_lblCampaignSource.insets = new Insets(0, 0, 5, 5);
		gbc_lblCampaignSource.gridx = 0;
		gbc_lblCampaignSource.gridy = 3;
		add(lblCampaignSource, gbc_lblCampaignSource);
		
		campaignSourceBtn = new JButton("+");
		campaignSourceBtn.setOpaque(false);
		campaignSourceBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				doPresetDialog(2);
			}
		});
		
		sourceComboBox = new JComboBox();
		sourceComboBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				updateUTMLink();
			}
		});
		GridBagConstraints gbc_sourceTxt = new GridBagConstraints();
		gbc_sourceTxt.insets = new Insets(0, 0, 5, 5);
		gbc_sourceTxt.fill = GridBagConstraints.HORIZONTAL;
		gbc_sourceTxt.gridx = 1;
		gbc_sourceTxt.gridy = 3;
		add(sourceComboBox, gbc_sourceTxt);
		
		GridBagConstraints gbc_campaignSourceBtn = new GridBagConstraints();
		gbc_campaignSourceBtn.insets = new Insets(0, 0, 5, 0);
		gbc_campaignSourceBtn.gridx = 2;
		gbc_campaignSourceBtn.gridy = 3;
		add(campaignSourceBtn, gbc_campaignSourceBtn);
		
		lblCampaignMedium = new JLabel("UTM Medium");
		GridBagConstraints gbc_lblNewLabel = new GridBagConstraints();
		gbc_lblNewLabel.anchor = GridBagConstraints.WEST;
		gbc_lblNewLabel.insets = new Insets(0, 0, 5, 5);
		gbc_lblNewLabel.gridx = 0;
		gbc_lblNewLabel.gridy = 4;
		add(lblCampaignMedium, gbc_lblNewLabel);
		
		campaignMediumBtn = new JButton("+");
		campaignMediumBtn.setOpaque(false);
		campaignMediumBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				doPresetDialog(3);
			}
		});
		
		mediumComboBox = new JComboBox();
		mediumComboBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				updateUTMLink();
			}
		});
		GridBagConstraints gbc_mediumTxt = new GridBagConstraints();
		gbc_mediumTxt.insets = new Insets(0, 0, 5, 5);
		gbc_mediumTxt.fill = GridBagConstraints.HORIZONTAL;
		gbc_mediumTxt.gridx = 1;
		gbc_mediumTxt.gridy = 4;
		add(mediumComboBox, gbc_mediumTxt);
		GridBagConstraints gbc_campaignMediumBtn = new GridBagConstraints();
		gbc_campaignMediumBtn.insets = new Insets(0, 0, 5, 0);
		gbc_campaignMediumBtn.gridx = 2;
		gbc_campaignMediumBtn.gridy = 4;
		add(campaignMediumBtn, gbc_campaignMediumBtn);
		
		lblCampaignName = new JLabel("UTM Campaign Name\n");
		GridBagConstraints gbc_lblNewLabel_1 = new GridBagConstraints();
		gbc_lblNewLabel_1.anchor = GridBagConstraints.WEST;
		gbc_lblNewLabel_1.insets = new Insets(0, 0, 5, 5);
		gbc_lblNewLabel_1.gridx = 0;
		gbc_lblNewLabel_1.gridy = 5;
		add(lblCampaignName, gbc_lblNewLabel_1);
		
		campaignNameBtn = new JButton("+");
		campaignNameBtn.setOpaque(false);
		campaignNameBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				doPresetDialog(4);
			}
		});
		
		nameComboBox = new JComboBox();
		nameComboBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				updateUTMLink();
			}
		});
		GridBagConstraints gbc_nameTxt = new GridBagConstraints();
		gbc_nameTxt.insets = new Insets(0, 0, 5, 5);
		gbc_nameTxt.fill = GridBagConstraints.HORIZONTAL;
		gbc_nameTxt.gridx = 1;
		gbc_nameTxt.gridy = 5;
		add(nameComboBox, gbc_nameTxt);
		GridBagConstraints gbc_campaignNameBtn = new GridBagConstraints();
		gbc_campaignNameBtn.insets = new Insets(0, 0, 5, 0);
		gbc_campaignNameBtn.gridx = 2;
		gbc_campaignNameBtn.gridy = 5;
		add(campaignNameBtn, gbc_campaignNameBtn);
		
		lblCampaignTerm = new JLabel("UTM Term");
		lblCampaignTerm.setHorizontalAlignment(SwingConstants.LEFT);
		lblCampaignTerm.setHorizontalTextPosition(SwingConstants.LEFT);
		GridBagConstraints gbc_lblNewLabel_2 = new GridBagConstraints();
		gbc_lblNewLabel_2.anchor = GridBagConstraints.WEST;
		gbc_lblNewLabel_2.insets = new Insets(0, 0, 5, 5);
		gbc_lblNewLabel_2.gridx = 0;
		gbc_lblNewLabel_2.gridy = 6;
		add(lblCampaignTerm, gbc_lblNewLabel_2);
		
		// Created before the term button but placed in row 7 beside the content box, and it passes
		// preset type 6.
		campaignContentBtn = new JButton("+");
		campaignContentBtn.setOpaque(false);
		campaignContentBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				doPresetDialog(6);
			}
		});
		
		campaignTermBtn = new JButton("+");
		campaignTermBtn.setOpaque(false);
		campaignTermBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				doPresetDialog(5);
			}
		});
		
		termComboBox = new JComboBox();
		termComboBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				updateUTMLink();
			}
		});
		GridBagConstraints gbc_termTxt = new GridBagConstraints();
		gbc_termTxt.insets = new Insets(0, 0, 5, 5);
		gbc_termTxt.fill = GridBagConstraints.HORIZONTAL;
		gbc_termTxt.gridx = 1;
		gbc_termTxt.gridy = 6;
		add(termComboBox, gbc_termTxt);
		GridBagConstraints gbc_campaignTermBtn = new GridBagConstraints();
		gbc_campaignTermBtn.insets = new Insets(0, 0, 5, 0);
		gbc_campaignTermBtn.gridx = 2;
		gbc_campaignTermBtn.gridy = 6;
		add(campaignTermBtn, gbc_campaignTermBtn);
		
		lblCampaignContent = new JLabel("UTM Content");
		GridBagConstraints gbc_lblNewLabel_3 = new GridBagConstraints();
		gbc_lblNewLabel_3.anchor = GridBagConstraints.WEST;
		gbc_lblNewLabel_3.insets = new Insets(0, 0, 5, 5);
		gbc_lblNewLabel_3.gridx = 0;
		gbc_lblNewLabel_3.gridy = 7;
		add(lblCampaignContent, gbc_lblNewLabel_3);
		
		contentComboBox = new JComboBox();
		contentComboBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
	
				updateUTMLink();
			}
		});
		GridBagConstraints gbc_contentTxt = new GridBagConstraints();
		gbc_contentTxt.insets = new Insets(0, 0, 5, 5);
		gbc_contentTxt.fill = GridBagConstraints.HORIZONTAL;
		gbc_contentTxt.gridx = 1;
		gbc_contentTxt.gridy = 7;
		add(contentComboBox, gbc_contentTxt);
		GridBagConstraints gbc_campaignContentBtn = new GridBagConstraints();
		gbc_campaignContentBtn.insets = new Insets(0, 0, 5, 0);
		gbc_campaignContentBtn.gridx = 2;
		gbc_campaignContentBtn.gridy = 7;
		add(campaignContentBtn, gbc_campaignContentBtn);
		
		lblUTMLink = new JLabel("UTM Link");
		GridBagConstraints gbc_lblGeneratedLink = new GridBagConstraints();
		gbc_lblGeneratedLink.anchor = GridBagConstraints.WEST;
		gbc_lblGeneratedLink.insets = new Insets(0, 0, 5, 5);
		gbc_lblGeneratedLink.gridx = 0;
		gbc_lblGeneratedLink.gridy = 8;
		add(lblUTMLink, gbc_lblGeneratedLink);
		
		// The text area wraps lines, so long links grow downward inside this scroll pane, which
		// fills the weighted row 8.
		JScrollPane scrollPane = new JScrollPane();
		GridBagConstraints gbc_scrollPane = new GridBagConstraints();
		gbc_scrollPane.insets = new Insets(0, 0, 5, 5);
		gbc_scrollPane.fill = GridBagConstraints.BOTH;
		gbc_scrollPane.gridx = 1;
		gbc_scrollPane.gridy = 8;
		add(scrollPane, gbc_scrollPane);
		
		utmLinkTextArea = new JTextArea();
		utmLinkTextArea.setEditable(false);
		utmLinkTextArea.setLineWrap(true);
		scrollPane.setViewportView(utmLinkTextArea);
		
		// Copies whatever the preview shows, which is blank when the destination or the built link
		// failed URL validation.
		copyBtn = new JButton("Copy");
		copyBtn.setOpaque(false);
		copyBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Utils.copyToClipboard(utmLinkTextArea.getText());
			}
		});
		GridBagConstraints gbc_copyBtn = new GridBagConstraints();
		gbc_copyBtn.fill = GridBagConstraints.BOTH;
		gbc_copyBtn.insets = new Insets(0, 0, 5, 0);
		gbc_copyBtn.gridx = 2;
		gbc_copyBtn.gridy = 8;
		add(copyBtn, gbc_copyBtn);
		
		// When checked, updateUTMLink joins the parameters to the destination with '#' instead of
		// '?' or '&'.
		fragmentCheckBox = new JCheckBox("Set the parameters in the fragment portion of the url (not recommended)\n");
		fragmentCheckBox.setOpaque(false);
		fragmentCheckBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				updateUTMLink();
			}
		});
		GridBagConstraints gbc_fragmentCheckBox = new GridBagConstraints();
		gbc_fragmentCheckBox.anchor = GridBagConstraints.WEST;
		gbc_fragmentCheckBox.insets = new Insets(0, 0, 5, 5);
		gbc_fragmentCheckBox.gridx = 1;
		gbc_fragmentCheckBox.gridy = 9;
		add(fragmentCheckBox, gbc_fragmentCheckBox);
		
		lblLinkShortener = new JLabel("Link Shortener");
		lblLinkShortener.setForeground(new Color(34, 88, 121));
		GridBagConstraints gbc_lblLinkShortener = new GridBagConstraints();
		gbc_lblLinkShortener.anchor = GridBagConstraints.WEST;
		gbc_lblLinkShortener.insets = new Insets(0, 0, 5, 5);
		gbc_lblLinkShortener.gridx = 0;
		gbc_lblLinkShortener.gridy = 10;
		add(lblLinkShortener, gbc_lblLinkShortener);
		
		// Starts hidden further down; it is shown only when a bit.ly token is configured.
		linkShortenerPanel = new JPanel();
		linkShortenerPanel.setOpaque(false);
		FlowLayout flowLayout = (FlowLayout) linkShortenerPanel.getLayout();
		flowLayout.setAlignment(FlowLayout.LEFT);
		GridBagConstraints gbc_linkShortenerPanel = new GridBagConstraints();
		gbc_linkShortenerPanel.anchor = GridBagConstraints.WEST;
		gbc_linkShortenerPanel.insets = new Insets(0, 0, 5, 0);
		gbc_linkShortenerPanel.gridwidth = 2;
		gbc_linkShortenerPanel.gridx = 1;
		gbc_linkShortenerPanel.gridy = 10;
		add(linkShortenerPanel, gbc_linkShortenerPanel);
		
		rdbtnGoogl = new JRadioButton("goo.gl");
		linkShortenerPanel.add(rdbtnGoogl);
		
		rdbtnBitly = new JRadioButton("bit.ly");
		linkShortenerPanel.add(rdbtnBitly);
		
		// Makes the two shortener options mutually exclusive.
		ButtonGroup group=new ButtonGroup();
		group.add(rdbtnGoogl);
		group.add(rdbtnBitly);

		
		// Spans all three columns in row 11 and holds only the Save and Cancel buttons.
		JPanel panel = new JPanel();
		panel.setOpaque(false);
		GridBagConstraints gbc_panel = new GridBagConstraints();
		gbc_panel.gridwidth = 3;
		gbc_panel.fill = GridBagConstraints.VERTICAL;
		gbc_panel.gridx = 0;
		gbc_panel.gridy = 11;
		add(panel, gbc_panel);
		
		JButton btnSave = new JButton("Save");
		btnSave.setOpaque(false);
		btnSave.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				doSaveLink();
			}
		});
		panel.add(btnSave);
		
		JButton btnCancel = new JButton("Cancel");
		btnCancel.setOpaque(false);
		btnCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
	
				// Only fires the cancel event for this project; the form contents are left as they
				// are.
				Events.fireCancelEvent(projectFilePath);
			}
		});
		panel.add(btnCancel);
		
		// Disables only the UTM labels, boxes, "+" buttons, preview, fragment option and Copy;
		// category, destination, Save and Cancel stay usable.
		if(!FeatureController.UTM_LINK_BUILDER){
			disableUTMLinkBuilder();
		}
		
		// With the shortener row hidden, the default goo.gl selection cannot be changed, so
		// doSaveLink takes the Google path.
		lblLinkShortener.setVisible(false);
		linkShortenerPanel.setVisible(false);
		rdbtnGoogl.setSelected(true);
		
		//shortener choice is only offered when a bit.ly token is configured
		if(FeatureController.URL_SHORTEN_WITH_BITLY){
			// Read from the application-wide AppDB, not from the project DB, so the choice appears
			// for every project once a token is stored.
			String key=AppDB.getInstance().getProperty("DB_PARAM_BITLY_ACCESS_TOKEN");
			
			if(key!=null && !key.isEmpty()){
				lblLinkShortener.setVisible(true);
				linkShortenerPanel.setVisible(true);
			}
		}
		
		//apply the current project colors
		handleProjectColorChangeEvent(projectFilePath);
	}
	
	/**
	 * Disabled boxes still receive values from the reload methods, so a loaded link keeps its
	 * stored UTM values, and they still feed updateUTMLink and doSaveLink.
	 */
	private void disableUTMLinkBuilder(){
		lblCampaignSource.setEnabled(false);
		lblCampaignMedium.setEnabled(false);
		lblCampaignName.setEnabled(false);
		lblCampaignTerm.setEnabled(false);
		lblCampaignContent.setEnabled(false);
		lblUTMLink.setEnabled(false);
		sourceComboBox.setEnabled(false);
		mediumComboBox.setEnabled(false);
		nameComboBox.setEnabled(false);
		termComboBox.setEnabled(false);
		contentComboBox.setEnabled(false);
		utmLinkTextArea.setEnabled(false);
		fragmentCheckBox.setEnabled(false);
		campaignSourceBtn.setEnabled(false);
		campaignMediumBtn.setEnabled(false);
		campaignNameBtn.setEnabled(false);
		campaignTermBtn.setEnabled(false);
		campaignContentBtn.setEnabled(false);
		copyBtn.setEnabled(false);
	}
	
	/**
	 * load link data for linkId
	 * @param _linkId
	 */
	public void loadLinkData(Long _linkId){
		// Set before anything is loaded so that a later Save updates this id instead of adding a
		// new link.
		linkId=_linkId;
		
		
		// The returned link is used without a null check, so the id must exist in the project DB.
		Link link=DB.getInstance(projectFilePath).getLinkForId(_linkId);
		
		// On a non-editable combo box, a value that is not already in the list leaves the
		// selection unchanged, so the reload methods fill the lists and then select.
		reloadCategory(link.getCategory());
		reloadDestinationLink(link.getLink());
		reloadSource(link.getUTMSource());
		reloadMedium(link.getUTMMedium());
		reloadName(link.getUTMCampaignName());
		reloadTerm(link.getUTMTerm());
		reloadContent(link.getUTMContent());
		// The stored UTM link is written last because each reload above fires
		// updateUTMLink, which would otherwise overwrite the text area with a freshly built link.
		utmLinkTextArea.setText(link.getUTMLink());
	}
	
	/**
	 * Asks for a free-text value and adds it to the combo box matching presetType. The value only
	 * lives in that in-memory list; nothing is written to the DB here, so a later reload drops it
	 * unless it comes back from the DB.
	 */
	private void doPresetDialog(int presetType){
		String entry=JOptionPane.showInputDialog(this,"Enter "+Statics.PRESET_TITLE[presetType]+":");
		
		// showInputDialog returns null when the dialog is cancelled, which is why null is checked
		// below.
		if(Statics.DEBUG) System.out.println("entry = "+entry);
		
		//add the entry to the matching combo box and select it
		if(entry!=null && !entry.isEmpty()){
			switch (presetType) {
				case 0:
					categoryComboBox.addItem(entry);
					categoryComboBox.setSelectedItem(entry);
					break;
				case 1:
					destinationComboBox.addItem(entry);
					destinationComboBox.setSelectedItem(entry);
					break;
				case 2:
					sourceComboBox.addItem(entry);
					sourceComboBox.setSelectedItem(entry);
					break;
				case 3:
					mediumComboBox.addItem(entry);
					mediumComboBox.setSelectedItem(entry);
					break;
				case 4:
					nameComboBox.addItem(entry);
					nameComboBox.setSelectedItem(entry);
					break;
				case 5:
					termComboBox.addItem(entry);
					termComboBox.setSelectedItem(entry);
					break;
				case 6:
					contentComboBox.addItem(entry);
					contentComboBox.setSelectedItem(entry);
					break;
	
				default:
					break;
			}	
		}
	}
	
	/**
	 * Clears the box, then refills it from the category presets with a blank entry first, so list
	 * position i sits at combo index i + 1. Example: presets ["news", "promo"] with selectedItem
	 * "promo" give ["", "news", "promo"] with index 2 selected.
	 */
	private void reloadCategory(String selectedItem){
		categoryComboBox.removeAllItems();
		ArrayList<String> list=DB.getInstance(projectFilePath).getAllPresets(Statics.LINK_COLS[0]);
		
		// The first item added to an empty model becomes the selection, so the blank entry stays
		// selected when nothing matches.
		categoryComboBox.addItem("");//default nothing selected
		
		for (int i = 0; i < list.size(); i++) {
			categoryComboBox.addItem(list.get(i));
			
			// A null selectedItem never matches. If the list holds the same value twice, the later
			// index wins because the loop keeps selecting.
			if(list.get(i).equals(selectedItem)){
				categoryComboBox.setSelectedIndex(i + 1);
			}
		}
	}

	private void reloadDestinationLink(String selectedItem){
		destinationComboBox.removeAllItems();
		// Destinations come from the distinct links already stored in the project, not from a
		// preset column.
		ArrayList<String> list=DB.getInstance(projectFilePath).getAllDistinctDestinationLinks();
		
		
		destinationComboBox.addItem("");//default nothing selected
		
		for (int i = 0; i < list.size(); i++) {
			destinationComboBox.addItem(list.get(i));
			
			if(list.get(i).equals(selectedItem)){
				destinationComboBox.setSelectedIndex(i + 1);
			}
		}
	}

	/**
	 * Same fill-and-select pattern as reloadCategory, using LINK_COLS[2] to match preset type 2.
	 * Each selection change here fires updateUTMLink.
	 */
	private void reloadSource(String selectedItem){
		sourceComboBox.removeAllItems();
		ArrayList<String> list=DB.getInstance(projectFilePath).getAllPresets(Statics.LINK_COLS[2]);
		
		sourceComboBox.addItem("");//default nothing selected
		
		for (int i = 0; i < list.size(); i++) {
			sourceComboBox.addItem(list.get(i));
			
			if(list.get(i).equals(selectedItem)){
				sourceComboBox.setSelectedIndex(i + 1);
			}
		}
	}

	/**
	 * Same pattern for medium, using LINK_COLS[3].
	 */
	private void reloadMedium(String selectedItem){
		mediumComboBox.removeAllItems();
		ArrayList<String> list=DB.getInstance(projectFilePath).getAllPresets(Statics.LINK_COLS[3]);
		
		mediumComboBox.addItem("");//default nothing selected
		
		for (int i = 0; i < list.size(); i++) {
			mediumComboBox.addItem(list.get(i));
			
			if(list.get(i).equals(selectedItem)){
				mediumComboBox.setSelectedIndex(i + 1);
			}
		}
	}
	
	/**
	 * Same pattern for campaign name, using LINK_COLS[4].
	 */
	private void reloadName(String selectedItem){
		nameComboBox.removeAllItems();
		ArrayList<String> list=DB.getInstance(projectFilePath).getAllPresets(Statics.LINK_COLS[4]);
		
		nameComboBox.addItem("");//default nothing selected
		
		for (int i = 0; i < list.size(); i++) {
			nameComboBox.addItem(list.get(i));
			
			if(list.get(i).equals(selectedItem)){
				nameComboBox.setSelectedIndex(i + 1);
			}
		}
	}

	/**
	 * Same pattern for term, using LINK_COLS[5].
	 */
	private void reloadTerm(String selectedItem){
		termComboBox.removeAllItems();
		ArrayList<String> list=DB.getInstance(projectFilePath).getAllPresets(Statics.LINK_COLS[5]);
		
		termComboBox.addItem("");//default nothing selected
		
		for (int i = 0; i < list.size(); i++) {
			termComboBox.addItem(list.get(i));
			
			if(list.get(i).equals(selectedItem)){
				termComboBox.setSelectedIndex(i + 1);
			}
		}
	}
	
	/**
	 * Same pattern for content, using LINK_COLS[6].
	 */
	private void reloadContent(String selectedItem){
		contentComboBox.removeAllItems();
		ArrayList<String> list=DB.getInstance(projectFilePath).getAllPresets(Statics.LINK_COLS[6]);
	
		contentComboBox.addItem("");//default nothing selected
		
		for (int i = 0; i < list.size(); i++) {
			contentComboBox.addItem(list.get(i));
	
			if(list.get(i).equals(selectedItem)){
				contentComboBox.setSelectedIndex(i + 1);
			}
		}
	}
	
	/**
	 * Copies each non-blank selection into a fresh Link and stores the preview text as its UTM
	 * link. It optionally adds a short link, then writes to the project DB and fires the saved
	 * event. The form itself is not cleared.
	 */
	private void doSaveLink(){		
		Link link=new Link();
		
		// The index check comes first so that an empty list, where getSelectedItem is null, is
		// skipped instead of dereferenced. The blank entry at index 0 leaves the field unset.
		if (categoryComboBox.getSelectedIndex() > -1 && !categoryComboBox.getSelectedItem().toString().isEmpty()) {
			link.setCategory(categoryComboBox.getSelectedItem().toString());
		}
		if (destinationComboBox.getSelectedIndex() > -1 && !destinationComboBox.getSelectedItem().toString().isEmpty()) {
			link.setLink(destinationComboBox.getSelectedItem().toString());
		}
		if (sourceComboBox.getSelectedIndex() > -1 && !sourceComboBox.getSelectedItem().toString().isEmpty()) {
			link.setSource(sourceComboBox.getSelectedItem().toString());
		}
		if (mediumComboBox.getSelectedIndex() > -1 && !mediumComboBox.getSelectedItem().toString().isEmpty()) {
			link.setMedium(mediumComboBox.getSelectedItem().toString());
		}
		if (nameComboBox.getSelectedIndex() > -1 && !nameComboBox.getSelectedItem().toString().isEmpty()) {
			link.setName(nameComboBox.getSelectedItem().toString());
		}
		if (termComboBox.getSelectedIndex() > -1 && !termComboBox.getSelectedItem().toString().isEmpty()) {
			link.setTerm(termComboBox.getSelectedItem().toString());
		}
		if (contentComboBox.getSelectedIndex() > -1 && !contentComboBox.getSelectedItem().toString().isEmpty()) {
			link.setContent(contentComboBox.getSelectedItem().toString());
		}
		// The preview is blank whenever no UTM value is chosen, since updateUTMLink clears it in
		// that case.
		link.setUTMLink(utmLinkTextArea.getText());
		
		// Prefers the UTM link. Example: with only a destination chosen the preview is blank, so
		// the destination itself is shortened.
		if (FeatureController.URL_SHORTEN) {
			String linkToBeShortened="";
			
			if (link.getUTMLink() != null && !link.getUTMLink().isEmpty()) {
				linkToBeShortened=link.getUTMLink();
			} else {
				linkToBeShortened=link.getLink();
			}
			
			String shortUrl;
			
			if (rdbtnGoogl.isSelected()) {
				shortUrl = Utils.shortenUrlWithGoogle(linkToBeShortened);
			} else {
				shortUrl=Utils.shortenUrlWithBitly(linkToBeShortened);
			}
			
			// A failed shortening only shows the error. The save goes on, and the null or empty
			// result is stored as the short link.
			if (shortUrl == null || shortUrl.isEmpty()) {
				JOptionPane.showMessageDialog(this, "Unable to generate the short url", "Error while Saving", JOptionPane.ERROR_MESSAGE);
			}
			
			if(Statics.DEBUG) System.out.println("shortUrl = "+shortUrl);
			
			link.setShortLink(shortUrl);
			
		}
		
		// An id of -1 adds a new row; loadLinkData or an earlier construction with an id leads to
		// an update.
		if(linkId>-1){//if editing an existing link
			link.setId(linkId);
			DB.getInstance(projectFilePath).updateLink(link);
			Events.fireLinkSavedToDB(projectFilePath, link);
		}else{
			DB.getInstance(projectFilePath).addLink(link);
			// Listeners receive the link read back from the DB rather than the local object, which
			// had no id set here.
			Events.fireLinkSavedToDB(projectFilePath, DB.getInstance(projectFilePath).getLastAddedLink());
		}	
	}
	
	private void updateUTMLink() {
		String utmLink = "";
		
		try{
			// An empty destination list makes getSelectedItem null; the resulting exception is
			// caught below and clears the preview.
			utmLink=destinationComboBox.getSelectedItem().toString();
			
			if(utmLink==null || utmLink.isEmpty()){
				utmLinkTextArea.setText("");
				return;
			}
			
			// Throws for text that java.net.URL cannot parse, for example one without a protocol,
			// so plain text never gets parameters appended.
			URL url=new URL(utmLink);
			
			if(Statics.DEBUG) System.out.println("url path="+url.getPath());
			if(Statics.DEBUG) System.out.println("url query="+url.getQuery());
			
		}catch(Exception e){
			e.printStackTrace();
			utmLinkTextArea.setText("");
			return;
		}
		

		String utmParams="";
		
		// Parameters are appended in the fixed order source, medium, campaign, term, content. The
		// one-argument URLEncoder.encode uses the platform default charset and turns spaces into
		// '+'.
		if(sourceComboBox.getSelectedIndex() > -1 && !sourceComboBox.getSelectedItem().toString().isEmpty()) {
			utmParams+="&utm_source="+URLEncoder.encode(sourceComboBox.getSelectedItem().toString());
		}
		
		if(mediumComboBox.getSelectedIndex() > -1 && !mediumComboBox.getSelectedItem().toString().isEmpty()) {
			utmParams+="&utm_medium="+URLEncoder.encode(mediumComboBox.getSelectedItem().toString());
		}

		if(nameComboBox.getSelectedIndex() > -1 && !nameComboBox.getSelectedItem().toString().isEmpty()) {
			utmParams+="&utm_campaign="+URLEncoder.encode(nameComboBox.getSelectedItem().toString());
		}

		if(termComboBox.getSelectedIndex() > -1 && !termComboBox.getSelectedItem().toString().isEmpty()) {
			utmParams+="&utm_term="+URLEncoder.encode(termComboBox.getSelectedItem().toString());
		}

		if(contentComboBox.getSelectedIndex() > -1 && !contentComboBox.getSelectedItem().toString().isEmpty()) {			
			utmParams+="&utm_content="+URLEncoder.encode(contentComboBox.getSelectedItem().toString());
		}

		// A valid destination with no UTM value gives a blank preview, not a copy of the
		// destination.
		if(utmParams.isEmpty()){
			utmLinkTextArea.setText("");
		}
		else{

			// Each parameter was added with a leading '&', so only the first one needs it removed.
			utmParams=utmParams.substring(1);//remove extra starting &
			
			if(fragmentCheckBox.isSelected()){
				utmLink+="#";//if setting LINK FRAGMENT in the URL
			}else{
				if(utmLink.contains("?")){//if already contains other params before adding utm params
					utmLink+="&";	
				}else{
					utmLink+="?";
				}
			}

			utmLink+=utmParams;
			
			//validate the final url
			try{
				// Parses the final text again, and the preview is set only if the whole link still
				// parses.
				URL url=new URL(utmLink);
				
				if(Statics.DEBUG) System.out.println("url with params path="+url.getPath());
				if(Statics.DEBUG) System.out.println("url with params query="+url.getQuery());
				
				utmLinkTextArea.setText(utmLink);
				
			}catch(Exception e){
				e.printStackTrace();
				utmLinkTextArea.setText("");
				return;
			}
		}


		
		
	}
	
	/**
	 * Refills every list from the DB with the blank entry selected. linkId is left as it is, so
	 * after a loaded link a Save still updates that id.
	 */
	public void reset(){
		
		reloadCategory("");
		reloadDestinationLink("");
		reloadSource("");
		reloadMedium("");
		reloadName("");
		reloadTerm("");
		reloadContent("");
		
		utmLinkTextArea.setText("");
		// setSelected fires no action event, so it does not rebuild the preview; the text area is
		// cleared explicitly just above.
		fragmentCheckBox.setSelected(false);
	}

	/**
	 * The background takes the project color, and the labels, checkbox and radio buttons take the
	 * same color darkened twice so text stands out against it.
	 */
	@Override
	public void handleProjectColorChangeEvent(String projectFilePath) {
		
		// Uses the parameter, which hides the field of the same name, so init can pass the field
		// and events pass their own path.
		this.setBackground(ProjectColors.getProjectColor(projectFilePath).getColor());
		//also set foreground colors for all labels and buttons
		lblTitle.setForeground(ProjectColors.getProjectColor(projectFilePath).getColor().darker().darker());
		lblCategory.setForeground(ProjectColors.getProjectColor(projectFilePath).getColor().darker().darker());
		lblLink.setForeground(ProjectColors.getProjectColor(projectFilePath).getColor().darker().darker());
		lblCampaignSource.setForeground(ProjectColors.getProjectColor(projectFilePath).getColor().darker().darker());
		lblCampaignMedium.setForeground(ProjectColors.getProjectColor(projectFilePath).getColor().darker().darker());
		lblCampaignName.setForeground(ProjectColors.getProjectColor(projectFilePath).getColor().darker().darker());
		lblCampaignTerm.setForeground(ProjectColors.getProjectColor(projectFilePath).getColor().darker().darker());
		lblCampaignContent.setForeground(ProjectColors.getProjectColor(projectFilePath).getColor().darker().darker());
		lblUTMLink.setForeground(ProjectColors.getProjectColor(projectFilePath).getColor().darker().darker());
		fragmentCheckBox.setForeground(ProjectColors.getProjectColor(projectFilePath).getColor().darker().darker());
		lblLinkShortener.setForeground(ProjectColors.getProjectColor(projectFilePath).getColor().darker().darker());
		
		rdbtnGoogl.setForeground(ProjectColors.getProjectColor(projectFilePath).getColor().darker().darker());
		rdbtnBitly.setForeground(ProjectColors.getProjectColor(projectFilePath).getColor().darker().darker());
	}

	/**
	 * Returns the path given at construction, the same one used for every DB call in this panel.
	 */
	@Override
	public String getProjectFilePath() {
		return projectFilePath;
	}
}

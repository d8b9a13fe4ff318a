/*
 * Builds a dialog that shows one shortened link's short URL, its long URL and its short-URL click
 * counts for two hours, a day, a week, a month and all time. Each value sits in a read-only field
 * beside a label. The constructor lays out the seven rows, centres and shows the dialog, and then
 * calls loadLinkData. loadLinkData fetches the analytics response for the link's short link,
 * parses it with Gson into an untyped map and pushes values into the fields through the setters.
 * extractAnalaytics and getClickCount turn each period's nested map into the text for one field.
 */
package com.lormevex.ui.panels.analytics;

import com.google.gson.Gson;
import com.lormevex.pojo.Link;
import com.lormevex.utils.Utils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

public class BasicAnalytics extends JDialog {

	/**
	 * Holds the seven label and field rows in the dialog's centre; the button row goes on the
	 * south edge instead.
	 */
	private final JPanel contentPanel = new JPanel();
	/**
	 * Read-only fields filled by the setters below; each starts with placeholder text that stays
	 * until loadLinkData replaces it.
	 */
	private JTextField txtShorturl;
	private JTextField txtLongUrl;
	private JTextField txtTwohours;
	private JTextField txtDay;
	private JTextField txtWeek;
	private JTextField txtMonth;
	private JTextField txtAllTime;

	/**
	 * Create the dialog.
	 */
	public BasicAnalytics(Link link) {
		// The 450 by 300 size is what centreWindow later reads; the 100,100 position is
		// overwritten when the dialog is centred.
		setBounds(100, 100, 450, 300);
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		GridBagLayout gbl_contentPanel = new GridBagLayout();
		// Column 1 has weight 1.0, so the text fields take all extra width while the labels in
		// column 0 keep their preferred width.
		gbl_contentPanel.columnWidths = new int[]{0, 0, 0};
		// Seven rows, gridy 0 to 6, all with zero weight, so each row keeps its preferred height.
		gbl_contentPanel.rowHeights = new int[]{0, 0, 0, 0, 0, 0, 0, 0};
		gbl_contentPanel.columnWeights = new double[]{0.0, 1.0, Double.MIN_VALUE};
		gbl_contentPanel.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE};
		contentPanel.setLayout(gbl_contentPanel);
		{
			JLabel lblShortUrl = new JLabel("Short URL");
			GridBagConstraints gbc_lblShortUrl = new GridBagConstraints();
			// Labels sit in column 0, anchored right against their field; the 5-pixel bottom and
			// right insets space the rows apart and separate label from field.
			gbc_lblShortUrl.anchor = GridBagConstraints.EAST;
			gbc_lblShortUrl.insets = new Insets(0, 0, 5, 5);
			gbc_lblShortUrl.gridx = 0;
			gbc_lblShortUrl.gridy = 0;
			contentPanel.add(lblShortUrl, gbc_lblShortUrl);
		}
		{
			txtShorturl = new JTextField();
			txtShorturl.setEditable(false);
			// Placeholder shown until loadLinkData sets the real value.
			txtShorturl.setText("ShortUrl");
			GridBagConstraints gbc_txtShorturl = new GridBagConstraints();
			gbc_txtShorturl.insets = new Insets(0, 0, 5, 0);
			gbc_txtShorturl.fill = GridBagConstraints.HORIZONTAL;
			gbc_txtShorturl.gridx = 1;
			gbc_txtShorturl.gridy = 0;
			contentPanel.add(txtShorturl, gbc_txtShorturl);
			// Ten columns only sets the preferred width; the HORIZONTAL fill stretches the field
			// to the column's actual width.
			txtShorturl.setColumns(10);
		}
		{
			JLabel lblLongUrl = new JLabel("Long URL");
			GridBagConstraints gbc_lblLongUrl = new GridBagConstraints();
			gbc_lblLongUrl.anchor = GridBagConstraints.EAST;
			gbc_lblLongUrl.insets = new Insets(0, 0, 5, 5);
			gbc_lblLongUrl.gridx = 0;
			gbc_lblLongUrl.gridy = 1;
			contentPanel.add(lblLongUrl, gbc_lblLongUrl);
		}
		{
			txtLongUrl = new JTextField();
			txtLongUrl.setEditable(false);
			txtLongUrl.setText("LongUrl");
			GridBagConstraints gbc_txtLongurl = new GridBagConstraints();
			gbc_txtLongurl.insets = new Insets(0, 0, 5, 0);
			gbc_txtLongurl.fill = GridBagConstraints.HORIZONTAL;
			gbc_txtLongurl.gridx = 1;
			gbc_txtLongurl.gridy = 1;
			contentPanel.add(txtLongUrl, gbc_txtLongurl);
			txtLongUrl.setColumns(10);
		}
		{
			JLabel lblTwoHours = new JLabel("Two Hours");
			GridBagConstraints gbc_lblTwoHours = new GridBagConstraints();
			gbc_lblTwoHours.anchor = GridBagConstraints.EAST;
			gbc_lblTwoHours.insets = new Insets(0, 0, 5, 5);
			gbc_lblTwoHours.gridx = 0;
			gbc_lblTwoHours.gridy = 2;
			contentPanel.add(lblTwoHours, gbc_lblTwoHours);
		}
		{
			txtTwohours = new JTextField();
			// Count fields are right-aligned, unlike the two URL fields above.
			txtTwohours.setHorizontalAlignment(SwingConstants.RIGHT);
			txtTwohours.setEditable(false);
			txtTwohours.setText("TwoHours");
			GridBagConstraints gbc_txtTwohours = new GridBagConstraints();
			gbc_txtTwohours.insets = new Insets(0, 0, 5, 0);
			gbc_txtTwohours.fill = GridBagConstraints.HORIZONTAL;
			gbc_txtTwohours.gridx = 1;
			gbc_txtTwohours.gridy = 2;
			contentPanel.add(txtTwohours, gbc_txtTwohours);
			txtTwohours.setColumns(10);
		}
		{
			JLabel lblDay = new JLabel("Day");
			GridBagConstraints gbc_lblDay = new GridBagConstraints();
			gbc_lblDay.anchor = GridBagConstraints.EAST;
			gbc_lblDay.insets = new Insets(0, 0, 5, 5);
			gbc_lblDay.gridx = 0;
			gbc_lblDay.gridy = 3;
			contentPanel.add(lblDay, gbc_lblDay);
		}
		{
			txtDay = new JTextField();
			txtDay.setHorizontalAlignment(SwingConstants.RIGHT);
			txtDay.setEditable(false);
			txtDay.setText("Day");
			GridBagConstraints gbc_txtDay = new GridBagConstraints();
			gbc_txtDay.insets = new Insets(0, 0, 5, 0);
			gbc_txtDay.fill = GridBagConstraints.HORIZONTAL;
			gbc_txtDay.gridx = 1;
			gbc_txtDay.gridy = 3;
			contentPanel.add(txtDay, gbc_txtDay);
			txtDay.setColumns(10);
		}
		{
			JLabel lblWeek = new JLabel("Week");
			GridBagConstraints gbc_lblWeek = new GridBagConstraints();
			gbc_lblWeek.anchor = GridBagConstraints.EAST;
			gbc_lblWeek.insets = new Insets(0, 0, 5, 5);
			gbc_lblWeek.gridx = 0;
			gbc_lblWeek.gridy = 4;
			contentPanel.add(lblWeek, gbc_lblWeek);
		}
		{
			txtWeek = new JTextField();
			txtWeek.setHorizontalAlignment(SwingConstants.RIGHT);
			txtWeek.setEditable(false);
			txtWeek.setText("Week");
			GridBagConstraints gbc_txtWeek = new GridBagConstraints();
			gbc_txtWeek.insets = new Insets(0, 0, 5, 0);
			gbc_txtWeek.fill = GridBagConstraints.HORIZONTAL;
			gbc_txtWeek.gridx = 1;
			gbc_txtWeek.gridy = 4;
			contentPanel.add(txtWeek, gbc_txtWeek);
			txtWeek.setColumns(10);
		}
		{
			JLabel lblMonth = new JLabel("Month");
			GridBagConstraints gbc_lblMonth = new GridBagConstraints();
			gbc_lblMonth.anchor = GridBagConstraints.EAST;
			gbc_lblMonth.insets = new Insets(0, 0, 5, 5);
			gbc_lblMonth.gridx = 0;
			gbc_lblMonth.gridy = 5;
			contentPanel.add(lblMonth, gbc_lblMonth);
		}
		{
			txtMonth = new JTextField();
			txtMonth.setHorizontalAlignment(SwingConstants.RIGHT);
			txtMonth.setEditable(false);
			txtMonth.setText("Month");
			GridBagConstraints gbc_txtMonth = new GridBagConstraints();
			gbc_txtMonth.insets = new Insets(0, 0, 5, 0);
			gbc_txtMonth.fill = GridBagConstraints.HORIZONTAL;
			gbc_txtMonth.gridx = 1;
			gbc_txtMonth.gridy = 5;
			contentPanel.add(txtMonth, gbc_txtMonth);
			txtMonth.setColumns(10);
		}
		{
			JLabel lblAllTime = new JLabel("All Time");
			GridBagConstraints gbc_lblAllTime = new GridBagConstraints();
			gbc_lblAllTime.anchor = GridBagConstraints.EAST;
			// The last row has no 5-pixel bottom inset, since no row follows it.
			gbc_lblAllTime.insets = new Insets(0, 0, 0, 5);
			gbc_lblAllTime.gridx = 0;
			gbc_lblAllTime.gridy = 6;
			contentPanel.add(lblAllTime, gbc_lblAllTime);
		}
		{
			txtAllTime = new JTextField();
			txtAllTime.setHorizontalAlignment(SwingConstants.RIGHT);
			txtAllTime.setEditable(false);
			txtAllTime.setText("AllTime");
			GridBagConstraints gbc_txtAlltime = new GridBagConstraints();
			gbc_txtAlltime.fill = GridBagConstraints.HORIZONTAL;
			gbc_txtAlltime.gridx = 1;
			gbc_txtAlltime.gridy = 6;
			contentPanel.add(txtAllTime, gbc_txtAlltime);
			txtAllTime.setColumns(10);
		}
		{
			JPanel buttonPane = new JPanel();
			buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
			getContentPane().add(buttonPane, BorderLayout.SOUTH);
			{
				JButton cancelButton = new JButton("Cancel");
				// Cancel only disposes the dialog; nothing else is changed.
				cancelButton.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						dispose();
					}
				});
				cancelButton.setActionCommand("Cancel");
				buttonPane.add(cancelButton);
			}
		}

		// Centring must come after setBounds, since centreWindow reads the dialog's current width
		// and height.
		centreWindow();

		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		// The dialog is shown before loadLinkData runs, so the placeholders are on screen until
		// the fields are filled.
		setVisible(true);

		loadLinkData(link);
	}

	/**
	 * Places the dialog in the middle of the screen size reported by the default toolkit. For
	 * example, a 450 by 300 dialog on a 1920 by 1080 screen gets x = (1920 - 450) / 2 = 735 and y
	 * = (1080 - 300) / 2 = 390.
	 */
	public void centreWindow() {
		Dimension dimension=Toolkit.getDefaultToolkit().getScreenSize();
		int x=(int)((dimension.getWidth()-getWidth())/2);
		int y=(int)((dimension.getHeight()-this.getHeight())/2);
		this.setLocation(x, y);
	}

	public void setShortUrl(String shortUrl) {
		this.txtShorturl.setText(shortUrl);
	}

	public void setLongUrl(String longUrl) {
		this.txtLongUrl.setText(longUrl);
	}

	public void setTwoHours(String twoHours) {
		this.txtTwohours.setText(twoHours);
	}

	public void setDayHours(String day) {
		this.txtDay.setText(day);
	}


	public void setWeek(String week) {
		this.txtWeek.setText(week);
	}

	public void setMonth(String month) {
		this.txtMonth.setText(month);
	}

	public void setAllTime(String allTime) {
		this.txtAllTime.setText(allTime);
	}


	/**
	 * Fetches the analytics text for the link's short link through Utils and parses it. Each
	 * top-level key is optional, so an absent id, longUrl or analytics leaves that part of the
	 * dialog untouched.
	 */
	public void loadLinkData(Link link) {
		String response = Utils.fetchAnalyticsResponseForShortUrl(link.getShortLink());

		try {

			Gson gson = new Gson();
			// With HashMap.class, Gson builds nested JSON objects as maps and JSON arrays as
			// lists, which is why the analytics value is cast to Map.
			HashMap res = gson.fromJson(response, HashMap.class);
			if (res.containsKey("id")) {
				setShortUrl(res.get("id").toString());
			}

			if (res.containsKey("longUrl")) {
				setLongUrl(res.get("longUrl").toString());
			}

			if (res.containsKey("analytics")) {
				Map analytics = (Map) res.get("analytics");
				extractAnalaytics(analytics);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Reads five fixed period keys in the order twoHours, day, week, month, allTime and writes
	 * each period's click count to its field. Each period map must be present. An exception on one
	 * period skips the later ones and ends in loadLinkData's catch.
	 */
	private void extractAnalaytics(Map analytics) {
		Map twoHours = (Map)analytics.get("twoHours");
		setTwoHours(getClickCount(twoHours));

		Map day = (Map)analytics.get("day");
		setDayHours(getClickCount(day));

		Map week = (Map)analytics.get("week");
		setWeek(getClickCount(week));

		Map month = (Map)analytics.get("month");
		setMonth(getClickCount(month));

		Map allTime = (Map)analytics.get("allTime");
		setAllTime(getClickCount(allTime));
	}

	/**
	 * Returns the period's shortUrlClicks value as text via toString, or an empty string when the
	 * key is absent, which blanks that field. Gson's untyped parsing turns a JSON number into a
	 * Double, so a JSON 42 shows as "42.0", while a JSON string "42" shows as "42".
	 */
	public String getClickCount(Map map) {
		AnalyticsTabPanel analyticsTabPanel = new AnalyticsTabPanel();
		if (map.containsKey("shortUrlClicks")) {
			return map.get("shortUrlClicks").toString();
		}
		return "";
	}
}

/*
 * Displays a project's links in a striped, project-coloured table and offers a right-click menu of
 * actions on one link. The constructor styles the header, builds the menu, applies the current
 * project colour and registers for colour-change events. When the menu opens, getPopupLocation
 * records the click point, and a deferred selectRow selects the row under it and loads that row's
 * Link from the database by the id in column LinksTableModel.COL_ID. Every menu action then reads
 * selectedLink, so selectRow must run before any of them. Rendering colours come from
 * ProjectColors: prepareRenderer colours cells and paintEmptyRows continues the stripes below the
 * last row.
 */
package com.lormevex.ui.helpers;

import com.lormevex.db.DB;
import com.lormevex.events.Events;
import com.lormevex.events.listeners.ProjectColorEventListener;
import com.lormevex.globals.AppDetail;
import com.lormevex.globals.Statics;
import com.lormevex.license.FeatureController;
import com.lormevex.pojo.Link;
import com.lormevex.ui.themes.ProjectColors;
import com.lormevex.utils.Utils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;

public class LinksTable extends JTable implements ProjectColorEventListener {

	// Project id
	String pid;

	/**
	 * Built once by setupPopupMenu and installed with setComponentPopupMenu, so Swing opens it on
	 * the platform's popup gesture.
	 */
	JPopupMenu popupMenu;

	/**
	 * Null until a popup has opened over a row; each opening over a row replaces it with a fresh
	 * copy read from the database.
	 */
	Link selectedLink;

	// Where the click that opened the popup menu was, in table coordinates
	Point popupPoint;

	public LinksTable(String pid) {
		this.pid = pid;

		JTableHeader header = getTableHeader();
		Dimension d = header.getSize();
		// Fixes the header height at 32 pixels while keeping the width it currently reports.
		header.setPreferredSize(new Dimension((int) d.getWidth(), 32));

		header.setBorder(null);

		Font f = header.getFont();
		// Same face and size as the current header font, only made bold.
		Font boldFont = new Font(f.getFontName(), Font.BOLD, f.getSize());
		header.setFont(boldFont);

		setupPopupMenu();

		// Applies the colours now, because registering below only delivers later changes to
		// handleProjectColorChangeEvent.
		handleProjectColorChangeEvent(pid);
		Events.projectColorEventListener.add(this);
	}

	private void setupPopupMenu() {
		popupMenu = new JPopupMenu();

		{
			JMenuItem analyticsItem = new JMenuItem("Analytics");
			// Each menu icon is read from the classpath root and scaled to 16 by 16 pixels by
			// Utils.resizeIcon.
			analyticsItem.setIcon(Utils.resizeIcon(new ImageIcon(getClass().getResource("/analytics.png")), 16, 16));
			analyticsItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					showAnalytics();
				}
			});
			popupMenu.add(analyticsItem);
		}

		popupMenu.addSeparator();

		{
			JMenuItem shareOnFacebookItem = new JMenuItem("Share On Facebook");
			shareOnFacebookItem
					.setIcon(Utils.resizeIcon(new ImageIcon(getClass().getResource("/facebook.png")), 16, 16));
			shareOnFacebookItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					shareOnFacebook();
				}
			});
			popupMenu.add(shareOnFacebookItem);
		}

		{
			JMenuItem shareOnTwitterItem = new JMenuItem("Share On Twitter");
			shareOnTwitterItem.setIcon(Utils.resizeIcon(new ImageIcon(getClass().getResource("/twitter.png")), 16, 16));
			shareOnTwitterItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					shareOnTwitter();
				}
			});
			popupMenu.add(shareOnTwitterItem);
		}

		{
			JMenuItem shareOnLinkedinItem = new JMenuItem("Share On Linkedin");
			shareOnLinkedinItem
					.setIcon(Utils.resizeIcon(new ImageIcon(getClass().getResource("/linkedin.png")), 16, 16));
			shareOnLinkedinItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					shareOnLinkedin();
				}
			});
			popupMenu.add(shareOnLinkedinItem);
		}

		popupMenu.addSeparator();

		{
			JMenuItem copyShortLinkItem = new JMenuItem("Copy Short Link");
			copyShortLinkItem
					.setIcon(Utils.resizeIcon(new ImageIcon(getClass().getResource("/shortlink.png")), 16, 16));
			copyShortLinkItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					copyShortLink();

				}
			});
			popupMenu.add(copyShortLinkItem);
		}

		{
			JMenuItem copyUTMLinkItem = new JMenuItem("Copy UTM Link");
			copyUTMLinkItem
					.setIcon(Utils.resizeIcon(new ImageIcon(getClass().getResource("/copy-to-clipboard.png")), 16, 16));
			copyUTMLinkItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					copyUTMLink();

				}
			});
			popupMenu.add(copyUTMLinkItem);
		}

		{
			JMenuItem copyDestinationLinkItem = new JMenuItem("Copy Destination Link");
			copyDestinationLinkItem.setIcon(Utils.resizeIcon(new ImageIcon(getClass().getResource("/link.png")), 16, 16));
			copyDestinationLinkItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					copyDestinationLink();

				}
			});
			popupMenu.add(copyDestinationLinkItem);
		}

		popupMenu.addSeparator();

		{
			JMenuItem duplicateItem = new JMenuItem("Duplicate");
			duplicateItem
					.setIcon(Utils.resizeIcon(new ImageIcon(getClass().getResource("/duplicate.png")), 16, 16));
			duplicateItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					duplicateLink();
				}
			});
			popupMenu.add(duplicateItem);
		}

		{
			JMenuItem editItem = new JMenuItem("Edit");
			editItem.setIcon(Utils.resizeIcon(new ImageIcon(getClass().getResource("/edit.png")), 16, 16));
			editItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					editLink();
				}
			});
			popupMenu.add(editItem);
		}

		{
			JMenuItem deleteItem = new JMenuItem("Delete");
			deleteItem.setIcon(Utils.resizeIcon(new ImageIcon(getClass().getResource("/delete.png")), 16, 16));
			deleteItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					deleteLink();
				}
			});
			popupMenu.add(deleteItem);
		}

		// Selecting the row is tied to the menu opening, so the row under the click is selected
		// before any item can be chosen.
		popupMenu.addPopupMenuListener(new PopupMenuListener() {

			@Override
			public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
				// Deferred until the popup is shown; the click point decides which row gets
				// selected.
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						selectRow();
					}
				});
			}

			@Override
			public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
			}

			@Override
			public void popupMenuCanceled(PopupMenuEvent e) {
			}
		});

		// With a component popup menu set, JTable asks getPopupLocation where to show it, which is
		// how popupPoint gets recorded.
		setComponentPopupMenu(popupMenu);
	}

	@Override
	public Point getPopupLocation(MouseEvent event) {
		// The popup may be shifted to stay on screen, so the click point is kept for selectRow.
		popupPoint = (event != null) ? event.getPoint() : null;
		// The superclass result decides placement; recording the point is the only extra effect.
		return super.getPopupLocation(event);
	}

	private void selectRow() {

		// A popup opened from the keyboard has no click point, so its top-left corner is used.
		int rowAtPoint = rowAtPoint(popupPoint != null ? popupPoint : SwingUtilities.convertPoint(popupMenu, new Point(0, 0), this));

		// rowAtPoint gives -1 for a point below the last row or outside the table.
		if (rowAtPoint > -1) {
			setRowSelectionInterval(rowAtPoint, rowAtPoint);
		}

		if (Statics.DEBUG) {
			System.out.println();
		}

		// No row under the click, so there is no link for the menu to act on
		if (rowAtPoint < 0) {
			popupMenu.setVisible(false);
			return;
		}

		// The model's COL_ID column holds each link's id, which the cast requires to be a Long.
		Long id = (Long) getModel().getValueAt(rowAtPoint, LinksTableModel.COL_ID);

		// All menu actions read this field.
		selectedLink = DB.getInstance(pid).getLinkForId(id);
	}

	@Override
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		// Only when the table fills the viewport height does the area below the last row belong to
		// the table and need painting.
		if (getFillsViewportHeight()) {
			paintEmptyRows(g);
		}
	}

	protected void paintEmptyRows(Graphics g) {
		final int rowCount = getRowCount();
		Rectangle clip = g.getClipBounds();
		// Example: rowHeight 16, 3 rows, clip y 0 and height 100: 48 < 100, so rows 3 to 6
		// (100 / 16 = 6) are filled, covering y 48 to 112.
		if (rowCount * rowHeight < clip.y + clip.height) {
			// The bound is inclusive so a partly visible last stripe is painted too.
			for (int i = rowCount; i <= (clip.y + clip.height) / rowHeight; ++i) {
				g.setColor(colorForRow(i));
				g.fillRect(clip.x, i * rowHeight, clip.width, rowHeight);
			}
		}
	}

	protected Color colorForRow(int row) {
		Color col1 = ProjectColors.getLinksTableAlternateRowColor1();
		Color col2 = ProjectColors.getLinksTableAlternateRowColor2();

		// Even rows get the first colour and odd rows the second; empty rows continue counting
		// from rowCount, so the stripes stay in step.
		return (row % 2 == 0) ? col1 : col2;
	}

	@Override
	public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
		Component c = super.prepareRenderer(renderer, row, column);

		// Unselected cells use the stripe background with the project colour darkened twice as
		// text; selected cells use the project colour as background with it brightened three times
		// as text.
		if (isCellSelected(row, column) == false) {
			c.setBackground(colorForRow(row));
			c.setForeground(ProjectColors.getProjectColor(pid).getColor().darker().darker());
		} else {
			c.setBackground(ProjectColors.getProjectColor(pid).getColor());
			c.setForeground(ProjectColors.getProjectColor(pid).getColor().brighter().brighter().brighter());
		}

		return c;
	}

	@Override
	public void handleProjectColorChangeEvent(String projectFilePath) {
		getTableHeader().setBackground(ProjectColors.getProjectColor(pid).getColor());
		getTableHeader().setForeground(ProjectColors.getProjectColor(pid).getColor().darker().darker());
	}

	@Override
	public String getProjectFilePath() {
		// Answers the listener interface with the pid, the same key the colours are looked up by.
		return pid;
	}

	private void showAnalytics() {
		// With ANALYTICS enabled a report needs a non-empty short link; otherwise only a visit
		// count from Utils.getLinkVisits is shown.
		if (FeatureController.ANALYTICS == true) {
			if (selectedLink.getShortLink() != null && selectedLink.getShortLink().isEmpty() == false) {
				Events.fireShowReportPanelEvent(pid, selectedLink);
			} else {
				JOptionPane.showMessageDialog(this,
						"Short Link is empty thus analytics cannot be retrieved for the link.",
						AppDetail.appName + " " + AppDetail.localAppVersion, JOptionPane.ERROR_MESSAGE);
			}
		} else {
			JOptionPane.showMessageDialog(this, Utils.getLinkVisits(selectedLink) + " visits", "Total Link Visits",
					JOptionPane.INFORMATION_MESSAGE, null);
		}
	}

	private void copyDestinationLink() {
		// A null or empty destination shows an error and leaves the clipboard unchanged.
		if (selectedLink.getLink() != null && selectedLink.getLink().isEmpty() == false) {
			Utils.copyToClipboard(selectedLink.getLink());
			JOptionPane.showMessageDialog(this, "Destination Link Copied\n" + selectedLink.getLink(),
					AppDetail.appName + " " + AppDetail.localAppVersion, JOptionPane.INFORMATION_MESSAGE);

		} else {
			JOptionPane.showMessageDialog(this, "Destination Link is empty.",
					AppDetail.appName + " " + AppDetail.localAppVersion, JOptionPane.ERROR_MESSAGE);
		}
	}

	private void copyUTMLink() {
		// When the feature is off nothing is copied and FeatureController shows its notice
		// instead.
		if (FeatureController.UTM_LINK_BUILDER == true) {
			if (selectedLink.getUTMLink() != null && selectedLink.getUTMLink().isEmpty() == false) {
				Utils.copyToClipboard(selectedLink.getUTMLink());
				JOptionPane.showMessageDialog(this, "UTM Link Copied\n" + selectedLink.getUTMLink(),
						AppDetail.appName + " " + AppDetail.localAppVersion, JOptionPane.INFORMATION_MESSAGE);

			} else {
				JOptionPane.showMessageDialog(this, "UTM Link is empty for the link.",
						AppDetail.appName + " " + AppDetail.localAppVersion, JOptionPane.ERROR_MESSAGE);
			}
		} else {
			FeatureController.showFeatureNotAvailable();
		}
	}

	private void copyShortLink() {
		// Same pattern as copyUTMLink, gated by URL_SHORTEN and reading the short link.
		if (FeatureController.URL_SHORTEN == true) {
			if (selectedLink.getShortLink() != null && selectedLink.getShortLink().isEmpty() == false) {
				Utils.copyToClipboard(selectedLink.getShortLink());
				JOptionPane.showMessageDialog(this, "Shortlink Copied\n" + selectedLink.getShortLink(),
						AppDetail.appName + " " + AppDetail.localAppVersion, JOptionPane.INFORMATION_MESSAGE);

			} else {
				JOptionPane.showMessageDialog(this, "Shortlink is empty for the link.",
						AppDetail.appName + " " + AppDetail.localAppVersion, JOptionPane.ERROR_MESSAGE);
			}
		} else {
			FeatureController.showFeatureNotAvailable();
		}
	}

	private void shareOnFacebook() {
		if (FeatureController.SHARE_ON_FACEBOOK == true) {
			String shareableLink = "";

			// The shared link is the first non-empty of short link, UTM link, then the destination
			// link.
			if (selectedLink.getShortLink() != null && selectedLink.getShortLink().isEmpty() == false) {
				shareableLink = selectedLink.getShortLink();
			} else if (selectedLink.getUTMLink() != null && selectedLink.getUTMLink().isEmpty() == false) {
				shareableLink = selectedLink.getUTMLink();
			} else {
				shareableLink = selectedLink.getLink();
			}

			try {
				Browser.open("https://www.facebook.com/sharer/sharer.php?u=" + URLEncoder.encode(shareableLink, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				// UTF-8 is a charset every Java platform must support, so this branch is not
				// reached in practice.
				e.printStackTrace();
			}
		} else {
			FeatureController.showFeatureNotAvailable();
		}
	}

	private void shareOnTwitter() {
		if (FeatureController.SHARE_ON_TWITTER == true) {
			String shareableLink = "";

			// Same choice order as shareOnFacebook: short link, UTM link, then destination.
			if (selectedLink.getShortLink() != null && selectedLink.getShortLink().isEmpty() == false) {
				shareableLink = selectedLink.getShortLink();
			} else if (selectedLink.getUTMLink() != null && selectedLink.getUTMLink().isEmpty() == false) {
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

	private void shareOnLinkedin() {
		if (FeatureController.SHARE_ON_LINKEDIN == true) {
			String shareableLink = "";

			// Same choice order as the other share actions, sent to this service's share address.
			if (selectedLink.getShortLink() != null && selectedLink.getShortLink().isEmpty() == false) {
				shareableLink = selectedLink.getShortLink();
			} else if (selectedLink.getUTMLink() != null && selectedLink.getUTMLink().isEmpty() == false) {
				shareableLink = selectedLink.getUTMLink();
			} else {
				shareableLink = selectedLink.getLink();
			}

			try {
				Browser.open(
						"https://www.linkedin.com/shareArticle?mini=true&url=" + URLEncoder.encode(shareableLink, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} else {
			FeatureController.showFeatureNotAvailable();
		}
	}

	private void editLink() {
		// Opens no editor itself; it fires an event carrying pid and the link id for listeners to
		// handle.
		Events.fireEditLinkEvent(pid, selectedLink.getId());
	}

	private void duplicateLink() {
		if (FeatureController.LINK_DUPLICATE == true) {
			// The Link read when the popup opened is passed unchanged to addLink.
			DB.getInstance(pid).addLink(selectedLink);
		} else {
			FeatureController.showFeatureNotAvailable();
		}
	}

	private void deleteLink() {
		// Deletes by id straight away, with no confirmation prompt.
		DB.getInstance(pid).deleteLinkForId(selectedLink.getId());
	}

}

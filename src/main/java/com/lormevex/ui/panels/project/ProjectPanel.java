/*
 * Holds one project's views in a CardLayout, switching among the link list, a new-link form, an
 * edit-link form and a per-link analytics report. It registers itself with four static listener
 * lists on Events in its constructor, so those events drive the card changes. Cancel, save and
 * closing the report all return to the link list, which is reloaded each time. The report card is
 * built anew for each link shown and removed when closed.
 */
package com.lormevex.ui.panels.project;

import com.lormevex.events.Events;
import com.lormevex.events.listeners.CloseAnalyticsPanelEventListener;
import com.lormevex.events.listeners.LinkDetailEventListener;
import com.lormevex.events.listeners.LinkEntryEventListener;
import com.lormevex.events.listeners.LinkEntryPanelEventListener;
import com.lormevex.pojo.Link;
import com.lormevex.ui.panels.analytics.LinkAnalyticsPanel;
import com.lormevex.ui.panels.links.LinkEntryPanel;
import com.lormevex.ui.panels.links.LinksPanel;

import java.awt.CardLayout;

import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class ProjectPanel extends JPanel implements LinkEntryEventListener, LinkEntryPanelEventListener, LinkDetailEventListener, CloseAnalyticsPanelEventListener {
	/**
	 * The same id is returned by both getPID and getProjectFilePath, so it serves as the project's
	 * file path as well.
	 */
	String pid;
	CardLayout mainPanelCardLayout;
	LinksPanel linksPanel;
	LinkEntryPanel newLinkPanel;
	LinkEntryPanel editLinkPanel;
	LinkAnalyticsPanel linkAnalyticsPanel;
	
	// panel names
	final static String CARD_LINKS = "Links";
	private final static String CARD_NEW_LINK = "New Link";
	private final static String CARD_EDIT_LINK = "Edit Link";
	private final static String CARD_LINK_REPORT = "Link Report";
	
	public ProjectPanel(String pid) {
		this.pid = pid;
		// Init layout
		mainPanelCardLayout = new CardLayout(0, 0);
		setLayout(mainPanelCardLayout);
		
		// Init links panel
		linksPanel = new LinksPanel(pid);
		linksPanel.setBorder(new EmptyBorder(0, 0, 0, 0));
		add(linksPanel, CARD_LINKS);
		
		// Init new link panel
		newLinkPanel = new LinkEntryPanel(pid);
		newLinkPanel.setTitle(CARD_NEW_LINK);
		add(newLinkPanel, CARD_NEW_LINK);
		
		// Init edit link panel
		editLinkPanel = new LinkEntryPanel(pid);
		editLinkPanel.setTitle(CARD_EDIT_LINK);
		add(editLinkPanel, CARD_EDIT_LINK);
		
		// Show links panel
		mainPanelCardLayout.show(this, CARD_LINKS);
		
		// add listeners
		Events.linkEntryEventListener.add(this);
		Events.linkEntryPanelEventListener.add(this);
		Events.linkDetailEventListener.add(this);
		Events.closeAnalyticsPanelEventListener.add(this);
	}
	
	public void showLinksPanel() {
		mainPanelCardLayout.show(this, CARD_LINKS);
		// Reloading on each return makes links saved or edited in the forms appear in the list.
		linksPanel.reload();
	}
	
	@Override
	public void showNewLinkPanel() {
		// The form is reset before it is shown, so input left from an earlier entry does not carry
		// over.
		newLinkPanel.reset();
		mainPanelCardLayout.show(this, CARD_NEW_LINK);
	}

	@Override
	public void showEditLinkPanel(Long linkId) {
		// Reset comes before loadLinkData so the chosen link's values are written into a cleared
		// form.
		editLinkPanel.reset();
		editLinkPanel.loadLinkData(linkId);
		mainPanelCardLayout.show(this, CARD_EDIT_LINK);
	}

	public void showLinkAnalyticsPanel(Link link) {
		// A fresh report panel is made per request and added under the same card name;
		// handleCloseAnalyticsPanelEvent removes it again, relying on this field pointing at the
		// last one added.
		linkAnalyticsPanel = new LinkAnalyticsPanel(pid, link);
		add(linkAnalyticsPanel, CARD_LINK_REPORT);
		mainPanelCardLayout.show(this, CARD_LINK_REPORT);
	}
	
	@Override
	public String getPID() {
		return pid;
	}

	@Override
	public void handleCancelEvent() {
		showLinksPanel();
	}

	@Override
	public void handleSaveEvent(Link link) {
		showLinksPanel();
	}

	@Override
	public String getProjectFilePath() {
		return pid;
	}

	@Override
	public void handleShowReportPanelEvent(Link link) {
		showLinkAnalyticsPanel(link);
	}

	@Override
	public void handleCloseAnalyticsPanelEvent() {
		remove(linkAnalyticsPanel);
		showLinksPanel();
	}
	
}

/*
 * Static, process-wide event bus for the application's panels. Each event kind has a public
 * ArrayList of listeners that other code adds to directly, and a fire method that walks that list
 * in insertion order and calls the handler on each listener. Most fire methods forward only to
 * listeners whose getPID() or getProjectFilePath() equals the given key, so several open projects
 * can share one list. The license, main-frame, registration and project-tab events reach every
 * listener unfiltered. Delivery is synchronous on the caller's thread, and every matching listener
 * is called, not just the first.
 */
package com.lormevex.events;

import com.lormevex.events.listeners.CategorySelectionEventListener;
import com.lormevex.events.listeners.CloseAnalyticsPanelEventListener;
import com.lormevex.events.listeners.DomainSelectionEventListener;
import com.lormevex.events.listeners.LicenseVerifiedEventListener;
import com.lormevex.events.listeners.LinkDBChangeEventListener;
import com.lormevex.events.listeners.LinkDetailEventListener;
import com.lormevex.events.listeners.LinkEntryEventListener;
import com.lormevex.events.listeners.LinkEntryPanelEventListener;
import com.lormevex.events.listeners.LinkSelectionEventListener;
import com.lormevex.events.listeners.NavigationListSelectionEventListener;
import com.lormevex.events.listeners.NavigationTypeSelectionEventListener;
import com.lormevex.events.listeners.PresetsDBEventListener;
import com.lormevex.events.listeners.ProjectColorEventListener;
import com.lormevex.events.listeners.ProjectTabEventListener;
import com.lormevex.events.listeners.ShowRegistrationWindowEventListener;
import com.lormevex.pojo.Link;
import com.lormevex.ui.panels.WorkPanel;

import java.io.File;
import java.util.ArrayList;

public class Events {

    /**
     * Listeners asked to open the new-link or edit-link panel, keyed by getPID(). getPID() must
     * not return null, because equals is called on its result.
     */
    static public ArrayList<LinkEntryEventListener> linkEntryEventListener = new ArrayList<>();
    /**
     * Opens the new-link panel in each listener whose PID matches, so a null or unknown pid
     * reaches no one. Handlers must not add to or remove from this list while it is being walked,
     * since the for-each iterator would then throw ConcurrentModificationException. The same holds
     * for every fire method here.
     */
    static public void fireNewLinkEvent(String pid){
        for(LinkEntryEventListener l : linkEntryEventListener){
            if(l.getPID().equals(pid)){
                l.showNewLinkPanel();
            }
        }
    }
    /**
     * Works like fireNewLinkEvent but passes linkId through unchanged, null included.
     */
    static public void fireEditLinkEvent(String pid, Long linkId){
        for(LinkEntryEventListener l : linkEntryEventListener ){
            if(l.getPID().equals(pid)){
                l.showEditLinkPanel(linkId);
            }

        }
    }

    /**
     * Listeners told that a stored link changed, also selected by PID.
     */
    static public ArrayList<LinkDBChangeEventListener> linkDBChangeEventListener = new ArrayList<>();
    static public void fireLinkDBChangeEvent(String pid, Link link){
        for(LinkDBChangeEventListener l : linkDBChangeEventListener ){
            if(l.getPID().equals(pid)){
                l.handleLinkDBChangeEvent(link);
            }

        }
    }

    /**
     * One list serves both the save and the cancel events of the link entry panel.
     */
    static public ArrayList<LinkEntryPanelEventListener> linkEntryPanelEventListener = new ArrayList<>();
    /**
     * Hands the saved Link to every listener with a matching PID, in registration order.
     */
    static public void fireLinkSavedToDB(String pid, Link link){
        for(LinkEntryPanelEventListener l : linkEntryPanelEventListener ){
            if(l.getPID().equals(pid)){
                l.handleSaveEvent(link);
            }
        }
    }
    /**
     * Cancel carries no payload, so only the PID decides which panels react.
     */
    static public void fireCancelEvent(String pid){
        for(LinkEntryPanelEventListener l : linkEntryPanelEventListener){
            if(l.getPID().equals(pid)){
                l.handleCancelEvent();
            }
        }
    }

    static public ArrayList<LinkSelectionEventListener> linkSelectionEventListener = new ArrayList<>();
    /**
     * Forwards the selected Link as received to each listener whose PID equals pid.
     */
    static public void fireLinkSelectionEvent(String pid, Link link){
        for(LinkSelectionEventListener l : linkSelectionEventListener ) {
            if (l.getPID().equals(pid)) {
                l.handleLinkSelectionEvent(link);
            }
        }
    }

    static public ArrayList<CategorySelectionEventListener> categorySelectionEventListener = new ArrayList<>();
    /**
     * Forwards the category string unchanged to PID-matching listeners.
     */
    static public void fireCategorySelectionEvent(String pid, String category){
        for(CategorySelectionEventListener l : categorySelectionEventListener ){
            if(l.getPID().equals(pid)) {
                l.handleCategorySelectionEvent(category);
            }

        }

    }

    static public ArrayList<DomainSelectionEventListener> domainSelectionEventListener = new ArrayList<>();
    /**
     * Forwards the domain string unchanged to PID-matching listeners.
     */
    static public void fireDomainSelectionEvent(String pid, String domain){
        for(DomainSelectionEventListener l : domainSelectionEventListener ){
            if(l.getPID().equals(pid)) {
                l.handleDomainSelectionEvent(domain);
            }

        }
    }

    /**
     * One list backs two broadcast events, license verified and show main frame. Neither filters,
     * so every registered listener gets both.
     */
    static public ArrayList<LicenseVerifiedEventListener> licenseEventListener = new ArrayList<>();
    static public void fireLicenseVerifiedEvent(){
        for(LicenseVerifiedEventListener l : licenseEventListener ){
            l.licenseVerifiedEvent();
        }
    }
    static public void fireShowMainFrameEvent(){
        for(LicenseVerifiedEventListener l : licenseEventListener ){
            l.showMainFrameEvent();
        }
    }

    /**
     * Serves both the add-tab and close-tab events. Neither filters by project, so each listener
     * sees every tab opened or closed.
     */
    static public ArrayList<ProjectTabEventListener> addProjectTabEventListener = new ArrayList<>();

    /**
     * Passes the File object itself, while closing identifies the tab only by its path string.
     */
    static public void fireAddProjectTabEvent(File f){
        for(ProjectTabEventListener l : addProjectTabEventListener ) {
            l.handleAddProjectTabEvent(f);
        }
    }
    static public void fireCloseProjectTabEvent(String projectFilePath){
        for(ProjectTabEventListener l : addProjectTabEventListener ){
            l.handleCloseProjectTabEvent(projectFilePath);
        }
    }

    static public ArrayList<ProjectColorEventListener> projectColorEventListener = new ArrayList<>();

    /**
     * WorkPanel listeners get every colour change whatever the path, and other listeners only when
     * their getProjectFilePath() equals it. Because || short-circuits, a WorkPanel's path is never
     * read. Example: with a WorkPanel plus panels for "/a" and "/b", firing "/a" calls the
     * WorkPanel and the "/a" panel only.
     */
    static public void fireProjectColorChangeEvent(String projectFilePath){
        for(ProjectColorEventListener l : projectColorEventListener ) {
            if ((l instanceof WorkPanel) || l.getProjectFilePath().equals(projectFilePath)) {
                l.handleProjectColorChangeEvent(projectFilePath);
            }
        }
    }

    static public ArrayList<LinkDetailEventListener> linkDetailEventListener = new ArrayList<>();

    /**
     * From here on listeners are keyed by project file path instead of PID. The Link goes only to
     * panels of the matching project.
     */
    static public void fireShowReportPanelEvent(String projectFilePath, Link link){
        for(LinkDetailEventListener l : linkDetailEventListener ){
            if(l.getProjectFilePath().equals(projectFilePath)) {
                l.handleShowReportPanelEvent(link);
            }
        }
    }

    static public ArrayList<CloseAnalyticsPanelEventListener> closeAnalyticsPanelEventListener = new ArrayList<>();
    /**
     * Closes the analytics panel only in listeners belonging to the given project.
     */
    static public void fireCloseAnalyticsPanelEvent(String projectFilePath){
        for(CloseAnalyticsPanelEventListener l : closeAnalyticsPanelEventListener ){
            if(l.getProjectFilePath().equals(projectFilePath)) {
                l.handleCloseAnalyticsPanelEvent();
            }
        }
    }

    static public ArrayList<NavigationTypeSelectionEventListener> navigationTypeSelectionEventListener = new ArrayList<>();
    /**
     * The type index is forwarded without any range check.
     */
    static public void fireNavigationTypeSelectionEvent(String projectFilePath, int selectedTypeIndex){
        for(NavigationTypeSelectionEventListener l : navigationTypeSelectionEventListener){
            if(l.getProjectFilePath().equals(projectFilePath)) {
                l.handleNavigationTypeSelectionEvent(selectedTypeIndex);
            }
        }
    }

    static public ArrayList<NavigationListSelectionEventListener> navigationListSelectionEventListener = new ArrayList<>();
    /**
     * Sends the type index together with the chosen item, both unchecked, to the matching
     * project's listeners.
     */
    static public void fireNavigationListSelectionEvent(String projectFilePath, int selectedTypeIndex, String selectedItem){
        for(NavigationListSelectionEventListener l : navigationListSelectionEventListener ){
            if(l.getProjectFilePath().equals(projectFilePath)) {
                l.handleNavigationListSelectionEvent(selectedTypeIndex,selectedItem);
            }
        }
    }

    static public ArrayList<PresetsDBEventListener> presetsDBEventListener = new ArrayList<>();
    /**
     * Carries no data beyond the project match itself.
     */
    static public void firePresetsUpdatedEvent(String projectFilePath){
        for(PresetsDBEventListener l : presetsDBEventListener){
            if(l.getProjectFilePath().equals(projectFilePath)) {
                l.handlePresetsUpdatedEvent();
            }
        }

    }

    static public ArrayList<ShowRegistrationWindowEventListener> showRegistrationWindowEventListener = new ArrayList<>();
    /**
     * Broadcast to every registered listener, since nothing selects a project.
     */
    static public void fireShowRegistrationWindowEvent(){
        for(ShowRegistrationWindowEventListener l : showRegistrationWindowEventListener){
            l.showRegistrationWindowEvent();
        }

    }








}

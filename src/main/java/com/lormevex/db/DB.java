/*
 * Wraps one SQLite file per project path: getInstance caches a DB for each path, and the
 * constructor connects, creates the metadata and links tables, then runs any schema migration, in
 * that order, because migration reads the metadata table. Every method shares the single
 * Connection held in conn. Link methods map rows of the links table to Link objects and back, and
 * link writes announce themselves through Events along with the project path. Preset methods
 * either manage a one-column table named after the preset or read the distinct values of a links
 * column. Metadata is a param/value store whose DB_VERSION entry drives migration.
 */
package com.lormevex.db;

import com.lormevex.events.Events;
import com.lormevex.globals.Console;
import com.lormevex.globals.Statics;
import com.lormevex.pojo.Link;

import java.net.MalformedURLException;
import java.net.URL;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;

public class DB {
    /**
     * Key under which the schema version is stored in the metadata table; migration reads and
     * writes this same string.
     */
    public static final String DB_VERSION = "DB_VERSION";
    /**
     * Highest schema version known here; migrate_0_to_1 writes this value as the string "1".
     */
    public static final int LATEST_DB_VERSION=1;

    /**
     * The one connection every query here uses; it stays null until connect succeeds.
     */
    Connection conn = null;
    /**
     * Instances are keyed by the exact path string, so two different strings naming the same file
     * produce two instances with two connections.
     */
    private static HashMap<String,DB> dbMap = new HashMap<String,DB>();
    private static final String TABLE_DOMAINS = "domains";

    /**
     * Private, so instances come only from getInstance. The order matters: tables must exist
     * before checkForMigration reads metadata, and because connect throws on failure, getInstance
     * never stores a half-built instance.
     */
    private DB(String projectFilePath){
        this.projectFilePath=projectFilePath;
        if(Statics.DEBUG)
            System.out.println(projectFilePath);
        connect(projectFilePath);
        checkTables();
        checkForMigration();
    }

    /**
     * Builds and stores an instance on the first request for a path; later calls with an equal
     * string return that same object without reconnecting.
     */
    public static DB getInstance(String projectFilePath){
        if(!dbMap.containsKey(projectFilePath))
            dbMap.put(projectFilePath,new DB(projectFilePath));
        return dbMap.get(projectFilePath);
    }

    public void connect(String projectFilePath) {
        try {
            // The path goes straight into the JDBC URL. If getConnection fails, the message is
            // printed and thrown, so the constructor stops before any step that uses conn.
            String url = "jdbc:sqlite:"+projectFilePath;
            conn = DriverManager.getConnection(url);
            System.out.println("Connection to SQLite has been established.");
        } catch (SQLException e) {
            System.out.println(e.getMessage());
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    /**
     * Fuction is called whenever a new connection is made. Execution of this function
     * will check for the existence of all necessary DB tables and create if the table
     * does not exist.
     */
    public void checkTables(){
        createMetaDataTable();
        createLinkTable();
    }

    /**
     * This function is executed when a connection to the DB is made to check if the DB has to be migrated from
     * older to newer version. DB version is store within the Meta Data table. If DB Version does not exist
     * in the Meta Data table then DB version for the given DB is assumed to be 0.
     */
    public void checkForMigration(){
        String oldDBVersionStr=getMetaData("DB_VERSION");
        int oldDBVersion=0;
        // When no DB_VERSION row exists, parsing the returned value throws, the trace is printed
        // and oldDBVersion keeps its 0, which is how the default described above comes about.
        try{
            oldDBVersion=Integer.parseInt(oldDBVersionStr);
        }catch(Exception e){
            e.printStackTrace();
        }
        // Only version 0 has a step; a store at 1 or any other number falls to default and nothing
        // runs, so each later version needs its own case here.
        switch (oldDBVersion){
            case 0: //DB version upto 1 means DB could be anywhere between 0 and 1, apply script from 0 to 1
                migrate_0_to_1();
                break;
            default:
                // do nothing
        }
    }

    /**
     * Brings a version-0 store to version 1 by recording the version only; checkTables has already
     * created the tables, so no schema change runs here.
     */
    public void migrate_0_to_1(){
        setMetaData(DB_VERSION,"1");
    }

    /**
     * The path this instance was opened with; it is also sent with every link and preset event so
     * listeners can tell which project changed.
     */
    String projectFilePath;

    /**
     * Creates a table whose name is presetName itself, holding one text item per row. The name is
     * spliced into the SQL text because JDBC cannot bind table names as parameters, so it must be
     * a valid SQLite identifier.
     */
    public void createPresetTable(String presetName){
        String sql = "CREATE TABLE IF NOT EXISTS "+presetName+" (id integer PRIMARY KEY,"+
                "item text NOT NULL"+
                ")";
        try (Statement stmt = conn.createStatement()) {
            stmt.execute(sql);
        } catch (SQLException e) {
            System.out.println(e.getMessage());
        }
    }


    /**
     * Inserts one item into the preset's own table. No unique constraint exists, so the same item
     * can be stored twice. The event fires after the try block, so listeners are told even when
     * the insert failed.
     */
    public void addPreset(String presetName,String preset){
        String sql = "INSERT INTO "+presetName+" (item) VALUES(?)";
        PreparedStatement pstmt;
        try {
            pstmt = conn.prepareStatement(sql);
            pstmt.setString(1, preset);
            pstmt.executeUpdate();
        } catch (SQLException e) {
            if(Statics.DEBUG)
                System.out.println(e.getMessage());
        }
        firePresetChange(presetName);
    }

    /**
     * Reads every item of the preset table named presetName; on error it returns whatever was
     * collected, which is empty when the query itself failed.
     */
    public ArrayList<String> getAllPresetsFromPresetsTable(String presetName){
        ArrayList<String> items = new ArrayList<String>();
        String sql = "SELECT item FROM "+presetName;
        // Closing the statement closes its result set as well.
        try (Statement stmt = conn.createStatement()) {
            ResultSet rs = stmt.executeQuery(sql);
            while (rs.next()) {
                items.add(rs.getString("item"));
            }
            return items;
        } catch (SQLException e) {
            if(Statics.DEBUG)
                System.out.println(e.getMessage());
        }
        return items;
    }

    /**
     * Same as the two-argument form, in recency order.
     */
    public ArrayList<String> getAllPresets(String presetName){
        return getAllPresets(presetName,false);
    }

    /**
     * Here presetName names a column of the links table, not a preset table, so the list is built
     * from values already used in saved links. Null and empty values are dropped and the first
     * occurrence wins, so in recency order each value sits where its newest link puts it: rows
     * with utm_source b, a, b (newest first) give [b, a].
     */
    public ArrayList<String> getAllPresets(String presetName,boolean alphabetical){
        ArrayList<String> items = new ArrayList<String>();
        String sql = "SELECT "+presetName+" FROM links order by lastUpdatedTimeStamp desc";
        if(alphabetical)
            sql = "SELECT "+presetName+" FROM links order by "+presetName+" asc";
        try {
            Statement stmt = conn.createStatement();
            ResultSet rs = stmt.executeQuery(sql);
            while (rs.next()) {
                if(rs.getString(presetName)!=null && !rs.getString(presetName).isEmpty() && !items.contains(rs.getString(presetName)))
                    items.add(rs.getString(presetName));
            }
            return items;
        } catch (SQLException e) {
            if(Statics.DEBUG)
                System.out.println(e.getMessage());
        }
        return items;
    }

    /**
     * Changes every row whose item equals preset, since items are not unique. If nothing matches,
     * zero rows change with no error, and the event still fires.
     */
    public void updatePreset(String presetName,String preset,String updatedPreset){
        String sql = "UPDATE "+presetName+" SET item = ? WHERE item = ?";
        PreparedStatement pstmt;
        try {
            pstmt = conn.prepareStatement(sql);
            pstmt.setString(1, updatedPreset);
            pstmt.setString(2, preset);
            pstmt.executeUpdate();
        } catch (SQLException e) {
            if(Statics.DEBUG)
                System.out.println(e.getMessage());
        }
        firePresetChange(presetName);
    }

    /**
     * Removes every row holding the given item, then notifies listeners whatever the outcome.
     */
    public void deletePreset(String presetName,String preset){
        String sql = "DELETE FROM "+presetName+" WHERE item = ?";
        PreparedStatement pstmt;
        try {
            pstmt = conn.prepareStatement(sql);
            pstmt.setString(1, preset);
            pstmt.executeUpdate();
        } catch (SQLException e) {
            if(Statics.DEBUG)
                System.out.println(e.getMessage());
        }
        firePresetChange(presetName);
    }

    /**
     * Defines the schema that every row mapper here reads by column name; lastUpdatedTimeStamp is
     * the only column used to order by recency. Runs from checkTables on each connection and does
     * nothing when the table already exists.
     */
    public void createLinkTable(){
        String sql = "CREATE TABLE IF NOT EXISTS links (id integer PRIMARY KEY,"+
                "category text NOT NULL,"+
                "link text NOT NULL,"+
                "utm_source text NOT NULL,"+
                "utm_medium text NULL,"+
                "utm_campaign text NULL,"+
                "utm_term text NULL,"+
                "utm_content text NULL,"+
                "utm_link text NOT NULL,"+
                "shortLink text NULL,"+
                "lastUpdatedTimeStamp timestamp"+
                ")";
        try {
            Statement stmt = conn.createStatement();
            stmt.execute(sql);
        } catch (SQLException e) {
            System.out.println(e.getMessage());
        }
    }

    /**
     * Binds the Link fields in column order and stamps the row with the current time. It then
     * reads the row back through getLastAddedLink so the event carries the stored row with its
     * generated id. That read-back picks the newest timestamp, so it returns the inserted row only
     * while no other row has an equal or later time.
     */
    public void addLink(Link link){
        String sql = "INSERT INTO links (category,link,utm_source,utm_medium,utm_campaign,utm_term,utm_content,utm_link,shortLink,lastUpdatedTimeStamp) VALUES(?,?,?,?,?,?,?,?,?,?)";
        try (PreparedStatement pstmt = conn.prepareStatement(sql)) {
            pstmt.setString(1, link.getCategory());
            pstmt.setString(2, link.getLink());
            pstmt.setString(3, link.getUTMSource());
            pstmt.setString(4, link.getUTMMedium());
            pstmt.setString(5, link.getUTMCampaignName());
            pstmt.setString(6, link.getUTMTerm());
            pstmt.setString(7, link.getUTMContent());
            pstmt.setString(8, link.getUTMLink());
            pstmt.setString(9, link.getShortLink());
            // This is the only place the timestamp is written; updateLink leaves it unchanged, so
            // recency order reflects when each link was added.
            pstmt.setTimestamp(10, getCurrentTimeStamp());
            pstmt.executeUpdate();
            Events.fireLinkDBChangeEvent(this.projectFilePath,getLastAddedLink());
        } catch (SQLException e) {
            if(Statics.DEBUG)
                System.out.println(e.getMessage());
        }
    }

    /**
     * Returns the row with this id as a Link, or null when none matches; id is the primary key, so
     * the loop body runs at most once.
     */
    public Link getLinkForId(Long id){
        Link link = null;
        String sql = "SELECT * FROM links where id = ?";
        PreparedStatement pstmt;
        try {
            pstmt = conn.prepareStatement(sql);
            pstmt.setLong(1, id);
            ResultSet rs = pstmt.executeQuery();
            while(rs.next()){
                link  = new Link();
                link.setId(rs.getLong("id"));
                link.setCategory(rs.getString("category"));
                link.setLink(rs.getString("link"));
                link.setSource(rs.getString("utm_source"));
                link.setMedium(rs.getString("utm_medium"));
                link.setName(rs.getString("utm_campaign"));
                link.setTerm(rs.getString("utm_term"));
                link.setContent(rs.getString("utm_content"));
                link.setUTMLink(rs.getString("utm_link"));
                link.setShortLink(rs.getString("shortLink"));
                // getTime turns the stored timestamp into epoch milliseconds for the Link.
                link.setLastUpdatedTimeStamp(rs.getTimestamp("lastUpdatedTimeStamp").getTime());
            }
            return link;
        } catch (SQLException e) {
            e.printStackTrace();
            if(Statics.DEBUG)
                System.out.println(e.getMessage());
        }
        return link;
    }

    /**
     * Returns the link with the newest lastUpdatedTimeStamp, or null for an empty table; addLink
     * relies on it to find the row it just inserted.
     */
    public Link getLastAddedLink(){
        Link link = null;
        String sql = "SELECT * FROM links ORDER BY lastUpdatedTimeStamp DESC LIMIT 1";
        PreparedStatement pstmt;
        try {
            pstmt = conn.prepareStatement(sql);
            ResultSet rs = pstmt.executeQuery();
            while(rs.next()){
                link  = new Link();
                link.setId(rs.getLong("id"));
                link.setCategory(rs.getString("category"));
                link.setLink(rs.getString("link"));
                link.setSource(rs.getString("utm_source"));
                link.setMedium(rs.getString("utm_medium"));
                link.setName(rs.getString("utm_campaign"));
                link.setTerm(rs.getString("utm_term"));
                link.setContent(rs.getString("utm_content"));
                link.setUTMLink(rs.getString("utm_link"));
                link.setShortLink(rs.getString("shortLink"));
                link.setLastUpdatedTimeStamp(rs.getTimestamp("lastUpdatedTimeStamp").getTime());
            }
            return link;
        } catch (SQLException e) {
            e.printStackTrace();
            if(Statics.DEBUG)
                System.out.println(e.getMessage());
        }
        return link;
    }

    /**
     * Deletes by id without reading the row first, so link stays null. The event fires with null
     * and the method returns null whether or not a row existed.
     */
    public Link deleteLinkForId(Long id){
        Link link = null;
        String sql = "DELETE FROM links where id = ?";
        PreparedStatement pstmt;
        try {
            pstmt = conn.prepareStatement(sql);
            pstmt.setLong(1, id);
            pstmt.execute();
            Events.fireLinkDBChangeEvent(this.projectFilePath,link);
        } catch (SQLException e) {
            e.printStackTrace();
            if(Statics.DEBUG)
                System.out.println(e.getMessage());
        }
        return link;
    }

    /**
     * Maps every links row to a Link in whatever order SQLite yields, as no ORDER BY is given.
     */
    public ArrayList<Link> getAllLinks(){
        ArrayList<Link> links = new ArrayList<Link>();
        String sql = "SELECT * FROM links";
        try (Statement stmt = conn.createStatement()) {
            ResultSet rs = stmt.executeQuery(sql);
            while(rs.next()){
                Link link  = new Link();
                link.setId(rs.getLong("id"));
                link.setCategory(rs.getString("category"));
                link.setLink(rs.getString("link"));
                link.setSource(rs.getString("utm_source"));
                link.setMedium(rs.getString("utm_medium"));
                link.setName(rs.getString("utm_campaign"));
                link.setTerm(rs.getString("utm_term"));
                link.setContent(rs.getString("utm_content"));
                link.setUTMLink(rs.getString("utm_link"));
                link.setShortLink(rs.getString("shortLink"));
                link.setLastUpdatedTimeStamp(rs.getTimestamp("lastUpdatedTimeStamp").getTime());
                links.add(link);
            }
            return links;
        } catch (SQLException e) {
            if(Statics.DEBUG)
                System.out.println(e.getMessage());
        }
        return links;
    }

    /**
     * Lists destination URLs exactly as stored, skipping null and empty ones. Unlike the domain
     * list below, case and path are kept, so URLs that differ only there stay separate entries.
     */
    public ArrayList<String> getAllDistinctDestinationLinks(){
        ArrayList<String> items = new ArrayList<String>();
        String sql = "SELECT distinct link FROM links order by lastUpdatedTimeStamp desc";
        try {
            Statement stmt = conn.createStatement();
            ResultSet rs = stmt.executeQuery(sql);
            while (rs.next()) {
                if(rs.getString("link")!=null && !rs.getString("link").isEmpty())
                    items.add(rs.getString("link"));
            }
            return items;
        } catch (SQLException e) {
            if(Statics.DEBUG)
                System.out.println(e.getMessage());
        }
        return items;
    }

    public ArrayList<String> getAllDistinctDomainsFromDestinationLinks(){
        ArrayList<String> items = new ArrayList<String>();
        String sql = "SELECT distinct link FROM links";
        try {
            Statement stmt = conn.createStatement();
            ResultSet rs = stmt.executeQuery(sql);
            while (rs.next()) {
                if(rs.getString("link")!=null && !rs.getString("link").isEmpty()){
                    try {
                        URL url = new URL(rs.getString("link").toLowerCase());
                        if(!items.contains(url.getHost()))
                            items.add(url.getHost());
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (SQLException e) {
            if(Statics.DEBUG)
                System.out.println(e.getMessage());
        }
        Collections.sort(items);
        return items;
    }

    public ArrayList<Link> getAllLinksForDomain(String domain){
        ArrayList<Link> links = new ArrayList<Link>();
        String sql = "SELECT * FROM links where link like ?";
        PreparedStatement pstmt;
        try {
            pstmt = conn.prepareStatement(sql);
            pstmt.setString(1,"%"+domain+"%");
            ResultSet rs = pstmt.executeQuery();
            while(rs.next()){
                Link link  = new Link();
                link.setId(rs.getLong("id"));
                link.setCategory(rs.getString("category"));
                link.setLink(rs.getString("link"));
                link.setSource(rs.getString("utm_source"));
                link.setMedium(rs.getString("utm_medium"));
                link.setName(rs.getString("utm_campaign"));
                link.setTerm(rs.getString("utm_term"));
                link.setContent(rs.getString("utm_content"));
                link.setUTMLink(rs.getString("utm_link"));
                link.setShortLink(rs.getString("shortLink"));
                link.setLastUpdatedTimeStamp(rs.getTimestamp("lastUpdatedTimeStamp").getTime());
                links.add(link);
            }
            return links;
        } catch (SQLException e) {
            if(Statics.DEBUG)
                System.out.println(e.getMessage());
        }
        return links;
    }

    /**
     * preset selects the column: 0 category, 1 link, 2 utm_source, 3 utm_medium, 4 utm_campaign, 5
     * utm_term, 6 utm_content. Any other number keeps the initial link LIKE query, and because
     * only code 1 adds % around the value, the value must then match the whole link.
     */
    public ArrayList<Link> getAllLinksForPreset(int preset,String value){
        ArrayList<Link> links = new ArrayList<Link>();
        String sql = "SELECT * FROM links where link like ?";
        switch (preset){
            case 0: sql="SELECT * FROM links where category = ?"; break;
            case 1: sql="SELECT * FROM links where link like ?"; break;
            case 2: sql="SELECT * FROM links where utm_source = ?"; break;
            case 3: sql="SELECT * FROM links where utm_medium = ?"; break;
            case 4: sql="SELECT * FROM links where utm_campaign = ?"; break;
            case 5: sql="SELECT * FROM links where utm_term = ?"; break;
            case 6: sql="SELECT * FROM links where utm_content = ?"; break;
            default: break;
        }
        PreparedStatement pstmt;
        try {
            pstmt = conn.prepareStatement(sql);
            // link presets match as substring, all others match exactly
            if(preset==1)
                pstmt.setString(1, "%"+value+"%");
            else
                pstmt.setString(1, value);
            ResultSet rs = pstmt.executeQuery();
            while (rs.next()) {
                Link link  = new Link();
                link.setId(rs.getLong("id"));
                link.setCategory(rs.getString("category"));
                link.setLink(rs.getString("link"));
                link.setSource(rs.getString("utm_source"));
                link.setMedium(rs.getString("utm_medium"));
                link.setName(rs.getString("utm_campaign"));
                link.setTerm(rs.getString("utm_term"));
                link.setContent(rs.getString("utm_content"));
                link.setUTMLink(rs.getString("utm_link"));
                link.setShortLink(rs.getString("shortLink"));
                link.setLastUpdatedTimeStamp(rs.getTimestamp("lastUpdatedTimeStamp").getTime());
                links.add(link);
            }
            return links;
        } catch (SQLException e) {
            if(Statics.DEBUG)
                System.out.println(e.getMessage());
        }
        return links;
    }

    /**
     * Overwrites every editable column of the row with link's id and leaves lastUpdatedTimeStamp
     * as it was. If the id matches nothing, no row changes, yet the log line and the event still
     * go out, because the update count is not read.
     */
    public void updateLink(Link link){
        String sql = "UPDATE links SET category = ?,link = ?,utm_source = ?,utm_medium = ?,utm_campaign = ?,utm_term = ?,utm_content = ?,utm_link = ?,shortLink = ? WHERE id = ?";
        PreparedStatement pstmt;
        try {
            pstmt = conn.prepareStatement(sql);
            pstmt.setString(1, link.getCategory());
            pstmt.setString(2, link.getLink());
            pstmt.setString(3, link.getUTMSource());
            pstmt.setString(4, link.getUTMMedium());
            pstmt.setString(5, link.getUTMCampaignName());
            pstmt.setString(6, link.getUTMTerm());
            pstmt.setString(7, link.getUTMContent());
            pstmt.setString(8, link.getUTMLink());
            pstmt.setString(9, link.getShortLink());
            pstmt.setLong(10, link.getId());
            pstmt.executeUpdate();
            Console.log("Link Updated Successfully - "+link.getUTMLink());
            Events.fireLinkDBChangeEvent(this.projectFilePath,link);
        } catch (SQLException e) {
            if(Statics.DEBUG)
                System.out.println(e.getMessage());
        }
    }

    /**
     * Deletes by the link's id and sends the object passed in, not a fresh read, with the change
     * event.
     */
    public void deleteLink(Link link){
        String sql = "DELETE FROM links WHERE id = ?";
        PreparedStatement pstmt;
        try {
            pstmt = conn.prepareStatement(sql);
            pstmt.setLong(1, link.getId());
            pstmt.executeUpdate();
            Events.fireLinkDBChangeEvent(this.projectFilePath,link);
        } catch (SQLException e) {
            if(Statics.DEBUG)
                System.out.println(e.getMessage());
        }
    }

    /**
     * Current wall-clock time as a SQL Timestamp, used by addLink to stamp new rows.
     */
    private static Timestamp getCurrentTimeStamp() {
        Date today = new Date();
        return new Timestamp(today.getTime());
    }

    /**
     * Listeners receive only the project path, so they learn that presets changed in this project
     * but not which preset.
     */
    public void firePresetChange(String presetName){
        Events.firePresetsUpdatedEvent(this.projectFilePath);
    }

    /*Process Meta Data*/


    /*Create MetaData Table*/
    public void createMetaDataTable(){
        // Key/value store in which param has no unique constraint, so one row per param holds only
        // while writers go through setMetaData.
        String sql = "CREATE TABLE IF NOT EXISTS metadata (\n"
                + "	id integer PRIMARY KEY,\n"
                + "	param text NOT NULL,\n"
                + "	value text\n"
                + ");";
        try {
            Statement stmt = conn.createStatement();
            stmt.execute(sql);
        } catch (SQLException e) {
            System.out.println(e.getMessage());
        }
    }


    /*Insert MetaData on DB*/
    public void insertMetaData(String param,String value){
        // Appends a row without checking for an existing param. Called directly, it can create
        // duplicates, and getMetaData would then return the value of the last row read.
        String sql = "INSERT INTO metadata(param,value) VALUES(?,?)";

        PreparedStatement pstmt;
        try {
            pstmt = conn.prepareStatement(sql);
            pstmt.setString(1, param);
            pstmt.setString(2, value);
            pstmt.executeUpdate();
        } catch (SQLException e) {
            System.out.println(e.getMessage());
        }
    }


    /*Update MetaData on DB*/
    public void updateMetaData(String param,String value){
        // Works as an upsert: the count of affected rows decides whether to insert. When the
        // update itself throws, count stays 0 and an insert is tried.
        String sql = "UPDATE metadata SET value = ? WHERE param = ?";
        PreparedStatement pstmt;
        int count=0;
        try {
            pstmt = conn.prepareStatement(sql);
            pstmt.setString(1, value);
            pstmt.setString(2, param);
            count=pstmt.executeUpdate();
        } catch (SQLException e) {
            System.out.println(e.getMessage());
        }
        if(count<1){//no record found in the update statement, insert now
            insertMetaData(param,value);
        }

    }


    /**
     * Removes every row for param; after deleting DB_VERSION, the next open treats the store as
     * version 0 and runs the 0-to-1 step again.
     */
    public void deleteMetaData(String param){
        String sql = "DELETE FROM metadata WHERE param = ?";

        PreparedStatement pstmt;
        try {
            pstmt = conn.prepareStatement(sql);
            pstmt.setString(1, param);
            pstmt.executeUpdate();
        } catch (SQLException e) {
            System.out.println(e.getMessage());
        }
    }


    /**
     * Returns the value for param, or the empty string when no row exists; a row whose value is
     * NULL gives null. When several rows exist, the last one read wins.
     */
    public String getMetaData(String param){
        String value="";
        String sql = "SELECT value FROM metadata where param = ?";
        try {
            PreparedStatement pstmt = conn.prepareStatement(sql);
            pstmt.setString(1,param);
            ResultSet rs = pstmt.executeQuery();
            while (rs.next()) {
                value = rs.getString("value");
            }
            return value;
        } catch (SQLException e) {
            e.printStackTrace();
            if(Statics.DEBUG)
                System.out.println(e.getMessage());
        }
        return value;
    }

    /**
     * The write path that migration uses; it delegates to updateMetaData, so an existing param is
     * overwritten and a new one is inserted.
     */
    public void setMetaData(String param,String value){
        updateMetaData(param,value);
    }



}

/*
 * Holds one tracked link: the target URL, its UTM source, medium, campaign name, term and content,
 * the tagged link generated from them, a short link, a category and a last-updated time, with
 * toString giving a one-line dump of every field.
 */
package com.lormevex.pojo;

public class Link {

	/**
	 * Starts at -1 rather than null, so getId returns a non-null value before any setId call.
	 */
	private Long id = -1L;
	/**
	 * Unlike the other text fields this starts null, so toString prints it as "null" until it is
	 * set.
	 */
	private String category ;
	private String link ="";
	private String source="";
	private String medium="";
	
	private String name="";
	private String term="";
	private String content="";
	private String generatedLink="";
	private String shortLink="";
	private long lastUupdatedTimeStamp ;
	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	
	
	public String getLink() {
		return link;
	}
	public void setLink(String link) {
		this.link = link;
	}
	/**
	 * The getters carry a UTM prefix that the setters lack, so getUTMSource pairs with setSource,
	 * getUTMCampaignName with setName, and so on; tools that match getters to setters by name
	 * would treat them as different properties.
	 */
	public String getUTMSource() {
		return source;
	}
	public void setSource(String source) {
		this.source = source;
	}
	public String getUTMMedium() {
		return medium;
	}
	public void setMedium(String medium) {
		this.medium = medium;
	}
	public String getUTMCampaignName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getUTMTerm() {
		return term;
	}
	public void setTerm(String term) {
		this.term = term;
	}
	public String getUTMContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getUTMLink() {
		return generatedLink;
	}
	/**
	 * Stores into generatedLink, the field getUTMLink returns.
	 */
	public void setUTMLink(String generatedLink) {
		this.generatedLink = generatedLink;
	}
	public String getShortLink() {
		return shortLink;
	}
	public void setShortLink(String shortLink) {
		this.shortLink = shortLink;
	}
	
	public long getLastUpdatedTimeStamp() {
		return lastUupdatedTimeStamp;
	}
	public void setLastUpdatedTimeStamp(long lastUupdatedTimeStamp) {
		this.lastUupdatedTimeStamp = lastUupdatedTimeStamp;
	}
	public String getCategory() {
		return category;
	}
	public void setCategory(String category) {
		this.category = category;
	}
	
	/**
	 * Wraps each value in brackets and ends every part with a comma, the last one included; the
	 * category value is labelled categoryId.
	 */
	@Override
	public String toString() 
	{	
		String s = "";
		s += "id = ["+id+"],";
		s += "categoryId = ["+category+"],";
		s += "link = ["+link+"],";
		s += "source = ["+source+"],";
		s += "medium = ["+medium+"],";
		s += "name = ["+name+"],";
		s += "term = ["+term+"],";
		s += "content = ["+content+"],";
		s += "generatedLink = ["+generatedLink+"],";
		s += "shortLink = ["+shortLink+"],";
		s += "lastUupdatedTimeStamp = ["+lastUupdatedTimeStamp+"],";
		return s; 
	}
	
	
	
}

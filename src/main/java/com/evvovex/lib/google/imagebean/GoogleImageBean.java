package com.evvovex.lib.google.imagebean;

/**
 * One image search result: its title, thumbnail url and image url.
 */
public class GoogleImageBean {
	/**
	 * Every field is null until its setter runs.
	 */
	private String title;
	private String thumbUrl;
	private String url;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getThumbUrl() {
		return thumbUrl;
	}

	public void setThumbUrl(String thumbUrl) {
		this.thumbUrl = thumbUrl;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}

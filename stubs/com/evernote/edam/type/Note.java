/*
 * Stand-in for the Evernote EDAM class of this name, written for this project from the calls in
 * m.EvernoteAPIManager; Evernote's service cannot be reached from here.
 */
package com.evernote.edam.type;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Note implements Serializable {
	private static final long serialVersionUID = 1L;
	private String guid;
	private String title;
	private String content;
	private String notebookGuid;
	private ArrayList<String> tagGuids;
	private List<String> tagNames;
	private long updated;

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void unsetContent() {
		content = null;
	}

	/** This stand-in keeps no resources, so there is nothing to unset. */
	public void unsetResources() {
	}

	public String getNotebookGuid() {
		return notebookGuid;
	}

	public void setNotebookGuid(String notebookGuid) {
		this.notebookGuid = notebookGuid;
	}

	public List<String> getTagGuids() {
		return tagGuids;
	}

	public void setTagGuids(ArrayList<String> tagGuids) {
		this.tagGuids = tagGuids;
	}

	public void unsetTagGuids() {
		tagGuids = null;
	}

	public List<String> getTagNames() {
		return tagNames;
	}

	public void setTagNames(List<String> tagNames) {
		this.tagNames = tagNames;
	}

	public long getUpdated() {
		return updated;
	}

	public void setUpdated(long updated) {
		this.updated = updated;
	}

	@Override
	public String toString() {
		return "Note(guid:" + guid + ", title:" + title + ", notebookGuid:" + notebookGuid + ", tagGuids:" + tagGuids + ")";
	}
}

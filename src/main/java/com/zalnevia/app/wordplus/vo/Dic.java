/*
 * Plain holder for one dictionary row, with one field per column and its SQL type noted beside it.
 * The boxed Integer fields let an unset id stay null rather than read as 0.
 */
package com.zalnevia.app.wordplus.vo;

public class Dic implements Cloneable {

	Integer dicId; // INTEGER
	String dicName; // TEXT
	String description; // TEXT
	Integer groupId; // INTEGER
	String owner; // TEXT
	String fixed; // TEXT
	String createDate; // TEXT
	Integer serverId; // INTEGER
	String useYN; // TEXT

	/**
	 * Shallow copy
	 */
	@Override
	public Dic clone() throws CloneNotSupportedException {
		// Every field is a String or Integer, both immutable, so the shallow copy from
		// Object.clone already acts as an independent copy; the exception cannot occur because the
		// class implements Cloneable.
		Dic d = (Dic)super.clone();
		return d;
	}
	
	/** The name, which list filters match the typed text against. */
	@Override
	public String toString() {
		// Returns null when no name has been set.
		return dicName;
	}

	public String getCreateDate() {
		return createDate;
	}

	public String getDescription() {
		return description;
	}

	public Integer getDicId() {
		return dicId;
	}

	public String getDicName() {
		return dicName;
	}

	public String getFixed() {
		return fixed;
	}

	public Integer getGroupId() {
		return groupId;
	}

	public String getOwner() {
		return owner;
	}

	public Integer getServerId() {
		return serverId;
	}

	public String getUseYN() {
		return useYN;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setDicId(Integer dicId) {
		this.dicId = dicId;
	}

	public void setDicName(String dicName) {
		this.dicName = dicName;
	}

	public void setFixed(String fixed) {
		this.fixed = fixed;
	}

	public void setGroupId(Integer groupId) {
		this.groupId = groupId;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public void setServerId(Integer serverId) {
		this.serverId = serverId;
	}

	public void setUseYN(String useYN) {
		this.useYN = useYN;
	}
	
	
}

/*
 * Holds the source dic, target group and batch size for one split run.
 */
package com.evvovex.lib.jxltosqlite;

public class SplitSetting {
	public Long dicId;
	public String dicName;

	public Long groupId = null;
	public String groupName;
	public String groupDescription;

	// split count
	public int dicSize = 50;

	public boolean createGroup = false;
}

/*
 * Plain bean for one patch merge. It holds the paths of the old file, the patch and the file to
 * produce, plus the MD5 digests that the patch and the result are checked against. Every field
 * starts null.
 */
package com.zenlavia.libmerge.data;

/**
 * One merge: the old APK, the patch and the new file to write, with the MD5s that the patch and
 * the merged file must have.
 */
public class MergeInfo {

	/**
	 * Paths are stored as given, and nothing here checks that the files exist.
	 */
	private String oldFilePath;
	private String patchFilePath;
	private String newFilePath;
	private String patchFileVerifyMd5;
	private String newFileVerifyMd5;

	public String getOldFilePath() {
		return oldFilePath;
	}

	public void setOldFilePath(String oldFilePath) {
		this.oldFilePath = oldFilePath;
	}

	public String getPatchFilePath() {
		return patchFilePath;
	}

	public void setPatchFilePath(String patchFilePath) {
		this.patchFilePath = patchFilePath;
	}

	public String getNewFilePath() {
		return newFilePath;
	}

	public void setNewFilePath(String newFilePath) {
		this.newFilePath = newFilePath;
	}

	public String getPatchFileVerifyMd5() {
		return patchFileVerifyMd5;
	}

	public void setPatchFileVerifyMd5(String patchFileVerifyMd5) {
		this.patchFileVerifyMd5 = patchFileVerifyMd5;
	}

	public String getNewFileVerifyMd5() {
		return newFileVerifyMd5;
	}

	public void setNewFileVerifyMd5(String newFileVerifyMd5) {
		this.newFileVerifyMd5 = newFileVerifyMd5;
	}
}

package com.zenlavia.packer.app;

/**
 * Checked exception thrown by LoaderInstance.initLoader when framework setup fails.
 */
public class BundleException extends Exception{

	public BundleException(String detailMessage) {
		super(detailMessage);
	}

}

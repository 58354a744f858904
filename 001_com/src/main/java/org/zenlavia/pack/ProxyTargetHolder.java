/*
 * A ProxyBase bound to a loader that also keeps a reference to its installer. It adds no behaviour
 * of its own.
 */
package org.zenlavia.pack;

import com.zenlavia.packer.app.LoaderInstance;

public class ProxyTargetHolder extends ProxyBase
{
	final com.zenlavia.packer.hook.SystemServiceHookInstaller	owner;

	public ProxyTargetHolder(com.zenlavia.packer.hook.SystemServiceHookInstaller installer, LoaderInstance loader)
	{
		super(loader);
		owner = installer;
	}
}

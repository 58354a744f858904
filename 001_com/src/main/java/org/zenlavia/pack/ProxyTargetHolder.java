package org.zenlavia.pack;

import com.zenlavia.packer.app.LoaderInstance;

public class ProxyTargetHolder extends ProxyBase
{
	final com.zenlavia.packer.hook.LibcoreHookInstaller	owner;

	public ProxyTargetHolder(com.zenlavia.packer.hook.LibcoreHookInstaller p1, LoaderInstance p2)
	{
		super(p2);
		owner = p1;
	}
}

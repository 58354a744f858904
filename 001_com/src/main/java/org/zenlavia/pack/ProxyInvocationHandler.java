/*
 * Invocation handler for a hooked system service. It passes the arguments through
 * ProxyBase.processArgs with index 1 before ProxyBase.invoke handles the call.
 */
package org.zenlavia.pack;

import com.zenlavia.packer.app.LoaderInstance;

import java.lang.reflect.Method;

public class ProxyInvocationHandler extends ProxyBase
{
	final com.zenlavia.packer.hook.SystemServiceHookInstaller	owner;

	public ProxyInvocationHandler(com.zenlavia.packer.hook.SystemServiceHookInstaller installer, LoaderInstance loader)
	{
		super(loader);
		owner = installer;
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args)
	{
		// The array is processed before delegation, so the forwarded call sees the processed
		// arguments.
		processArgs(args, 1);
		return super.invoke(proxy, method, args);
	}
}

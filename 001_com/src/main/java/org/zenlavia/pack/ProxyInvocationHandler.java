package org.zenlavia.pack;

import com.zenlavia.packer.app.LoaderInstance;

import java.lang.reflect.Method;

public class ProxyInvocationHandler extends ProxyBase
{
	final com.zenlavia.packer.hook.LibcoreHookInstaller	owner;

	public ProxyInvocationHandler(com.zenlavia.packer.hook.LibcoreHookInstaller p1, LoaderInstance p2)
	{
		super(p2);
		owner = p1;
	}

	@Override
	public Object invoke(Object p1, Method method, Object[] p3)
	{
		Object obj = null;
		processArgs(p3, 1);
		obj = super.invoke(p1, method, p3);
		return obj;
	}
}

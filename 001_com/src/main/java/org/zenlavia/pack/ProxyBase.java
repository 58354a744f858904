/*
 * Base InvocationHandler for dynamic proxies over framework objects. Subclasses can rewrite a
 * service intent in the argument array with processArgs. Every call is then passed to
 * InvocationHook together with the real target.
 */
package org.zenlavia.pack;

import android.content.Intent;

import com.zenlavia.packer.app.LoaderInstance;
import com.zenlavia.packer.hook.InvocationHook;
import com.zenlavia.pp.PluginIntentResolver;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

/**
 * The base of the handlers behind a proxied framework object: each call goes on to the real
 * object, after processArgs has sent a plug-in's service intent to the host's proxy service.
 */
public class ProxyBase implements InvocationHandler {
	protected final LoaderInstance loaderInstance;
	/** The real object the proxy stands for. */
	public Object target;

	public ProxyBase(LoaderInstance loaderInstance) {
		this.loaderInstance = loaderInstance;
	}

	/** A service intent at args[index] is replaced by the one that reaches it through PProxyService. */
	protected void processArgs(Object[] args, int index) {
		// Does nothing when args is null, the index is past the end, or the slot holds something
		// other than an Intent.
		if (args != null && index < args.length && args[index] instanceof Intent) {
			args[index] = PluginIntentResolver.getInstance().resolveService((Intent) args[index]);
		}
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args) {
		// invoke never calls processArgs itself, so an intent is rewritten only when a subclass
		// calls it before delegating; a new hook is made for every call.
		return new InvocationHook().intercept(target, method, args);
	}
}

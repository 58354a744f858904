/*
 * Contract for mapping a provider name to its authority and for registering a plug-in's declared
 * providers.
 */
package com.zenlavia.pp.classloader.systemservice.ContentProviderHandler;

import com.zenlavia.packer.app.PlugInfo;

/**
 * Registration and authority-mapping side of plugin content providers.
 */
public interface DefaultProvider {

	String getAuthority(String name);

	void registerProviderForBundle(PlugInfo plugInfo);



}

/*
 * Pairs a PathClassLoader over basePath, whose parent is the host loader, with a MiniClassLoader
 * over the dex path that it creates and that points back to it. Class loads try the
 * MiniClassLoader's own classes first, then fall back to the usual parent-first path. Native
 * library lookups also try the MiniClassLoader first. loadSelfClass lets the MiniClassLoader reach
 * classes defined here alone without passing back through delegation.
 */
package com.zenlavia.pp.classloader;

import com.zenlavia.pp.util.LogUtil;

import dalvik.system.PathClassLoader;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;

//集成android查找机制类加载器
public class IreaderSystemClassLoader extends PathClassLoader {
	private MiniClassLoader dexLoader = null;
	private String libPath =null; 
	private ClassLoader hostClassLoader = null;

	public IreaderSystemClassLoader(String basePath, String dex,
			String optimizedDirectory, String libpath,ClassLoader boot,ClassLoader hostClassLoader) {
		super(basePath,null,hostClassLoader);
		this.hostClassLoader= hostClassLoader;
		// The boot argument becomes the MiniClassLoader's parent, while this loader becomes its
		// fallback.
		dexLoader = new MiniClassLoader(dex, optimizedDirectory,
				libpath, this,boot,hostClassLoader);
	}


	public MiniClassLoader getMiniClassLoader() {
		return this.dexLoader;
	}

	@Override
	public URL getResource(String name) {
		return super.getResource(name);
	}

	@Override
	public String getLdLibraryPath() {
		LogUtil.e("getLdLibraryPath", "getLdLibraryPath");
		return libPath;
	}

	@Override
	public Enumeration<URL> getResources(String name) throws IOException {
		return super.getResources(name);
	}

	@Override
	public InputStream getResourceAsStream(String name) {
		return super.getResourceAsStream(name);
	}

	@Override
	public Class<?> loadClass(String className)throws ClassNotFoundException {
		return super.loadClass(className);
	}
	@Override
	protected Class<?> loadClass(String className, boolean resolve) throws ClassNotFoundException {
		Class result;
		try {
			// loadSelfClass looks only at the MiniClassLoader's own dex, so this call cannot
			// bounce back into this loader and loop.
			result = dexLoader.loadSelfClass(className);
		}catch (ClassNotFoundException cnfe) {
			// On a miss the standard path runs: the host loader first, then findClass over
			// basePath.
			result = super.loadClass(className, resolve);
		}		
		return result;
	}
	
	/**
	 * Looks only at classes this loader defined or can find on basePath, skipping the parent. It
	 * throws ClassNotFoundException naming this loader when the class is absent. The
	 * MiniClassLoader uses it as its last fallback.
	 */
	public Class<?> loadSelfClass(String className) throws ClassNotFoundException{
		Class clazz = findLoadedClass(className);
        if (clazz == null) {
            try {
            	clazz = findClass(className);
                resolveClass(clazz);
                
            } catch (ClassNotFoundException e) {
            }
            if (clazz == null) {
                throw new ClassNotFoundException(className + " in loader " + this);
            }        
        }
        return clazz;
	}

	@Override
	protected URL findResource(String name) {
		return super.findResource(name);
	}

	@Override
	protected Enumeration<URL> findResources(String name) {
		return super.findResources(name);
	}

	@Override
	public String findLibrary(String name) {
		String path = dexLoader.findLibrary(name);
		// A null path means the dex loader's library path has no such library.
		if (path == null) {
			path = super.findLibrary(name);
		}
		return path;
	}

}

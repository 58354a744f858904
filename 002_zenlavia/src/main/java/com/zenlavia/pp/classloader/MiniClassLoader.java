/*
 * Loads classes from a dex path through the boot parent first. Anything that chain cannot supply
 * comes from the paired IreaderSystemClassLoader's own classes. Each loader reaches the other only
 * through its self-only loadSelfClass method, which keeps lookups from cycling between them.
 */
package com.zenlavia.pp.classloader;

import com.zenlavia.pp.util.LogUtil;

import dalvik.system.DexClassLoader;

//mini模块加载类
public class MiniClassLoader extends DexClassLoader {
	private String libraryPath = null;
	private IreaderSystemClassLoader ireaderClassLoader=null;
	private ClassLoader hostClassLoader = null;
	
	public MiniClassLoader(String dexPath, String optimizedDirectory,
			String libraryPath, IreaderSystemClassLoader ireaderClassLoader, ClassLoader boot, ClassLoader hostClassLoader) {
		super(dexPath, optimizedDirectory, libraryPath, boot);
		this.libraryPath = libraryPath;
		this.ireaderClassLoader=ireaderClassLoader;
		this.hostClassLoader = hostClassLoader;
	}
	
	@Override
	public String getLdLibraryPath() {
		LogUtil.e("getLdLibraryPath", "getLdLibraryPath");
		return "";
	}

	@Override
	protected Class<?> loadClass(String className, boolean resolve)
			throws ClassNotFoundException {
		Class<?> loadedClass = null;
		try {
			 // Parent-first: the boot loader is asked first, then this loader's dex path.
			 loadedClass = super.loadClass(className, resolve);
			if(loadedClass!=null){
				return loadedClass;
			}
		} catch (ClassNotFoundException e) {
		}
		
		// Last resort: classes on the paired loader's basePath. If the class is missing there too,
		// the ClassNotFoundException reaches the caller.
		return this.ireaderClassLoader.loadSelfClass(className);
	}

	/**
	 * Looks only at classes defined by this loader's dex path, never the parent. This keeps calls
	 * from the paired loader from recursing.
	 */
	public Class<?> loadSelfClass(String className) throws ClassNotFoundException {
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
	public String findLibrary(String name) {
		return super.findLibrary(name);
		
	}

}

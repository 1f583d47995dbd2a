package com.quarador.android;

/**
 * The platform DexClassLoader with findLocalClass, which looks a class up in this loader's own
 * dex only, without asking the parent first.
 */
public class DexClassLoader extends dalvik.system.DexClassLoader
{
	public DexClassLoader(String dexPath, String optimizedDirectory, String librarySearchPath, ClassLoader parent)
	{
		super(dexPath, optimizedDirectory, librarySearchPath, parent);
	}

	public Class<?> findLocalClass(String name) throws ClassNotFoundException
	{
		return findClass(name);
	}
}

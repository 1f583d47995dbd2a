package com.quarador.android;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import dalvik.system.DexClassLoader;
import dalvik.system.PathClassLoader;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * Rewrites the private loader fields (pathList, dexElements, nativeLibraryDirectories) by
 * reflection, so it depends on the field names of the platform's BaseDexClassLoader and
 * DexPathList.
 */
public class ClassInject
{
    /**
     * False means the loader fields used below do not exist, so createNewNativeDir does nothing.
     */
    private boolean hasBaseDexClassLoader()
    {
        try
        {
            if (null != Class.forName("dalvik.system.BaseDexClassLoader"))
                return true;
        }
        catch(ClassNotFoundException error)
        {

        }
        finally
        {

        }

        return false;
    }

    /**
     * pathList is declared on BaseDexClassLoader, not on its subclasses, so that class is passed
     * explicitly. getDeclaredField does not search superclasses. Returns null on null input or any
     * failure.
     */
    private Object getPathList(Object baseDexClassLoader)
    {
        if(null != baseDexClassLoader)
        {
            try
            {
                return getFieldValue(baseDexClassLoader, Class.forName("dalvik.system.BaseDexClassLoader"), "pathList");
            }
            catch(Exception error)
            {

            }
            finally
            {

            }
        }

        return null;
    }

    private Object getDexElements(Object pathList)
    {
        try
        {
            if(null != pathList && null != pathList.getClass())
            {
                return getFieldValue(pathList, pathList.getClass(), "dexElements");
            }
        }
        catch(Exception error)
        {

        }
        finally
        {

        }

        return null;
    }

    /**
     * Looks only at fields declared on cls itself, not inherited ones. Any failure returns null,
     * which cannot be told apart from a field that holds null.
     */
    private Object getFieldValue(Object obj, Class<?> cls, String key)
    {
        if(null != obj && null != cls && null != key)
        {
            try
            {
                Field field = cls.getDeclaredField(key);
                if(null != field)
                {
                    field.setAccessible(true);

                    return field.get(obj);
                }
            }
            catch(Exception error)
            {

            }
            finally
            {

            }
        }

        return null;
    }

    /**
     * A null value is ignored, so this never clears a field. Failures are silent.
     */
    private void setFieldValue(Object obj, Class<?> cls, String key, Object value)
    {
        if(null != obj && null != cls && null != key && null != value)
        {
            try
            {
                Field field = cls.getDeclaredField(key);
                if(null != field)
                {
                    field.setAccessible(true);

                    field.set(obj, value);
                }
            }
            catch(Exception error)
            {

            }
            finally
            {

            }
        }
    }

    /**
     * Builds a new array with the surviving old elements first and then all new elements. Class
     * lookup walks dexElements in order, so the old entries are searched first. Matching old
     * entries are nulled in the passed array itself, not in a copy. Returns null if either input
     * is null or anything throws.
     */
    private Object mergeDexElements(Object oldElements, Object newElements)
    {
        if(null != oldElements && null != newElements)
        {
            try
            {
                int curni = 0;
                int oldlen = Array.getLength(oldElements);
                int newlen = Array.getLength(newElements);
                // Deduplication runs only when both arrays are non-empty. An empty array on either
                // side skips straight to concatenation.
                if(oldlen > 0 && newlen > 0)
                {
                    // Drop old elements whose dex file is also present in the new elements
                    for(int i = 0; i < oldlen; ++i)
                    {
                        Object ole = Array.get(oldElements, i);
                        if(null != ole)
                        {
                            Class<?> olc = ole.getClass();
                            if(null != olc)
                            {
                                Object olf = getFieldValue(ole, olc, "dexFile");
                                if(null != olf)
                                {
                                    Class<?> olfc = olf.getClass();
                                    if(null != olfc)
                                    {
                                        Object olff = getFieldValue(olf, olfc, "mFileName");
                                        if(null != olff)
                                        {
                                            for(int j = 0; j < newlen; ++j)
                                            {
                                                Object nee = Array.get(newElements, j);
                                                if(null != nee)
                                                {
                                                    Class<?> nec = nee.getClass();
                                                    if(null != nec)
                                                    {
                                                        Object nef = getFieldValue(nee, nec, "dexFile");
                                                        if(null != nef)
                                                        {
                                                            Class<?> nefc = nef.getClass();
                                                            if(null != nefc)
                                                            {
                                                                Object neff = getFieldValue(nef, nefc, "mFileName");
                                                                if(null != neff)
                                                                {
                                                                    if(neff.equals(olff))
                                                                    {
                                                                        Array.set(oldElements, i, null);

                                                                        break;
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                // curni counts the old entries still non-null, including slots that were already
                // null before the pass. Example: 5 old entries with 2 matches gives curni 3.
                for(int i = 0; i < oldlen; ++i)
                {
                    if(null != Array.get(oldElements, i))
                    {
                        ++curni;
                    }
                }

                Class<?> arrayClass = oldElements.getClass();
                if(null != arrayClass)
                {
                    Class<?> classz = arrayClass.getComponentType();
                    if(null != classz)
                    {
                        Object obj = null;
                        // When curni is 0, obj stays null. The copy loop below then reads only
                        // from newElements, so obj is never touched.
                        if(curni > 0)
                        {
                            obj = Array.newInstance(classz, curni);
                            if(null != obj)
                            {
                                int count = 0;
                                for(int i = 0; i < oldlen; ++i)
                                {
                                    if(null != Array.get(oldElements, i))
                                    {
                                        Array.set(obj, count++, Array.get(oldElements, i));
                                    }
                                }
                            }
                        }

                        // Remaining old elements first, then the new ones
                        int rc = newlen + curni;
                        // Example: 3 surviving old entries and 2 new ones give rc 5. Indexes 0 to
                        // 2 come from obj and 3 to 4 from newElements.
                        Object result = Array.newInstance(classz, rc);
                        if(null != result)
                        {
                            for(int i = 0; i < rc; ++i)
                            {
                                if(i < curni)
                                {
                                    Array.set(result, i, Array.get(obj, i));
                                }
                                else
                                {
                                    Array.set(result, i, Array.get(newElements, i - curni));
                                }
                            }

                            return result;
                        }
                    }
                }
            }
            catch(Exception error)
            {

            }
            finally
            {

            }
        }

        return null;
    }

    /**
     * Puts nativeDir at the front of the loader's native library search path, so libraries there
     * are found before those in the existing directories. The directory is created if missing, and
     * the mkdirs result is not checked. Only a PathClassLoader is handled. Any other loader, or
     * any failure, leaves the path unchanged.
     */
    public void createNewNativeDir(Context context, String nativeDir)
    {
        try
        {
            if(null != context && !TextUtils.isEmpty(nativeDir))
            {
                if(hasBaseDexClassLoader())
                {
                    File item = new File(nativeDir);
                    if(null != item)
                    {
                        if(!item.exists() || !item.isDirectory())
                        {
                            item.mkdirs();
                        }

                        ClassLoader classLoaderx = context.getClassLoader();
                        if((classLoaderx instanceof PathClassLoader))
                        {
                            PathClassLoader classLoader = (PathClassLoader)classLoaderx;
                            if (null != classLoader)
                            {
                                Object pathList = getPathList(classLoader);
                                if (null != pathList)
                                {
                                    Field nativeLibraryDirectories = pathList.getClass().getDeclaredField("nativeLibraryDirectories");
                                    if (null != nativeLibraryDirectories)
                                    {
                                        nativeLibraryDirectories.setAccessible(true);

                                        // From API 23 the field holds a List. Before that it is a
                                        // File array, so the two cases are rebuilt differently.
                                        if (23 <= Build.VERSION.SDK_INT)
                                        {
                                            ArrayList<File> list = (ArrayList<File>) nativeLibraryDirectories.get(pathList);
                                            if (null != list)
                                            {
                                                // A clone is edited and assigned back, so the list
                                                // object the loader already holds is not modified.
                                                ArrayList<File> list2 = (ArrayList<File>) list.clone();
                                                if (null != list2)
                                                {
                                                    list2.add(0, item);

                                                    nativeLibraryDirectories.set(pathList, list2);
                                                }
                                            }
                                        }
                                        else
                                        {
                                            File[] nativeDirArray = (File[])nativeLibraryDirectories.get(pathList);
                                            if(null != nativeDirArray)
                                            {
                                                // The new array is one longer than the old one.
                                                // Example: 2 existing dirs give length 3, with
                                                // nativeDir at index 0 and the old dirs shifted to 1
                                                // and 2.
                                                Object nativeDirs = Array.newInstance(File.class, nativeDirArray.length + 1);
                                                if(null != nativeDirs)
                                                {
                                                    Array.set(nativeDirs, 0, item);

                                                    for(int i = 1; i < nativeDirArray.length + 1; ++i)
                                                    {
                                                        Array.set(nativeDirs, i, nativeDirArray[i - 1]);
                                                    }

                                                    nativeLibraryDirectories.set(pathList, nativeDirs);

                                                    return;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        catch(Exception error)
        {

        }
        finally
        {

        }
    }

    /**
     * Removes from the loader's dex elements every entry whose dex file name is contained in
     * FrameworkManager's getDexCls(). Returns true only when at least one entry matched.
     */
    public boolean clean(PathClassLoader currClassLoader)
    {
        boolean result = false;
        if (null != currClassLoader)
        {
            try
            {
                Object pathList = getPathList(currClassLoader);
                if (null != pathList)
                {
                    Object dexElements = getDexElements(pathList);
                    if (null != dexElements)
                    {
                        int len = Array.getLength(dexElements);
                        int count = 0;
                        for (int i = 0; i < len; ++i)
                        {
                            Object element = Array.get(dexElements, i);
                            if (null != element)
                            {
                                Class<?> elementc = element.getClass();
                                if (null != elementc)
                                {
                                    Object dexFile = getFieldValue(element, elementc, "dexFile");
                                    if (null != dexFile)
                                    {
                                        Class<?> dexFilec = dexFile.getClass();
                                        if (null != dexFilec)
                                        {
                                            Object fileName = getFieldValue(dexFile, dexFilec, "mFileName");
                                            if (null != fileName)
                                            {
                                                String dexFileName = fileName.toString();

                                                if (FrameworkManager.getInstance().getDexCls().contains(dexFileName))
                                                {
                                                    // Nulling happens in the live dexElements array. The
                                                    // compacted copy below replaces it afterwards.
                                                    Array.set(dexElements, i, null);
                                                    ++count;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        if (count > 0)
                        {
                            try
                            {
                                Class<?> arrayClass = dexElements.getClass();
                                if (null != arrayClass)
                                {
                                    Class<?> classz = arrayClass.getComponentType();
                                    if (null != classz)
                                    {
                                        // Example: 6 elements with 2 removed gives a new array of
                                        // length 4, in the original order.
                                        Object obj = Array.newInstance(classz, len - count);
                                        if (null != obj)
                                        {
                                            int j = 0;
                                            for (int i = 0; i < len; ++i)
                                            {
                                                if (null == Array.get(dexElements, i))
                                                    continue;

                                                Array.set(obj, j++, Array.get(dexElements, i));
                                            }
                                            setFieldValue(pathList, pathList.getClass(), "dexElements", obj);
                                        }
                                    }
                                }
                            }
                            catch (Exception error)
                            {

                            }
                            finally
                            {

                            }

                            result = true;
                        }
                    }
                }
            }
            catch (Exception error)
            {

            }
            finally
            {

            }
        }

        return result;
    }

    /**
     * Appends the DexClassLoader's dex elements after the PathClassLoader's own, so classes from
     * either become visible through currClassLoader. Returns false if either loader, pathList or
     * dexElements cannot be read, or if the merge fails.
     */
    public boolean inject(PathClassLoader currClassLoader, DexClassLoader moduleClassLoader)
    {
        if(null != currClassLoader && null != moduleClassLoader)
        {
            try
            {
                Object pathList1 = getPathList(currClassLoader);
                Object pathList2 = getPathList(moduleClassLoader);
                if(null != pathList1 && null != pathList2)
                {
                    Object elements1 = getDexElements(pathList1);
                    Object elements2 = getDexElements(pathList2);
                    if(null != elements1 && null != elements2)
                    {
                        Object newElements = mergeDexElements(elements1, elements2);
                        if(null != newElements)
                        {
                            setFieldValue(pathList1, pathList1.getClass(), "dexElements", newElements);

                            return true;
                        }
                    }
                }
            }
            catch(Exception error)
            {

            }
            finally
            {

            }
        }

        return false;
    }
}

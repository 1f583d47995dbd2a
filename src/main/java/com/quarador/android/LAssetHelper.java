/*
 * Copies an asset file, or a whole asset directory tree, from the app's AssetManager to a
 * filesystem path through a singleton that needs init(Context) first. copy calls itself: when
 * AssetManager.list returns entries, the name is treated as a directory, the target directories
 * are created and each child is copied; otherwise the asset is opened and streamed to the target
 * file. The result is false when the context is unset, an argument is empty or any exception
 * occurs, and a directory copy stops at its first failed child.
 */
package com.quarador.android;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class LAssetHelper {

    private static LAssetHelper instance = null;
    private Context context              = null;

    public LAssetHelper() {

    }

    public boolean copy(String fileName, String targetPath) {

        boolean bSuccess = false;

        try {
            if (null == context)
                return bSuccess;
            if(TextUtils.isEmpty(fileName) || TextUtils.isEmpty(targetPath))
                return bSuccess;
            AssetManager assets = context.getAssets();
            InputStream is = null;
            File outFile = new File(targetPath);

            if (null == assets)
                return bSuccess;

            // AssetManager.list returns the children of a directory and an empty array for a plain
            // file, which picks the branch below.
            String [] list = assets.list(fileName);
            if(list != null) {
                if (list.length > 0) {
                    // mkdirs creates the target directory and any missing parents before the
                    // children are written into it.
                    outFile.mkdirs();
                    for(String file : list) {
                        if("".equals(fileName)) {
                            bSuccess = copy(file , targetPath + File.separator + file);
                            if(!bSuccess)
                                break;
                        } else {
                            bSuccess = copy(fileName +File.separator+ file , targetPath +File.separator+ file);
                            if(!bSuccess)
                                break;
                        }
                    }
                } else {
                    is = assets.open(fileName);
                    if (null != is) {
                        // Streams the asset in 1 KB chunks and writes only the bytes read each
                        // time.
                        byte[] buffer = new byte[1024];
                        FileOutputStream fos = null;

                        try {
                            fos = new FileOutputStream(new File(targetPath));

                            int len = -1;
                            while (-1 != (len = is.read(buffer))) {
                                fos.write(buffer , 0 , len);
                            }

                            fos.flush();
                        } finally {
                            try {
                                is.close();
                            } finally {
                                if (null != fos)
                                    fos.close();
                            }
                        }
                        // Set only after the whole asset is written; an exception on the way skips
                        // this and the method returns false.
                        bSuccess = true;
                    }
                }
            }
        } catch (java.lang.Exception exception) {

        } finally {

        }

        return bSuccess;
    }

    /**
     * Lazily created singleton; synchronized so that concurrent first calls share one instance.
     */
    public synchronized static LAssetHelper getInstance() {
        if (null == instance) {
            instance = new LAssetHelper();
        }
        return instance;
    }

    public void init(Context ctx) {
        context = ctx;
    }

}

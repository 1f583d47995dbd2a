/*
 * Classifies files by MIME type, keeps page numbers per file path in memory, and deletes or moves
 * files and directory trees. Each isX check requires an existing regular file and calls getMime.
 * getMime calls getExt to get a lowercase extension, looks it up in Android's MimeTypeMap, and the
 * result is compared with a constant, so type is judged from the file name alone and the file's
 * bytes are never opened. Any failure or exception becomes false, null, 1 or a silent return.
 * getInstance lazily creates a shared instance, and init stores the context used only by getExt's
 * content-scheme branch.
 */
package com.quarador.android;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Locale;
import java.util.Map;

public class LFileHelper
{
    /**
     * Created lazily by getInstance. The constructor is public, so other instances can exist, each
     * with its own context and page map.
     */
    private static LFileHelper instance = null ;
    private Context context = null ;
    /**
     * Held only in memory, keyed by the exact path string, so the same file reached by two
     * different paths gets two separate entries.
     */
    private final Map<String , Integer> pageNums = new ArrayMap<String , Integer> ();

    /**
     * The stored context is used only when getExt sees a content-scheme URI; without it that
     * branch falls through and returns null.
     */
    public void init(Context context)
    {
        this.context = context ;
    }

    /**
     * synchronized so that simultaneous first calls still create a single shared instance.
     */
    public static synchronized LFileHelper getInstance()
    {
        if (instance == null )
        {
            instance = new LFileHelper () ;
        }
        return instance ;
    }

    public LFileHelper()
    {
    }


    public boolean is7z(File file)
    {
        try
        {
            // These checks repeat the ones in getMime, so a missing file or a directory gives
            // false before any lookup is made.
            if (file == null || !file.exists() || !file.isFile ())
                return false ;
            String mime = getMime (file) ;
            // Calling equals on the constant means a null MIME type gives false instead of
            // throwing.
            if (sevenZipMime.equals (mime))
                return true ;
        }
        catch (Exception e)
        {

        }
        return false ;
    }

    public boolean isZip(File file)
    {
        try
        {
            if (file == null || !file.exists() || !file.isFile ())
                return false ;
            String mime = getMime (file) ;
            // True only when the platform table maps the extension to exactly this string; any
            // other spelling for the same format gives false.
            if (zipMime.equals (mime))
                return true ;

        }
        catch (Exception e)
        {

        }
        return false ;
    }

    public boolean isWav(File file)
    {
        try
        {
            if (file == null || !file.exists() || !file.isFile ())
                return false ;
            String mime = getMime (file) ;
            // Compares against the audio/x-wav constant, so a table entry in a different form for
            // .wav files would not match.
            if (wavMime.equals (mime))
                return true ;

        }
        catch (Exception e)
        {

        }
        return false ;
    }

    public boolean isTar(File file)
    {
        try
        {
            if (file == null || !file.exists() || !file.isFile ())
                return false ;
            String mime = getMime (file) ;
            if (tarMime.equals (mime))
                return true ;

        }
        catch (Exception e)
        {

        }
        return false ;
    }

    public boolean isSwf(File file)
    {
        try
        {
            if (file == null || !file.exists() || !file.isFile ())
                return false ;
            String mime = getMime (file) ;
            if (swfMime.equals (mime))
                return true ;

        }
        catch (Exception e)
        {

        }
        return false ;
    }

    public boolean isSvg(File file)
    {
        try
        {
            if (file == null || !file.exists() || !file.isFile ())
                return false ;
            String mime = getMime (file) ;
            if (svgMime.equals (mime))
                return true ;

        }
        catch (Exception e)
        {

        }
        return false ;
    }

    public boolean isRar(File file)
    {
        try
        {
            if (file == null || !file.exists() || !file.isFile ())
                return false ;
            String mime = getMime (file) ;
            if (rarMime.equals (mime))
                return true ;

        }
        catch (Exception e)
        {

        }
        return false ;
    }

    public boolean isMpeg(File file)
    {
        try
        {
            if (file == null || !file.exists() || !file.isFile ())
                return false ;
            String mime = getMime (file) ;
            // Checks the video/mpeg constant, which is a different value from the audio/mpeg one
            // used by isMp3.
            if (mpegMime.equals (mime))
                return true ;

        }
        catch (Exception e)
        {

        }
        return false ;
    }

    public boolean isMp3(File file)
    {
        try
        {
            if (file == null || !file.exists() || !file.isFile ())
                return false ;
            String mime = getMime (file) ;
            // Matches any extension the table maps to audio/mpeg, not only .mp3.
            if (mp3Mime.equals (mime))
                return true ;

        }
        catch (Exception e)
        {

        }
        return false ;
    }

    public boolean isJar(File file)
    {
        try
        {
            if (file == null || !file.exists() || !file.isFile ())
                return false ;
            String mime = getMime (file) ;
            if (jarMime.equals (mime))
                return true ;

        }
        catch (Exception e)
        {

        }
        return false ;
    }

    public boolean isIco(File file)
    {
        try
        {
            if (file == null || !file.exists() || !file.isFile ())
                return false ;
            String mime = getMime (file) ;
            if (icoMime.equals (mime))
                return true ;

        }
        catch (Exception e)
        {

        }
        return false ;
    }

    public boolean isHtml(File file)
    {
        try
        {
            if (file == null || !file.exists() || !file.isFile ())
                return false ;
            String mime = getMime (file) ;
            if (htmlMime.equals (mime))
                return true ;

        }
        catch (Exception e)
        {

        }
        return false ;
    }

    public boolean isGif(File file)
    {
        try
        {
            if (file == null || !file.exists() || !file.isFile ())
                return false ;
            String mime = getMime (file) ;
            if (gifMime.equals (mime))
                return true ;

        }
        catch (Exception e)
        {

        }
        return false ;
    }

    public boolean isBmp(File file)
    {
        try
        {
            if (file == null || !file.exists() || !file.isFile ())
                return false ;
            String mime = getMime (file) ;
            if (bmpMime.equals (mime))
                return true ;

        }
        catch (Exception e)
        {

        }
        return false ;
    }

    public boolean isAvi(File file)
    {
        try
        {
            if (file == null || !file.exists() || !file.isFile ())
                return false ;
            String mime = getMime (file) ;
            if (aviMime.equals (mime))
                return true ;

        }
        catch (Exception e)
        {

        }
        return false ;
    }

    public boolean isAac(File file)
    {
        try
        {
            if (file == null || !file.exists() || !file.isFile ())
                return false ;
            String mime = getMime (file) ;
            if (aacMime.equals (mime))
                return true ;

        }
        catch (Exception e)
        {

        }
        return false ;
    }

    public boolean isMp4(File file)
    {
        try
        {
            if (file == null || !file.exists() || !file.isFile ())
                return false ;
            String mime = getMime (file) ;
            if (mp4Mime.equals (mime))
                return true ;

        }
        catch (Exception e)
        {

        }
        return false ;
    }

    public boolean isXls(File file)
    {
        try
        {
            if (file == null || !file.exists() || !file.isFile ())
                return false ;
            String mime = getMime (file) ;
            // Checks the legacy spreadsheet type; .xlsx files map to a different string and are
            // handled by isXlsx.
            if (excelMime.equals (mime))
                return true ;

        }
        catch (Exception e)
        {

        }
        return false ;
    }

    public boolean isXlsx(File file)
    {
        try
        {
            if (file == null || !file.exists() || !file.isFile ())
                return false ;
            String mime = getMime (file) ;
            if (excelXlsxMime.equals (mime))
                return true ;

        }
        catch (Exception e)
        {

        }
        return false ;
    }

    public boolean isPptx(File file)
    {
        try
        {
            if (file == null || !file.exists() || !file.isFile ())
                return false ;
            String mime = getMime (file) ;
            if (pptxMime.equals (mime))
                return true ;

        }
        catch (Exception e)
        {

        }
        return false ;
    }

    public boolean isPpt(File file)
    {
        try
        {
            if (file == null || !file.exists() || !file.isFile ())
                return false ;
            String mime = getMime (file) ;
            if (pptMime.equals (mime))
                return true ;

        }
        catch (Exception e)
        {

        }
        return false ;
    }

    public boolean isRtf(File file)
    {
        try
        {
            if (file == null || !file.exists() || !file.isFile ())
                return false ;
            String mime = getMime (file) ;
            if (rtfMime.equals (mime))
                return true ;

        }
        catch (Exception e)
        {

        }
        return false ;
    }

    public boolean isTxt(File file)
    {
        try
        {
            if (file == null || !file.exists() || !file.isFile ())
                return false ;
            String mime = getMime (file) ;
            // True for any extension the table maps to text/plain.
            if (plainTextMime.equals (mime))
                return true ;

        }
        catch (Exception e)
        {

        }
        return false ;
    }

    public boolean isPng(File file)
    {
        try
        {
            if (file == null || !file.exists() || !file.isFile ())
                return false ;
            String mime = getMime (file) ;
            if (pngMime.equals (mime))
                return true ;

        }
        catch (Exception e)
        {

        }
        return false ;
    }

    public boolean isJpeg(File file)
    {
        try
        {
            if (file == null || !file.exists() || !file.isFile ())
                return false ;
            String mime = getMime (file) ;
            // Whether both .jpg and .jpeg pass depends on the platform table mapping each of them
            // to this string.
            if (jpegMime.equals (mime))
                return true ;

        }
        catch (Exception e)
        {

        }
        return false ;
    }

    public boolean isDoc(File file)
    {
        try
        {
            if (file == null || !file.exists() || !file.isFile ())
                return false ;
            String mime = getMime (file) ;
            if (docMime.equals (mime))
                return true ;

        }
        catch (Exception e)
        {

        }
        return false ;
    }

    public boolean isDocx(File file)
    {
        try
        {
            if (file == null || !file.exists() || !file.isFile ())
                return false ;
            String mime = getMime (file) ;
            if (docxMime.equals (mime))
                return true ;

        }
        catch (Exception e)
        {

        }
        return false ;
    }

    public boolean isPdf(File file)
    {
        try
        {
            if (file == null || !file.exists() || !file.isFile ())
                return false ;
            String mime = getMime (file) ;
            // Like the other checks, a PDF with a wrong or missing extension gives false, because
            // the content is never inspected.
            if (pdfMime.equals (mime))
                return true ;

        }
        catch (Exception e)
        {

        }
        return false ;
    }

    /**
     * Each constant is compared with equals against getMime's result.
     */
    private final String excelMime = "application/vnd.ms-excel" ;
    private final String excelXlsxMime = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet" ;
    private final String pptMime = "application/vnd.ms-powerpoint" ;
    private final String pptxMime = "application/vnd.openxmlformats-officedocument.presentationml.presentation" ;
    private final String rtfMime = "text/rtf" ;
    private final String docMime = "application/msword" ;
    private final String docxMime = "application/vnd.openxmlformats-officedocument.wordprocessingml.document" ;
    private final String pdfMime = "application/pdf" ;
    private final String plainTextMime = "text/plain" ;
    private final String pngMime = "image/png" ;
    private final String jpegMime = "image/jpeg" ;
    private final String mp4Mime = "video/mp4" ;
    private final String aacMime = "audio/aac" ;
    private final String aviMime = "video/x-msvideo" ;
    private final String bmpMime = "image/bmp" ;
    private final String gifMime = "image/gif" ;
    private final String htmlMime = "text/html" ;//.html - .htm
    private final String icoMime = "image/vnd.microsoft.icon" ;
    private final String jarMime = "application/java-archive" ;
    private final String mp3Mime = "audio/mpeg" ;
    private final String mpegMime = "video/mpeg" ;
    private final String rarMime = "application/x-rar-compressed" ;
    private final String svgMime = "image/svg+xml" ;
    private final String swfMime = "application/x-shockwave-flash" ;
    private final String tarMime = "application/x-tar" ;
    private final String wavMime = "audio/x-wav" ;
    private final String zipMime = "application/zip" ;
    private final String sevenZipMime = "application/x-7z-compressed" ;

    //返回文件的mime
    public String getMime(File file)
    {
        String ext = "" ;
        try
        {
            if (file == null || !file.exists() || !file.isFile ())
                return null ;

            // getExt repeats the file checks and returns null on failure, which the next check
            // turns into a null result.
            ext = getExt (file) ;
            // A name with no extension, for example "README", returns null without a table lookup.
            if (TextUtils.isEmpty (ext))
            {
                return null ;
            }

            // The table expects a lowercase extension with no dot, which getExt provides. For
            // example, "Report.PDF" gives "pdf". It returns null for extensions it does not know.
            return MimeTypeMap.getSingleton ().getMimeTypeFromExtension (ext) ;
        }
        catch (Exception ex)
        {
        }
        return null ;
    }

    //返回文件扩展名
    public String getExt(File file)
    {
        Uri fileUri = null ;
        String ext = "" ;
        try
        {
            if (file == null || !file.exists() || !file.isFile ())
                return null ;
            // The path is turned into a URI so the extension can be taken with MimeTypeMap's URL
            // parser.
            fileUri = Uri.fromFile (file) ;
            if (fileUri != null)
            {
                String scheme = fileUri.getScheme () ;
                // For a content URI, this branch returns the resolver's MIME type rather than an
                // extension.
                if (scheme.equals ("content"))
                {
                    if (this.context != null)
                        return this.context.getContentResolver ().getType (fileUri) ;
                }
                else
                {
                    // Takes the text after the last dot of the last path segment, and gives an
                    // empty string when none is found, which getMime treats as no extension.
                    ext = MimeTypeMap.getFileExtensionFromUrl (fileUri.toString ()) ;
                    // Locale.ROOT keeps the lowercasing independent of the device language; for
                    // example, "/sdcard/a/Photo.JPG" gives "jpg".
                    return ext.toLowerCase (Locale.ROOT) ;
                }
            }
        }
        catch (Exception ex)
        {
        }
        return null ;
    }

    //设置页码
    public void setPageNum(String filePath , int pageNum)
    {
        try
        {
            // pageNums is final and never null. An empty or null path is ignored, and a repeated
            // path overwrites its earlier page.
            if (pageNums == null || TextUtils.isEmpty (filePath))
                return ;
            pageNums.put (filePath , pageNum) ;
        }
        catch (Exception ex)
        {
        }
    }

    //获取页码
    public int getPageNum(String filePath)
    {
        try
        {
            // Unknown or empty paths default to page 1; for example, after setPageNum("/x.pdf",
            // 5), "/x.pdf" gives 5 and any other path gives 1.
            if (pageNums == null || TextUtils.isEmpty (filePath))
                return 1 ;
            if (!pageNums.containsKey (filePath))
                return 1 ;
            // The stored Integer is unboxed into the int result.
            return pageNums.get (filePath) ;
        }
        catch (Exception ex)
        {
        }
        return 1 ;
    }

    //删除一个文件夹
    public void delDir(File file)
    {
        try
        {
            // Returns silently for null or missing paths. Delete results are ignored, so a partial
            // deletion is not reported.
            if (file == null || !file.exists ())
                return ;
            if (file.isDirectory ())
            {
                // Children are deleted depth-first before their parent, because File.delete cannot
                // remove a directory that is not empty. listFiles returns null on an I/O error, in
                // which case no children are deleted.
                File[] files = file.listFiles () ;
                if (files != null && files.length > 0)
                {
                    for (int i = 0 ; i < files.length ; i++)
                    {
                        File f = files[i] ;
                        delDir (f) ;
                    }
                }
            }
            file.delete () ;
        }
        catch (Exception ex)
        {
        }
    }

    /**
     * 剪切一个文件
     *
     * @param srcPath   原始文件路径
     * @param inDirPath 指定存储目录
     * @return 是否剪切完成
     */
    public boolean moveFile(String srcPath , String inDirPath)
    {
        boolean ret = false ;
        try
        {
            // Both paths must be non-empty, and the source must be an existing regular file.
            if (TextUtils.isEmpty (srcPath) || TextUtils.isEmpty (inDirPath))
                return ret ;
            File file = new File (srcPath) ;
            if (!file.exists () || !file.isFile ())
            {
                return ret ;
            }
            File targetFile = new File (inDirPath) ;
            if (!targetFile.exists () || !targetFile.isDirectory ())
            {
                // The result of mkdirs is not checked. If the directory cannot be created,
                // renameTo fails and false is returned.
                targetFile.mkdirs () ;
            }
            // The file keeps its own name; for example, "/a/b.txt" moved into "/c" becomes
            // "/c/b.txt".
            String newPath = inDirPath + File.separator + file.getName () ;
            File newFile = new File (newPath) ;
            // renameTo does not copy, so a move it cannot perform as a rename, such as across file
            // systems, returns false and leaves the source in place.
            ret = file.renameTo (newFile) ;
        }
        catch (Exception ex)
        {
        }
        return ret ;
    }

    /**
     * 剪切一个目录
     *
     * @param srcPath   源目录
     * @param inDirPath 指定目录
     * @return 是否剪切完成
     */
    public boolean moveDir(String srcPath , String inDirPath)
    {
        boolean ret = false ;
        try
        {
            if (TextUtils.isEmpty (srcPath) || TextUtils.isEmpty (inDirPath))
                return ret ;
            File file = new File (srcPath) ;
            if (!file.exists () || !file.isDirectory ())
            {
                return ret ;
            }
            File targetFile = new File (inDirPath) ;
            if (!targetFile.exists () || !targetFile.isDirectory ())
            {
                targetFile.mkdirs () ;
            }
            // Files go straight into the target, and each subdirectory is moved recursively into a
            // same-named folder under it.
            File[] files = file.listFiles () ;
            if (files != null)
            {
                for (File subFile : files)
                {
                    if (subFile.isFile ())
                    {
                        moveFile (subFile.getAbsolutePath () , targetFile.getAbsolutePath ()) ;
                    }
                    else if (subFile.isDirectory ())
                    {
                        // For example, moving "/src" to "/dst" moves "/src/e" to "/dst/e", which
                        // is created if needed.
                        moveDir (subFile.getAbsolutePath () ,
                                targetFile.getAbsolutePath () + File.separator + subFile.getName ()) ;
                    }
                }
            }
            // Succeeds only once the source directory is empty. Any item that failed to move keeps
            // it non-empty, so the method returns false even though the other items have already
            // moved.
            ret = file.delete () ;
        }
        catch (Exception ex)
        {
        }
        return ret ;
    }
}

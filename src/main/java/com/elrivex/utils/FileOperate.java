/*
 * Static helpers that build the app's retell2 folder tree, read files into byte arrays, pair
 * numbered audio files with their sentence text, report free and used space, clear cached files,
 * and restore an HMM model archive from the assets. Each folder helper uses
 * Constant.sdcardRootPath when external storage is mounted and Constant.dataRootPath otherwise,
 * appends a retell2 subpath and creates it through createFolder. Both cache-clearing paths delete
 * files through deleteCache and then call copyAssets. copyAssets copies HMM2.zip out of the
 * assets, unzips it and sets the "so" preference to 12 on success. createFolder keeps its last
 * File and result in static fields that every call overwrites.
 */
package com.elrivex.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.text.format.Formatter;

import com.elrivex.global.Constant;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressWarnings("ResultOfMethodCallIgnored")
public class FileOperate {

    private final static String TAG = "FileOperate";

    /**
     * Returns retell2/audio/<folderName> under the mounted external root, or under the data root
     * otherwise, creating it first; e.g. folderName "retell" gives Constant.sdcardRootPath +
     * "/retell2/audio/retell". The createFolder result is ignored, so the path comes back even if
     * mkdirs failed.
     */
    public static String createAudioFolder(String folderName) {
        String path = "";
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            path = Constant.sdcardRootPath + "/retell2/audio/" + folderName;
            createFolder(path);
        } else {
            path = Constant.dataRootPath + "/retell2/audio/" + folderName;
            createFolder(path);
        }
        return path;
    }
    /**
     * 获取音频文件夹
     * @param folderName 文件夹名称
     * @param createIfNotExist 不存在时是否创建
     * @return 文件夹路径
     */
    public static String getAudioFolder(String folderName, boolean createIfNotExist) {
        // Builds the same path as createAudioFolder; with createIfNotExist false the folder may
        // not exist when the path is returned.
        String path = "";
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            path = Constant.sdcardRootPath + "/retell2/audio/" + folderName;
            if (createIfNotExist) {
                createFolder(path);
            }
        } else {
            path = Constant.dataRootPath + "/retell2/audio/" + folderName;
            if (createIfNotExist) {
                createFolder(path);
            }
        }
        return path;
    }


    /**
     * Same root choice as createAudioFolder, under retell2/picture.
     */
    public static String createPictureFolder(String folderName) {
        String path = "";
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            path = Constant.sdcardRootPath + "/retell2/picture/" + folderName;
            createFolder(path);
        } else {
            path = Constant.dataRootPath + "/retell2/picture/" + folderName;
            createFolder(path);
        }
        return path;
    }
    /**
     * @param childName 文件夹名称
     * @return 文件夹路径
     */
    public static String createFolder1(String childName) {
        // A null childName leaves folder empty, which gives the retell2 root itself; otherwise the
        // result ends with a slash, e.g. "xml" gives .../retell2/xml/.
        String folder ="";
        if (null!=childName) {
            folder = childName + "/";
        }
        String path = "";
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            path = Constant.sdcardRootPath + "/retell2/" + folder;
            createFolder(path);
        } else {
            path = Constant.dataRootPath + "/retell2/" + folder;
            createFolder(path);
        }
        return path;
    }

    /**
     * Returns retell2/xml under the chosen root, without a trailing slash, after creating it.
     */
    public static String createXMLFolder() {
        String path = "";
        if (android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
            path = Constant.sdcardRootPath + "/retell2/xml";
            createFolder(Constant.sdcardRootPath + "/retell2/xml");
        } else {
            path = Constant.dataRootPath + "/retell2/xml";
            createFolder(Constant.dataRootPath + "/retell2/xml");
        }
        return path;
    }

    /**
     * 当文件夹不存在时创建文件夹返回 boolean值
     *
     * @param folderName 文件夹名
     */
    private static File file;
    /**
     * Hold the File and the mkdirs result of the latest createFolder call; every call overwrites
     * both.
     */
    private static boolean mkdir = false;

    /**
     * Returns true only when the folder was missing and mkdirs created it along with its parents.
     * An existing folder or a failed mkdirs both give false, so false does not mean the folder is
     * absent.
     */
    public static boolean createFolder(String folderName) {
        mkdir = false;
        file = new File(folderName);
        if (!file.exists()) {
            mkdir = file.mkdirs();
        }
        return mkdir;
    }

    /**
     * 判断是否为文件
     *
     * @param fileName
     * @return
     */
    public static boolean isFile(String fileName) {

        // new File(null) throws NullPointerException; it is logged and obj_file stays null, so a
        // null name yields false.
        File obj_file = null;
        try {
            obj_file = new File(fileName);
        } catch (Exception e) {
            Logger.w(TAG, e + "");
        }// fileName 为 null 时会产生异常

        // 是文件就返回true 不是就返回false
        if (obj_file != null) {
            // True only for a path that exists and is not a directory; missing paths and
            // directories give false.
            if (obj_file.exists() && obj_file.isDirectory()) {
                return false;
            } else if (obj_file.exists()) {
                return true;
            }
        }
        return false;

    }

    /**
     * 删除文件
     *
     * @param fileName
     */
    public static void deleteFile(String fileName) {
        try {
            // Deletes only existing non-directory paths; directories and missing paths are left as
            // they are, and the delete result is ignored.
            if (isFile(fileName)) {
                File file = null;
                file = new File(fileName);
                file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * file转byte[]
     *
     * @param Path  文件路径
     * @return
     * @throws IOException
     */
    public static byte[] fileToBytes(String Path) throws IOException {
        FileInputStream inputStream = null;    // 文件输入流
        BufferedInputStream in = null;    // 带缓冲的文件数据输入流
        ByteArrayOutputStream out = null;    // 字节数组输出流，可以捕获内存缓冲区的数据，转换为字节数组
        byte[] content = null;
        // Throws FileNotFoundException for a missing path. The file is read in 1024-byte chunks
        // into a growing in-memory buffer; a 2500-byte file takes reads of 1024, 1024 and 452.
        inputStream = new FileInputStream(Path);
        in = new BufferedInputStream(inputStream);
        out = new ByteArrayOutputStream(1024);
        byte[] temp = new byte[1024];
        int size = 0;
        while ((size = in.read(temp)) != -1) {
            out.write(temp, 0, size);
        }
        // Closing the buffered stream also closes inputStream; a ByteArrayOutputStream needs no
        // closing because its close does nothing.
        in.close();
        content = out.toByteArray();
        return content;
    }

    /**
     * 根据文件绝对路径获取文件内容
     *
     * @param filePath 文件绝对路径
     * @return
     * @throws java.io.IOException
     */
    public byte[] getContent(String filePath) throws IOException {
        // An instance method, unlike its neighbours. The array is sized from File.length(), which
        // is 0 for a missing file, and files over Integer.MAX_VALUE bytes return null because an
        // array cannot hold them.
        File file = new File(filePath);
        long fileSize = file.length();
        if (fileSize > Integer.MAX_VALUE) {
            return null;
        }
        FileInputStream fi = new FileInputStream(file);
        byte[] buffer = new byte[(int) fileSize];
        int offset = 0;
        int numRead = 0;
        // read may return fewer bytes than asked, so offset advances until the array is full or
        // read returns -1 at end of file.
        while (offset < buffer.length && (numRead = fi.read(buffer, offset, buffer.length - offset)) >= 0) {
            offset += numRead;
        }
        // 确保所有数据均被读取
        if (offset != buffer.length) {
            // Reached when end of file comes before length() bytes, e.g. when the file shrank
            // after its length was read.
            throw new IOException("Could not completely read file "+file.getName());
        }
        fi.close();
        return buffer;
    }


    /**
     * 根据文件绝对路径获取文件内容
     *
     * @param filePath 文件绝对路径
     * @return
     * @throws java.io.IOException
     */
    public static byte[] getContent2(String filePath) throws IOException {

        // Same chunked read as fileToBytes, but it also closes the output buffer; getFileDir uses
        // it to load the sentence text files.
        FileInputStream in = null;    // 文件输入流
        ByteArrayOutputStream out = null;    // 字节数组输出流，可以捕获内存缓冲区的数据，转换为字节数组
        byte[] content = null;

        in = new FileInputStream(filePath);
        out = new ByteArrayOutputStream(1024);
        // 总之就是把某个文件中的内容全部读取到字节数组中
        byte[] temp = new byte[1024];
        int size = 0;
        while ((size = in.read(temp)) != -1) {
            out.write(temp, 0, size);
        }
        in.close();
        content = out.toByteArray();
        out.close();
        return content;
    }

    // 返回两个列表：第一个为音频路径，第二个为对应的句子（txt 文件第一行）
    public static List<List<String>> getFileDir(String fileDir) {
        // Files must be named <number>.wav, .mp3 or .txt. The part before the extension goes
        // through Integer.parseInt, so a name like "a.wav" throws NumberFormatException out of the
        // method.
        List<List<String>> list;
        HashMap<Integer, String> audio = new HashMap<>();
        HashMap<Integer, String> setenceMap = new HashMap<>();
        List<String> paths = new ArrayList<>();
        List<String> sentence = new ArrayList<>();
        File f = new File(fileDir);
        File[] files = f.listFiles();// 列出所有文件
        if (null != files) {
            for (File file : files) {
                if (file.getPath().endsWith(".wav")) {
                    String name = file.getName().substring(0, file.getName().indexOf(".wav"));
                    // A .wav and an .mp3 with the same number share a key, and whichever comes
                    // later in the listing wins.
                    audio.put(Integer.parseInt(name), file.getPath());
                } else if (file.getPath().endsWith(".mp3")) {
                    String name = file.getName().substring(0, file.getName().indexOf(".mp3"));
                    audio.put(Integer.parseInt(name), file.getPath());
                } else if (file.getPath().endsWith(".txt")) {
                    byte[] b;
                    try {
                        b = getContent2(file.getPath());
                        String name = file.getName().substring(0, file.getName().indexOf(".txt"));
                        // The text is decoded as UTF-8 and cut at the first CRLF, or else at the
                        // first LF; a file with no line break keeps its whole content. E.g.
                        // "Hello\r\nWorld" gives "Hello".
                        String content = new String(b, "utf-8");
                        int index = -2;
                        index = content.indexOf("\r\n");
                        if (index == -1) {
                            int index1;
                            index1 = content.indexOf("\n");
                            if (index1 != -1) {
                                content = content.substring(0, content.indexOf("\n"));
                            }
                        } else {
                            content = content.substring(0, content.indexOf("\r\n"));
                        }
                        setenceMap.put(Integer.parseInt(name), content);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A read failure on any text file discards everything gathered so far and
                        // returns null.
                        return null;
                    }
                }
            }

            // Numbers are read from 1 up to the count of audio files, so they must run 1..n
            // without gaps. With 1.wav, 2.wav and 4.wav the count is 3, which gives paths for 1
            // and 2, null for 3, and 4 is never read. A number with no .txt gives a null sentence.
            int i = 1;
            while (i <= audio.size()) {
                paths.add(audio.get(i));
                sentence.add(setenceMap.get(i));
                i++;
            }
            audio.clear();
            setenceMap.clear();
        } else {
            return null;
        }

        // Both lists always have the same length, so null comes back exactly when no audio file
        // was found. A folder that cannot be listed also returns null.
        if ((paths.size() > 0) && (sentence.size() > 0)) {
            list = new ArrayList<>();
            list.add(paths);
            list.add(sentence);
        } else {
            return null;
        }
        return list;
    }

   /**
    * Reads the stream to its end in 4096-byte chunks and leaves it open; closing it stays with the
    * caller.
    */
   public static byte[] toByteArray(InputStream input) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n = 0;
        while (-1 != (n = input.read(buffer))) {
            output.write(buffer, 0, n);
        }
        return output.toByteArray();
    }

    public static boolean fileIsExist(String filepath) {
        File file = new File(filepath);
        // isDirectory implies exists, so this is true for any existing file or directory.
        if (file.exists() || file.isDirectory()) {
            return true;
        } else {
            return false;
        }
    }

   /**
    * Collects only .wav and .mp3 files named by number and tracks the largest number, so gaps keep
    * their positions; e.g. 1.wav and 3.mp3 give [path of 1, "", path of 3]. Names that are not
    * integers throw NumberFormatException. Returns null when the folder cannot be listed or holds
    * no positive-numbered audio.
    */
   public static List<String> getFileDirContainCHinese(String fileDir) {
        List<String> paths;
        HashMap<Integer, String> audio = new HashMap<>();
        int num = 0;
        paths = new ArrayList<>();
        File f = new File(fileDir);
        File[] files = f.listFiles();// 列出所有文件
        if (files != null) {
            for (File file : files) {
                if (file.getPath().endsWith(".wav")) {
                    String name = file.getName().substring(0, file.getName().indexOf(".wav"));
                    if (num < Integer.parseInt(name)) {
                        num = Integer.parseInt(name);
                    }
                    audio.put(Integer.parseInt(name), file.getPath());
                } else if (file.getPath().endsWith(".mp3")) {
                    String name = file.getName().substring(0, file.getName().indexOf(".mp3"));
                    if (num < Integer.parseInt(name)) {
                        num = Integer.parseInt(name);
                    }
                    audio.put(Integer.parseInt(name), file.getPath());
                }
            }
            // 缺失的编号用空字符串占位
            for (int i = 1; i <= num; i++) {
                if (audio.get(i) == null) {
                    paths.add("");
                } else {
                    paths.add(audio.get(i));
                }
            }
            audio.clear();
        } else {
            return null;
        }

        if ((paths.size() <= 0)) {
            return null;
        }
        return paths;
    }

    /**
     * 复制assets下的文件
     */
    public static void copyAssets(Context c) {
        // hMM is the archive HMM.zip and hMM1 the unpacked HMM folder; file3 and file4 are its
        // hmms and marks subfolders.
        File hMM = new File(Constant.dataRootPath + "/retell2/audio/retell/HMM.zip");
        File hMM1 = new File(Constant.dataRootPath + "/retell2/audio/retell/HMM");
        File file3 = new File(Constant.dataRootPath + "/retell2/audio/retell/HMM/hmms");
        File file4 = new File(Constant.dataRootPath + "/retell2/audio/retell/HMM/marks");
        // Copying is skipped only when the "so" preference holds 12 and both HMM.zip and the HMM
        // folder exist. In every other case a leftover HMM.zip is deleted and the copy runs.
        if(ToolsPreferences.isContainKey(c,"so")){
            if(ToolsPreferences.getPreferences(c,"so",0) == 12){
                if(hMM.exists()&&hMM1.exists()){
                    return;
                }else{
                    if (hMM.exists()) {
                        hMM.delete();
                    }
                }
            }else{
                if (hMM.exists()) {
                    hMM.delete();
                }
            }
        }else{
            if (hMM.exists()) {
                hMM.delete();
            }
        }
        // The hmms and marks folders are created before unzipping.
        if (!file3.exists()) {
            file3.mkdirs();
            Logger.v("dddddd", "file3 = " + file3.getAbsolutePath());
        }
        if (!file4.exists()) {
            file4.mkdirs();
            Logger.v("dddddd", "file4 = " + file4.getAbsolutePath());
        }
        String[] files = null;
        AssetManager assetManager = c.getAssets();
        File outFile = null;
        try {
            // Lists the top level of the assets; only the asset named HMM2.zip is copied, into
            // retell2/audio/retell under the data root.
            files = assetManager.list("");
        } catch (IOException e) {
            Logger.v("dddddd", "e = " + e.getMessage());
        }
        for (String filename : files) {
            InputStream in = null;
            OutputStream out = null;
            try {
                if ("HMM2.zip".equals(filename)) {
                    in = assetManager.open(filename);
                    Logger.v("dddddd", "filename = " + filename);
                    File file5 = new File(Constant.dataRootPath + "/retell2/audio/retell");
                    if (!file5.exists()) {
                        file5.mkdirs();
                        Logger.v("dddddd", "file5 = " + file5.getAbsolutePath());
                    }
                    outFile = new File(file5, filename);
                    Logger.v("dddddd", "outFile = " + outFile.getAbsolutePath());
                    // FileOutputStream overwrites any earlier copy of HMM2.zip.
                    out = new FileOutputStream(outFile);
                    Logger.v("dddddd", "1111111 ");
                    // copy assets file into phone
                    copyFile(in, out);
                    Logger.v("dddddd", "2222222 ");
                    in.close();
                    Logger.v("dddddd", "3333333 ");
                    in = null;
                    out.flush();
                    out.close();
                    out = null;
                }
            } catch (IOException e) {
                // A failed copy is only logged; the loop goes on and the unzip below still runs.
                Logger.v("dddddd", "try e = " + e.toString());
                Logger.i(TAG, e.toString());
            }
        }
        try {
            // If no HMM2.zip asset was found, outFile is still null and this call throws. That
            // exception and any unzip failure are caught below, so "so" is set to 12 only after
            // UnZipFolder returns without error.
            String zipFilePath = outFile.getAbsolutePath();
            String unZipFolderPath = Constant.dataRootPath + "/retell2/audio/retell";
            DecompressionZIP.UnZipFolder(zipFilePath, unZipFolderPath);
            ToolsPreferences.setPreferences(c,"so",12);
        } catch (Exception e) {
            Logger.i("fwr", e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Copies to end of stream in 1024-byte chunks without flushing or closing either stream;
     * copyAssets does both.
     */
    private static void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    /**
     * Keeps the text from the last "/" on, slash included: "/a/b/c.mp3" gives "/c.mp3". Null and
     * empty input come back unchanged. With no "/", lastIndexOf gives -1 and substring(-1) throws;
     * the exception is logged and the input is returned as is.
     */
    public static String getMystr(String c) {
        if ((c == null) || ("".equals(c))) {
            return c;
        }
        try {
            c = c.substring(c.lastIndexOf("/"));
        } catch (Exception e) {
            Logger.w(TAG, "忽略" + e);
        }
        return c;

    }

    // 检查系统剩余空间,以M为单位
    public static long getAvailaleSize() {
        File path;
        // Free space of the external storage when mounted, else of the data partition. E.g. 500000
        // available blocks of 4096 bytes give 2048000000 bytes, which integer division turns into
        // 1953 MB.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            path = Environment.getExternalStorageDirectory(); // 取得sdcard文件路径
        } else {
            path = Environment.getDataDirectory();
        }
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();

        // 返回以M为单位的可用容量
        return (availableBlocks * blockSize) / 1024 / 1024;
    }

    public static String getAvailaleSizeJalrodex(Context c) {
        // Total size of every file under retell2, formatted by Formatter.formatFileSize. Any
        // exception, such as a folder that cannot be listed, gives "0M".
        String childPath = "/retell2";
        String path;
        String sizeStr;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            path = Constant.sdcardRootPath  + childPath; // 取得sdcard文件路径
        } else {
            path = Constant.dataRootPath + childPath;
        }
        File file = new File(path);
        try {
            long size = getFileSizes(file);
            sizeStr = Formatter.formatFileSize(c, size);
        } catch (Exception e) {
            e.printStackTrace();
            sizeStr = "0M";
        }
        return sizeStr;
    }

    /**
     * 获取某个文件夹下的总大小
     *
     * @param f
     * @return
     * @throws Exception
     */
    private static long getFileSizes(File f) throws Exception {
        // Recurses into subfolders and sums file sizes. listFiles returns null when f is not a
        // listable directory, the loop then throws, and callers catch it.
        long size = 0;
        File flist[] = f.listFiles();
        for (int i = 0; i < flist.length; i++) {
            if (flist[i].isDirectory()) {
                size = size + getFileSizes(flist[i]);
            } else {
                size = size + getFileSize(flist[i]);
            }
        }
        return size;
    }

    /**
     * 获取文件大小
     *
     * @param file
     * @return
     * @throws Exception
     */
    private static long getFileSize(File file) throws Exception {
        // The size is taken from FileInputStream.available(). A missing file is created empty and
        // counts as 0 bytes.
        long size = 0;
        if (file.exists()) {
            FileInputStream fis = null;
            fis = new FileInputStream(file);
            size = fis.available();
            fis.close();
        } else {
            file.createNewFile();
        }
        return size;
    }

    /**
     * 缓存清理
     */
    public static void clearCache(Context c) {
        // Clears the whole retell2 tree.
        clearCache(c, null);
    }

    /**
     * Deletes every file under retell2, or under retell2/<childPath> when childPath is not empty,
     * and leaves the folders in place. It then calls copyAssets to restore the HMM model. A delete
     * failure is printed and does not stop the asset copy.
     */
    public static void clearCache(Context c, String childPath) {
        String path;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // 取得sdcard文件路径
            path = Constant.sdcardRootPath + "/retell2" + (TextUtils.isEmpty(childPath) ? "" : ("/" + childPath));
            File file = new File(path);
            try {
                deleteCache(file);
            } catch (Exception e) {
                e.printStackTrace();
            }
            copyAssets(c);
        } else {
            path = Constant.dataRootPath + "/retell2" + (TextUtils.isEmpty(childPath) ? "" : ("/" + childPath));
            File file = new File(path);
            try {
                deleteCache(file);
            } catch (Exception e) {
                e.printStackTrace();
            }
            copyAssets(c);
        }
    }

    /**
     * Removes files only; directories, including emptied ones, remain. A path that is not a
     * listable directory makes listFiles return null and this method throw.
     */
    private static void deleteCache(File f) throws Exception {
        File[] flist = f.listFiles();
        for (int i = 0; i < flist.length; i++) {
            if (flist[i].isDirectory()) {
                deleteCache(flist[i]);
            } else {
                if (flist[i].exists()) {
                    flist[i].delete();
                }
            }
        }
    }

    public static void clearCacheAll(Context c) {
        // Always targets the HMM folder under the data root, whatever the storage state, and
        // clears it only when it exists; copyAssets then runs. HMM.zip sits outside this folder
        // and the folder itself survives, so copyAssets still skips the copy when "so" is 12 and
        // HMM.zip exists.
        String path = Constant.dataRootPath + "/retell2/audio/retell" + "/HMM";
        File file = new File(path);
        try {
            if (file.exists()) {
                deleteCache(file);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        copyAssets(c);
    }
}

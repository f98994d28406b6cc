/*
 * Streams an HTTP response body into a file at a fixed path, and posts progress to the main thread
 * after each chunk is written.
 */
package com.jalrodex.tpo.base.tool.net;

import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileCallBack extends NetCallBack<File>{

    private String targetPath;

    public FileCallBack(String targetPath) {
        this.targetPath = targetPath;
    }

    /**
     * Runs on the main thread with total (the body's contentLength) and current (bytes written so
     * far); does nothing unless overridden.
     */
    public void onLoading(final long total, final long current){

    }


    @Override
    public File parseNetResponse(Response response) throws IOException {
        return saveFile(response);
    }

    private File saveFile(Response response) throws IOException{
        InputStream is = null;
        byte[] buf = new byte[2048];
        int len = 0;
        FileOutputStream fos = null;
        final File targetFile = new File(targetPath);
        int readSum = 0;
        try {
            if(!targetFile.exists()){
                targetFile.createNewFile();
            }
            // OkHttp reports -1 when the length is unknown, and that value reaches onLoading
            // unchanged.
            final long total = response.body().contentLength();
            is = response.body().byteStream();
            fos = new FileOutputStream(targetFile);
            while ((len = is.read(buf)) != -1) {
                readSum += len;
                // The Runnable needs a final copy, which keeps each post's own count: 2048- and
                // 1000-byte chunks post 2048, then 3048.
                final long finalSum = readSum;
                fos.write(buf, 0, len);
                OKHttpUtils.getInstance().getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        onLoading(total,finalSum);
                    }
                });
            }
            fos.flush();
            return targetFile;
        } finally {
            // Close failures are only printed, so they never replace the returned file or an
            // exception thrown above.
            try {
                if (is != null)
                    is.close();
                if (fos != null)
                    fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}

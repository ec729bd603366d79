/*
 * Loads a bitmap into an ImageView by trying three sources in turn. First it checks an in-memory
 * map keyed by the image path. Next it looks for a file in the app's external files directory
 * named after the path's last segment. Last, it makes an HTTP GET on a background task. A disk hit
 * is copied into the map so the next call for that path ends at the first step. A network result
 * is only displayed, because this class neither puts it in the map nor writes it to disk.
 */
package com.fenrivan;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * 图片加载器
 */
public final class ImageLoader {
    private Context context;

    /**
     * Drawable resource ids: loadingBitmap is shown during a download and errorBitmap when the
     * download gives no bitmap.
     */
    private int loadingBitmap;
    private int errorBitmap;
    /**
     * 1.定义一个集合当图片缓存容器使用
     */
    private Map<String, Bitmap> cacheMap = new HashMap<String, Bitmap>();

    /**
     * 构造方法
     */
    public ImageLoader(Context context, int loadingBitmap, int errorBitmap) {
        this.context = context;
        this.loadingBitmap = loadingBitmap;
        this.errorBitmap = errorBitmap;

    }

    /**
     * 提供一个加载图片的方法，依次查找内存缓存、本地文件和网络
     *
     * @param imageView
     * @param imagePath 网络图片的地址
     */
    public void loadImage(ImageView imageView, String imagePath) {
        Bitmap cacheBitmap = getFromFirstCache(imagePath);
        if (cacheBitmap != null) {
            imageView.setImageBitmap(cacheBitmap);
            return;// 中断此方法下面的代码不执行直接返回
        } else {
            // Reached only on a map miss. A non-null result is then also put in the map under the
            // same path.
            cacheBitmap = getFromSecondCache(imagePath);
            if (cacheBitmap != null) {
                imageView.setImageBitmap(cacheBitmap);
                // 担心以后需要在第一个缓存中使用这个图片，所以统一在第一个缓存中都保存一份
                cacheMap.put(imagePath, cacheBitmap);
                return;// 中断此方法下面的代码不执行直接返回
            } else {
                // Returns at once. The image is set later by the background task.
                loadFromThirdCache(imageView, imagePath);
            }
        }

    }

    /**
     * Sets the placeholder immediately, then applies the result in onPostExecute on the main
     * thread to the ImageView captured here.
     */
    private void loadFromThirdCache(final ImageView imageView, final String imagePath) {
        // 到第三个缓存中加载图片
        // 异步加载本质上在一个子线程中加载资源
        // 在主线程显示一个默认图片
        imageView.setImageResource(loadingBitmap);

        // 创建子线程加载网络图片
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                return getBitmapFromNetwork(imagePath);// 子线程
            }

            @Override
            protected void onPostExecute(Bitmap result) {
                // A null result covers a non-200 status, any exception and a body that cannot be
                // decoded.
                if (result == null) {// 加载的图片为空 设置异常图片
                    imageView.setImageResource(errorBitmap);
                } else {
                    imageView.setImageBitmap(result);
                }
            }
        }.execute();
    }

    /**
     * Protected, so a subclass can replace the download. Any failure is reported as a null return
     * rather than as a thrown exception.
     */
    protected Bitmap getBitmapFromNetwork(String imagePath) {
        Bitmap bitmap = null;
        HttpURLConnection httpconn = null;
        try {
            URL url = new URL(imagePath);
            httpconn = (HttpURLConnection) url.openConnection();
            httpconn.setRequestMethod("GET");// 设置请求方式
            // Connecting and reading each get 5000 ms, so a stalled server gives up after at most
            // about ten seconds.
            httpconn.setConnectTimeout(5000);// 设置连接网络超时为五秒
            httpconn.setReadTimeout(5000);// 设置读取超时为五秒
            httpconn.connect();

            int responseCode = httpconn.getResponseCode();
            // Only HTTP 200 is decoded. Any other status leaves bitmap null.
            if (responseCode == 200) {
                // 得到服务器回传过来的二进制流
                InputStream inputStream = httpconn.getInputStream();
                try {
                    bitmap = BitmapFactory.decodeStream(inputStream);
                } finally {
                    inputStream.close();
                }

            }
        } catch (Exception e) {
            // 加载网络图片失败
            e.printStackTrace();
        } finally {
            if (httpconn != null) {
                httpconn.disconnect();
            }
        }
        return bitmap;
    }

    /**
     * Everything after the last slash is the file name, so a path ending in a/b/c.png looks for
     * c.png, and a path with no slash uses the whole string. decodeFile returns null when the file
     * is missing or cannot be decoded, which sends loadImage on to the network.
     */
    private Bitmap getFromSecondCache(String imagePath) {
        // 2.到2级缓存本地文件中获取图片;
        // 获取图片地址url中的文件名
        String filename = imagePath.substring(imagePath.lastIndexOf("/") + 1);
        // <包名>/files/图片名

        return BitmapFactory.decodeFile(context.getExternalFilesDir(null).getAbsolutePath() + "/" + filename);
    }

    private Bitmap getFromFirstCache(String url) {
        // 第一步 从第一个缓存加载图片
        // 判断图片是否在第一个缓存中
        return cacheMap.get(url);
    }
}

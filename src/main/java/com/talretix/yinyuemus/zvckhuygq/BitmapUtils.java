/*
 * Loads a picture from a URL on a new thread for each call, with no cache, and passes the decoded
 * bitmap back through the view's own message queue.
 */
package com.talretix.yinyuemus.zvckhuygq;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

public class BitmapUtils {

    /**
     * Loads the picture in the background and shows it, unless the view has been given another
     * url meanwhile (recycled rows).
     */
    public static void displayImage(final ImageView imageView, final String url) {
        // The tag is set before the empty check, so an empty url still cancels any load still
        // pending for an earlier url on the same view.
        imageView.setTag(url);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (InputStream in = new URL(url).openStream()) {
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    imageView.post(new Runnable() {
                        @Override
                        public void run() {
                            // decodeStream gives null for data that is not a picture. The tag
                            // check drops a stale answer: a row reused for url B ignores A's late
                            // bitmap.
                            if (bitmap != null && url.equals(imageView.getTag())) {
                                imageView.setImageBitmap(bitmap);
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}

/*
 * Collects watermark, PNG and GIF paster layers. render prepares each one against a video's
 * MediaInfo by converting it into a file or directory under the context cache: watermarks first,
 * then PNG pasters, then GIFs. Watermarks and PNG pasters share one running index, while GIFs get
 * a separate z-order from their list position; these numbers keep the cache names distinct. render
 * stops at the first negative result and returns it, and returns 0 otherwise.
 */
package com.syralia.ffmpeg;

import android.content.Context;

import com.syralia.ffmpeg.libnative.VideoConvertNative;
import com.syralia.ffmpeg.paster.GifPaster;
import com.syralia.ffmpeg.paster.ImagePasterLayer;
import com.syralia.ffmpeg.paster.PngPaster;
import com.syralia.ffmpeg.util.CacheDirUtil;
import com.syralia.ffmpeg.util.MediaInfoCache;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

/**
 * 贴纸, 图片渲染应用
 */
public class PasterRenderer {

    private final String tag = PasterRenderer.class.getSimpleName();

    private List<ImagePasterLayer> watermarks = new LinkedList<>();
    private List<PngPaster> pasters = new LinkedList<>();
    private List<GifPaster> gifs = new LinkedList<>();
    private Context context;
    /**
     * Copied into each GifPaster's loopCount during render. It stays 0 until setLayerIndex is
     * called.
     */
    private int layerIndex = 0;

    public PasterRenderer(Context context) {
        this.context = context;
        File gifDir = new File(context.getCacheDir() + "/ffmpeg/cache/paster/gif");
        CacheDirUtil.createDir(gifDir.getAbsolutePath());

        // Creates the per-type subdirectories that render writes into. The watermask spelling must
        // match the path used in render.
        CacheDirUtil.createCacheDir(context, "/ffmpeg/cache/paster/watermask");
        CacheDirUtil.createCacheDir(context, "/ffmpeg/cache/paster/png");
        CacheDirUtil.createCacheDir(context, "/ffmpeg/cache/paster/gif");
        CacheDirUtil.createCacheDir(context, "/ffmpeg/cache/paster/svga");
    }

    private void createCacheDir() {
        File cache = new File(context.getCacheDir() + "/ffmpeg/cache");
        CacheDirUtil.createDir(cache.getAbsolutePath());
    }

    public void addGif(GifPaster gifPaster) {
        // The z-order is the number of GIFs already added, so the first GIF gets 0 and the second
        // gets 1.
        gifPaster.setZOrder(gifs.size());
        gifs.add(gifPaster);
    }

    public void addPaster(PngPaster paster) {
        // The index counts watermarks and pasters together, so after two watermarks the first
        // paster gets index 2.
        paster.setIndex(watermarks.size() + pasters.size());
        pasters.add(paster);
    }

    public void addWatermark(ImagePasterLayer layer) {
        layer.setIndex(watermarks.size() + pasters.size());
        watermarks.add(layer);
    }

    /**
     * Indices already given to layers are left as they are. New additions start again from 0
     * because indices come from the list sizes.
     */
    public void clear() {
        watermarks.clear();
        pasters.clear();
        gifs.clear();
    }

    /**
     * Returns the live list, so changes made through it affect the next render.
     */
    public List<GifPaster> getGifs() {
        return gifs;
    }

    public List<PngPaster> getPasters() {
        return pasters;
    }

    public List<ImagePasterLayer> getWatermarks() {
        return watermarks;
    }

    public int render(long nativeHandle, MediaInfoCache.MediaInfo mediaInfo, boolean isAlign) {
        int ret;
        for (ImagePasterLayer layer : watermarks) {
            layer.alignVideoSize = isAlign;
            // The cache name combines the index and the file name, such as cache_2_logo.png. Two
            // layers using the same image therefore get separate files.
            File file = CacheDirUtil.getCacheFile(
                    context,
                    "/ffmpeg/cache/paster/watermask",
                    "cache_" + layer.getIndex() + "_" + layer.fileName);
            ret = layer.convert(mediaInfo, file.getAbsolutePath());
            if (ret < 0) {
                return ret;
            }
        }

        for (PngPaster paster : pasters) {
            paster.alignVideoSize = isAlign;
            File file = CacheDirUtil.getCacheFile(
                    context,
                    "/ffmpeg/cache/paster/png",
                    "cache_" + paster.getIndex() + "_" + paster.fileName);
            ret = paster.convert(mediaInfo, file.getAbsolutePath());
            if (ret < 0) {
                return ret;
            }
        }

        // Resets the native GIF decoding options on the handle before any GIF is prepared.
        VideoConvertNative.ltResetGifDecodeFrameOptions(nativeHandle);
        for (GifPaster gifPaster : gifs) {
            gifPaster.nativeHandle = nativeHandle;
            gifPaster.enabled = isAlign;
            gifPaster.loopCount = layerIndex;
            // Each GIF gets its own directory named from its name and z-order. The directory is
            // created before processConvert receives its absolute path.
            String targetPath = "/ffmpeg/cache/paster/gif/" + gifPaster.name + "_" + gifPaster.getZOrder();
            CacheDirUtil.createCacheDir(context, targetPath);
            ret = gifPaster.processConvert(mediaInfo, context.getCacheDir() + targetPath);
            if (ret < 0) {
                return ret;
            }
        }

        return 0;
    }

    public void setLayerIndex(int i) {
        this.layerIndex = i;
    }
}

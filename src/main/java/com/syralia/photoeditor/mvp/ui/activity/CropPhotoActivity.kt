/*
 * A crop screen that shows one image in three stacked CropImageView layers and returns the cropped
 * results to the caller. initView configures the layers and mirrors every matrix change of
 * cropView onto the other two, so one gesture moves all of them together. loadImage fills the
 * layers: remote URLs go through Glide, while local files are decoded on an IO thread, passed
 * through BeautyManager when MediaData is supplied, and optionally combined with the overlay image
 * at bitmapFilePath. On confirm, each layer's current crop is saved, and the file paths plus the
 * updated MediaData are returned with RESULT_OK.
 */
package com.syralia.photoeditor.mvp.ui.activity

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.RectF
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import android.widget.RelativeLayout
import com.alibaba.android.arouter.facade.annotation.Route
import com.bumptech.glide.Glide
import com.syralia.base.BaseApplication
import com.syralia.base.mvp.ui.activity.BaseActivity
import com.syralia.comp.base.ui.DensityUtil
import com.syralia.ext.resize
import com.syralia.ext.saveToFilePath
import com.syralia.media.core.bean.MediaData
import com.syralia.media.core.helper.ParamHelper
import com.syralia.media.core.manager.BeautyManager
import com.syralia.media.core.manager.FileManager
import com.syralia.photoeditor.R
import com.syralia.photoeditor.callback.EditCallbacks
import com.syralia.photoeditor.crop.ImageCropPresenter
import com.syralia.photoeditor.scheduler.runOnIo
import com.syralia.photoeditor.scheduler.runOnMainThread
import com.syralia.utils.ResourceUtils
import com.ypx.imagepicker.widget.cropimage.CropImageView
import com.ypx.imagepicker.widget.cropimage.MaskView
import java.io.File

@Route(path = "/PhotoEditor/CropPhotoActivity")
class CropPhotoActivity : BaseActivity<ImageCropPresenter>(), EditCallbacks.EditCallback<ImageCropPresenter> {

    /**
     * Keys for the incoming MediaData extra and for the extras placed on the result Intent in
     * setupClickListeners.
     */
    companion object {
        const val PARAM_MEDIA_DATA = "param_media_data"
        const val CROP_PATH_KEY = "cropPath"
        const val NO_FILTER_CROP_PATH_KEY = "callback_no_filter_crop_path"
        const val CALLBACK_MEDIA_DATA_KEY = "callback_media_data"
    }

    /**
     * Written on the IO thread in loadFileImage and read back on the UI thread to fill
     * cropViewOrigin.
     */
    private var sourceBitmap: Bitmap? = null

    private val cropView: CropImageView by lazy { findViewById(R.id.cropView) }
    private val cropViewOrigin: CropImageView by lazy { findViewById(R.id.cropViewFilter) }
    private val cropViewSvg: CropImageView by lazy { findViewById(R.id.cropViewSvg) }
    private val cancelView: View by lazy { findViewById(R.id.cancel) }
    private val confirmView: View by lazy { findViewById(R.id.confirm) }
    private val maskView: MaskView by lazy { findViewById(R.id.mask_view) }
    private val rootView: RelativeLayout by lazy { findViewById(R.id.mRoot) }
    private val topMask: View by lazy { findViewById(R.id.top_mask) }
    private val bottomMask: View by lazy { findViewById(R.id.bottom_mask) }

    /**
     * Each launch option is read lazily from the Intent, once, and falls back to a default when
     * the extra or the Intent is missing. The crop ratio falls back to -1 on both axes.
     */
    private val imageSource: String by lazy { intent?.getStringExtra("imageSource") ?: "" }
    private val gapEnabled: Boolean by lazy { intent?.getBooleanExtra("gap", false) ?: false }
    private val cropRatioX: Int by lazy { intent?.getIntExtra("cropRatioX", -1) ?: -1 }
    private val cropRatioY:  Int by lazy { intent?.getIntExtra("cropRatioY", -1) ?: -1 }
    private val isCircleMask: Boolean by lazy { intent?.getBooleanExtra("isCircleMask", false) ?: false }
    private val saveDcim: Boolean by lazy { intent?.getBooleanExtra("isSaveDCIM", false) ?: false }
    private val mediaData: MediaData? by lazy { intent?.getParcelableExtra(PARAM_MEDIA_DATA) }
    private val beautyManager: BeautyManager by lazy { BeautyManager(this, 1) }

    override fun getLayoutId() = R.layout.photo_editor_activity_crop_photo

    override fun shouldInitStatusBar() = true

    override fun getPageName() = CropPhotoActivity::class.java.simpleName

    override fun initView(bundle: Bundle?) {
        presenter = ImageCropPresenter(this)

        setupClickListeners()
        setupMaskLayout()

        configureCropView(cropView)
        // Gestures are handled on cropView, and its matrix is copied to the other layers. This
        // keeps the three crops covering the same region of the image. The overlay layer follows
        // only when MediaData has a bitmapFilePath, which is the same condition under which it is
        // configured.
        cropView.setOnMatrixListener(object : CropImageView.OnMatrixListener {
            override fun onMatrixChanged(matrix: Matrix?) {
                cropViewOrigin.imageMatrix = matrix
                mediaData?.bitmapFilePath?.let {
                    cropViewSvg.imageMatrix = matrix
                }
            }
        })

        configureCropView(cropViewOrigin)
        // The overlay layer is configured only when MediaData carries a bitmapFilePath. Otherwise
        // it is left untouched.
        mediaData?.let {
            it.bitmapFilePath?.run {
                configureCropView(cropViewSvg)
            }
        }
        loadImage()
    }

    /**
     * If either input is null, the other is returned, so the result is null only when both are
     * null. The output takes the filter bitmap's size, and the overlay is drawn centred on it. For
     * example, a 1080x1920 base with a 720x1280 overlay draws the overlay at (180, 320). Because
     * loadFileImage resizes the overlay to the base size first, the offset there is normally (0,
     * 0).
     */
    private fun mergeBitmaps(filterBitmap: Bitmap?, svgBitmap: Bitmap?): Bitmap? {
        if (filterBitmap == null || svgBitmap == null) return filterBitmap ?: svgBitmap
        val width = filterBitmap.width
        val height = filterBitmap.height
        val mergedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(mergedBitmap)
        canvas.drawBitmap(filterBitmap, 0f, 0f, null)
        val x = (width - svgBitmap.width) / 2f
        val y = (height - svgBitmap.height) / 2f
        canvas.drawBitmap(svgBitmap, x, y, null)
        return mergedBitmap
    }

    /**
     * Applied separately to every layer so that they share the same limits and crop ratio. Each
     * call also sets the shared maskView type from isCircleMask, so repeated calls leave it with
     * the same value.
     */
    private fun configureCropView(view: CropImageView) {
        view.setMaxScale(7f)
        view.enable()
        view.setRotateEnable(false)
        view.setScaleEnable(true)
        view.setCanShowTouchLine(false)
        view.setDoubleScaleEnable(false)
        view.setBounceEnable(gapEnabled)
        view.setCropRatio(cropRatioX, cropRatioY)

        if (isCircleMask) {
            maskView.setType(0)
        } else {
            view.setMaskColor(R.color.mask_bg)
            maskView.setType(1)
        }
    }

    /**
     * Runs once, on the first pre-draw after layout, when rootView's height is known. The crop
     * band is 1.5 times the screen width tall and centred vertically, and the top and bottom masks
     * fill the space around it. For example, a 1080 px wide screen gives a 1620 px band, and a
     * root height of 2200 gives masks 290 px tall.
     */
    private fun setupMaskLayout() {
        rootView.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                val frame = RectF()
                frame.left = 0F
                frame.right = DensityUtil.getScreenWidth(BaseApplication.getAppContext()).toFloat()
                val cropH: Int =
                    DensityUtil.getScreenWidth(BaseApplication.getAppContext()) * 3 / 2
                frame.top = (rootView.height - cropH) / 2f
                frame.bottom = rootView.height - frame.top

                val topLayoutParams = topMask.layoutParams
                topLayoutParams.height = frame.top.toInt()
                topMask.layoutParams = topLayoutParams
                topMask.visibility = View.VISIBLE

                val bottomLayoutParams = bottomMask.layoutParams
                bottomLayoutParams.height = frame.top.toInt()
                bottomMask.layoutParams = bottomLayoutParams
                bottomMask.visibility = View.VISIBLE

                // The listener removes itself so the mask sizes are not recalculated on every
                // frame.
                rootView.viewTreeObserver.removeOnPreDrawListener(this)
                return true
            }
        })
    }

    private fun setupClickListeners() {
        cancelView.setOnClickListener { finish() }

        // Two crops are saved: the processed layer, honouring the isSaveDCIM flag, and the
        // unprocessed layer, which is never saved to DCIM.
        confirmView.setOnClickListener {
            val cropBitmap = cropView.generateCropBitmapFromView(Color.BLACK)
            val cropBitmap2 = cropViewOrigin.generateCropBitmapFromView(Color.BLACK)
            val saveFile = presenter.saveBitmap(cropBitmap, saveDcim)
            val saveFileNoFilter = presenter.saveBitmap(cropBitmap2, false)

            mediaData?.let { data ->
                data.bitmapFilePath?.run {
                    // The overlay is cropped with colour 0 as the background and saved as PNG, so
                    // transparent areas survive. MediaData's bitmapFilePath is then replaced with
                    // the new file, so the caller receives the cropped overlay path.
                    val cropImage = cropViewSvg.generateCropBitmapFromView(0)
                    val svgSaveFile =
                        FileManager.buildPictureFilePathByFormat(format = Bitmap.CompressFormat.PNG)
                    cropImage.saveToFilePath(svgSaveFile, Bitmap.CompressFormat.PNG)
                    mediaData?.bitmapFilePath = svgSaveFile
                }
            }

            val intent = Intent().apply {
                putExtra(CROP_PATH_KEY, saveFile)
                putExtra(NO_FILTER_CROP_PATH_KEY, saveFileNoFilter)
                putExtra(CALLBACK_MEDIA_DATA_KEY, mediaData)
            }
            setResult(RESULT_OK, intent)
            finish()
        }
    }

    private fun loadImage() {
        // The URL check ignores case and surrounding whitespace. Remote images are loaded as-is
        // into the two main layers, with no beauty processing or overlay.
        if (imageSource.trim().startsWith("http://", true) || imageSource.trim().startsWith("https://", true)) {
            Glide.with(this).load(imageSource).into(cropView)
            Glide.with(this).load(imageSource).into(cropViewOrigin)
        } else {
            // 本地文件使用异步加载
            loadFileImage(File(imageSource))
        }
    }

    /**
     * 异步加载本地文件图片
     */
    private fun loadFileImage(file: File) {
        // Returns early if the activity is already destroyed, so no decode work starts.
        if (isDestroyed) return
        
        runOnIo {
            var bitmap: Bitmap?
            
            bitmap = ParamHelper.get2(file.absolutePath)
            
            // ParamHelper.get2 is tried first, and the file is decoded only when that returns
            // null.
            if (bitmap == null) {
                var reqWidth = DensityUtil.getScreenWidth(BaseApplication.getAppContext())
                var reqHeight = DensityUtil.getScreenHeight(BaseApplication.getAppContext())
                
                // On screens larger than 1080x1920 in either dimension, the requested decode size
                // is halved. For example, 1440x3200 becomes 720x1600.
                if (reqWidth > 1080 || reqHeight > 1920) {
                    reqWidth /= 2
                    reqHeight /= 2
                }
                
                val options = ResourceUtils.getFileBounds(file)
                
                // Files larger than 1080x1920 in either dimension are decoded toward the requested
                // size. Smaller files are decoded at their own bounds.
                if (options.outWidth > 1080 || options.outHeight > 1920) {
                    bitmap = ResourceUtils.decodeFileWithConfig(
                        file.absolutePath,
                        reqWidth,
                        reqHeight
                    )
                } else {
                    bitmap = ResourceUtils.decodeFileWithConfig(
                        file.absolutePath,
                        options.outWidth,
                        options.outHeight
                    )
                }
            }
            
            // Kept unprocessed, so cropViewOrigin and the no-filter save show the image without
            // beauty processing.
            sourceBitmap = bitmap
            
            // Without MediaData, the plain source bitmap is used. With MediaData, the image goes
            // through BeautyManager. If bitmapFilePath is set, the overlay is then loaded, shown
            // alone on cropViewSvg, and merged onto the processed image.
            val processedBitmap = mediaData?.let { data ->
                val processed = beautyManager.processWithData(data, sourceBitmap)
                
                // SVG 处理（已经在IO线程）
                data.bitmapFilePath?.let { path ->
                    var svgBitmap: Bitmap? = ParamHelper.get2(path)
                    if (svgBitmap == null) {
                        svgBitmap = ResourceUtils.decodeFileWithConfig(path)
                    }
                    
                    // The overlay is stretched to the processed image's size, or to 720x1280 when
                    // there is no processed bitmap. This lets mergeBitmaps line it up exactly.
                    val svgResizeBitmap = svgBitmap?.resize(processed?.width ?: 720, processed?.height ?: 1280)
                    // 加载 SVG 到视图（需要在主线程）
                    runOnMainThread {
                        cropViewSvg.setImageBitmap(svgResizeBitmap)
                    }
                    // Falls back to the processed image when the merge yields null, which happens
                    // only if both inputs were null.
                    mergeBitmaps(processed, svgResizeBitmap) ?: processed
                } ?: processed
            } ?: sourceBitmap
            
            // 设置主图层图片到视图（需要在主线程）
            runOnUiThread {
                // The processed layer receives the beautified and merged image, while the origin
                // layer receives the raw decode. Their matrices stay linked through the listener
                // set up in initView.
                cropView.setImageBitmap(processedBitmap)
                cropViewOrigin.setImageBitmap(sourceBitmap)
            }
        }
    }
}

/*
 * Prepares an image as a watermark layer. It reads sizes from the paster's MediaInfo and from
 * MediaInfoCache for filePath, then scales the image to a fixed layer size. Next it places that
 * layer inside a 1080x1920 player frame and finally rotates and rescales the image to the writer
 * size. Inherited state (filePath, mediaParam, userLayerParam, zoomPer) carries data between the
 * ParamConvertModel steps, and outputPath is set only after both image steps return 0.
 */
package com.syralia.ffmpeg.paster;

import android.util.Log;

import com.syralia.ffmpeg.ErrorCodes;
import com.syralia.ffmpeg.model.ParamConvertModel;
import com.syralia.ffmpeg.model.UserLayerUiParam;
import com.syralia.ffmpeg.model.VideoFileMediaParam;
import com.syralia.ffmpeg.util.MediaInfoCache;
import com.syralia.ffmpeg.util.MediaInfoCache.MediaInfo;

public class ImagePasterLayer extends BasePaster {

  private final String TAG = ImagePasterLayer.class.getSimpleName();

  public ImagePasterLayer(String name) {
    super(name);
  }

  @Override
  public int convert(MediaInfo pasterMediaInfo, String dst) {
    videoFileParam = new VideoFileMediaParam(pasterMediaInfo.path);
    videoFileParam.processAnalysis(pasterMediaInfo);
    MediaInfo cache = MediaInfoCache.getInstance().get(filePath);
    videoWidth = cache.width;
    videoHeight = cache.height;

    // These locals shadow the fields set just above; they drive only the landscape test, while the
    // height formula below reads the cached field values.
    int videoWidth = videoFileParam.videoWidth;
    int videoHeight = videoFileParam.videoHeight;

    int layerScaledWidth = 270;
    int rotate = videoFileParam.videoRotate;
    if (rotate == 90 || rotate == 270) {
      int temp = videoWidth;
      videoWidth = videoHeight;
      videoHeight = temp;
    }
    if (videoWidth > videoHeight) {
      layerScaledWidth = 135;
    }
    // Example: cached 540x960 with a portrait layer width of 270 gives 270*960/540 = 480; integer
    // division truncates, and a cached width of zero throws ArithmeticException.
    int layerScaledHeight = layerScaledWidth * this.videoHeight / this.videoWidth;
    //做embeed的加水印用: 先在本地按照水印应该的最终比例 预先scale好
    int scaleRet = scale(filePath, layerScaledWidth, layerScaledHeight, dst);
    if (scaleRet != 0) {
      Log.e(TAG, "scaleImage error :" + scaleRet);
      notifyError(ErrorCodes.toErrorCode(801));
      return ErrorCodes.toErrorCode(801);
    }

    userLayerParam = new UserLayerUiParam();
    userLayerParam.videoPlayerWidth = 1080;
    userLayerParam.videoPlayerHeight = 1920;
    userLayerParam.pasterLayerRotate = 0;
    userLayerParam.pasterLayerWidth = layerScaledWidth;
    userLayerParam.pasterLayerHeight = layerScaledHeight;
    // The result of this first call is discarded; it runs before videoDisplayWidth and
    // videoDisplayHeight are read for the offsets below.
    ParamConvertModel.calculateZoomPer(userLayerParam, videoFileParam);
    UserLayerUiParam userLayerParam1 = this.userLayerParam;
    //水印声明：贴图时离主预览期显示边框的x 有一定间隔  为水印类型，放距离为8
    userLayerParam.videoPlayerPasterLayerX = ((userLayerParam1.videoPlayerWidth - userLayerParam1.videoDisplayWidth) / 2) + 8;
    // Example: a display area 608 high inside the 1920-high player gives Y = (1920-608)/2 + 8 =
    // 664.
    userLayerParam.videoPlayerPasterLayerY = ((userLayerParam1.videoPlayerHeight - userLayerParam1.videoDisplayHeight) / 2) + 8;


    this.userLayerParam = userLayerParam;
    zoomPer = ParamConvertModel.calculateZoomPer(userLayerParam, videoFileParam);
    ParamConvertModel.calculaterUserLayerUiParam(userLayerParam);
    ParamConvertModel.calculateWriterInfo(userLayerParam, videoFileParam, mediaParam, zoomPer);
    ParamConvertModel.calculateMediaParam(userLayerParam, videoFileParam, mediaParam, zoomPer);

    // Like scale, this reads filePath and writes dst, using the writer rotation and size that the
    // ParamConvertModel calls filled into mediaParam.
    int ret = rotateAndScale(filePath,
            mediaParam.writerRotate,
            this.videoWidth,
            this.videoHeight,
            mediaParam.writerWidth,
            mediaParam.writerHeight,
            dst);

    if (ret != 0) {
      Log.e(TAG, "rotateAndScale error :" + ret);
      notifyError(ErrorCodes.toErrorCode(801));
      return ErrorCodes.toErrorCode(801);
    }

    outputPath = dst;
    return 0;
  }


}

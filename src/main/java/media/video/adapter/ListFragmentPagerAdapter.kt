package media.video.adapter

import android.content.Context
import com.opensource.svgaplayer.SVGAParser

/**
 * Set up by MediaSdk.init: the SVGA parser that the media widgets share (SVGView decodes its
 * effects from assets through it) needs the application context first.
 */
object ListFragmentPagerAdapter {

    fun init(context: Context, debug: Boolean) {
        SVGAParser.shareParser().init(context)
    }
}

/*
 * Solves w1/h1 = w2/h2 for one missing term, using integer arithmetic only.
 */
package com.syralia.utils;

//处理w1/h1=w2/h2型的数据等比缩放,调用前自己保证除数dstW!=0。
public final class ScaleUtil {
    public static final ScaleUtil INSTANCE = new ScaleUtil();

    private ScaleUtil() {
    }

    //按比例求缺失的一项,返回 dstH * srcH / dstW
    public final int calcMissingFirstValue(int dstW, int dstH, int srcH) {
        // The product is taken before the division, so only the final step truncates: dstW=4,
        // dstH=3, srcH=8 gives 24/4=6. dstW=0 throws ArithmeticException.
        return dstH * srcH / dstW;
    }

    //按比例求缺失的一项,返回 srcW * dstH / dstW
    public final int calcMissingSecondValue(int srcW, int dstW, int dstH) {
        return srcW * dstH / dstW;
    }
}

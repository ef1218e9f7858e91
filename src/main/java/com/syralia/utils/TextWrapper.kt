/*
 * Adds a newline after every wrapCount characters, never at the end of the string.
 */
package com.syralia.utils

/**
 * 通过特殊字符切割字符串使其换行
 */
 object TextWrapper {

    fun wrapText(text: String, wrapCount: Int = 9): String {

        val charSize = text.length
        // lineCount is the number of newlines to insert. For example, 20 characters at 9 per line
        // gives 2, and 18 characters gives 18/9-1 = 1. A wrapCount of 0 throws
        // ArithmeticException.
        val lineCount = if (charSize <= wrapCount) {
            0
        } else if (charSize % wrapCount > 0) {
            charSize / wrapCount
        } else {
            charSize / wrapCount - 1
        }

        var nText = text
        if (lineCount > 0) {
            for (index in 0 until lineCount) {
                // Every earlier insertion shifts later positions by one, hence the + index. For
                // example, with 9 per line, the second newline goes at 9*2+1 = 19.
                nText = nText.substring(0, wrapCount * (index + 1) + index) + "\n" + nText.substring(wrapCount * (index + 1) + index, charSize + index)
            }
        }
        return nText
    }

}

/*
 * Gives the default entry's content; a null share or default yields null.
 */
package com.syralia.contact.viewModel

import com.syralia.base.bean.share.Share

internal fun shareContent(share: Share?) = share?.default_?.content

/*
 * Success mapper for blocking: returns the user id unchanged.
 */
package com.syralia.contact.viewModel

internal fun blockedUserId(userId: String): String = userId

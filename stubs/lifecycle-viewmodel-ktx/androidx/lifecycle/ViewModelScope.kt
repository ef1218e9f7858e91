/*
 * Stand-in for androidx.lifecycle:lifecycle-viewmodel-ktx (viewModelScope), not served here: one
 * CoroutineScope per ViewModel, on the main thread, cancelled when the ViewModel is cleared.
 */
package androidx.lifecycle

import java.io.Closeable
import java.util.WeakHashMap
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel

private val scopes = WeakHashMap<ViewModel, CoroutineScope>()

val ViewModel.viewModelScope: CoroutineScope
    get() = synchronized(scopes) {
        scopes[this] ?: ClearedWithViewModel(SupervisorJob() + Dispatchers.Main.immediate).also {
            scopes[this] = it
            addCloseable(it)
        }
    }

private class ClearedWithViewModel(override val coroutineContext: CoroutineContext) : CoroutineScope, Closeable {
    override fun close() = coroutineContext.cancel()
}

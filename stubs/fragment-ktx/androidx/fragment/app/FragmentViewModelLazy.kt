/*
 * Stand-in for androidx.fragment:fragment-ktx (activityViewModels), whose POM needs unserved
 * ktx artifacts: the ViewModel is created through ViewModelProvider (ViewModelLazy) in the host
 * activity's ViewModelStore, so the fragments of one activity share it.
 */
package androidx.fragment.app

import androidx.annotation.MainThread
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.ViewModelProvider

@MainThread
inline fun <reified VM : ViewModel> Fragment.activityViewModels(
    noinline factoryProducer: (() -> ViewModelProvider.Factory)? = null
): Lazy<VM> = ViewModelLazy(
    VM::class,
    { requireActivity().viewModelStore },
    factoryProducer ?: { requireActivity().defaultViewModelProviderFactory })

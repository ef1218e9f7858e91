/*
 * Base activity for a screen with a search toolbar above either a tab pager or one list, chosen
 * once in initView from isViewPagerMode. Typed text updates keyword and, when remote search is on,
 * runs searchKeyword, which either reloads a cursor through listHelper or filters dataList in
 * memory and hands the matches to listHelper. In-memory filtering runs searchList, which builds a
 * SearchKey from the subclass's search fields, then filterList, which matches getSearchableText
 * values against it as a case-insensitive regular expression. The firstLoad flag is shared by both
 * search paths and cleared by whichever runs first.
 */
package com.syralia.base.mvp.ui.activity

import android.os.Bundle
import android.text.TextUtils
import android.util.Pair
import android.view.View
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.syralia.base.R
import com.syralia.base.mvp.ui.component.AvatarListController
import com.syralia.base.mvp.ui.component.PageListHelper
import com.syralia.base.mvp.ui.component.TabPagerBinder
import com.syralia.base.view.SearchWrapView
import com.syralia.base.view.ToolbarSearchView
import com.syralia.comp.base.g.a.a.MvpContract
import com.syralia.comp.base.ui.ResourceUtils
import com.syralia.database.bean.SearchKey
import com.syralia.database.utils.ObjectUtils
import com.syralia.database.utils.SearchHelper
import com.syralia.database.widget.CursorKtlAdapter
import java.util.ArrayList
import java.util.regex.Pattern

/**
 * 带搜索框的列表界面基类
 * 支持两种页面模式，一种是多页签，一种是单列表
 * 支持两种数据模式，一种是列表，一种是Cursor
 */
 
abstract class BaseListInSearchKtActivity<T> : BaseActivity<MvpContract.BasePresenter2<*, *>>() {

    private val titleRes = R.string.base_search
    protected lateinit var viewPagerHelper: TabPagerBinder
    private var viewPagerMode = false
    private var keywordSearchEnabled = false
    private var multiSelect = false
    // 为 true 时才执行关键字搜索
    private var remoteSearchEnabled = false
    // 搜索关键字
    protected var keyword: String? = null
    private val fragments = arrayOf<Fragment>()
    private val pagerViews = arrayOf<View>()
    private var pageChangeListener: (Int.() -> Unit)? = null
    var dataList: List<T> = ArrayList()

    /**
     * 列表页
     */
    protected lateinit var listHelper: PageListHelper<T>

    /**
     * 标题栏
     */
    protected lateinit var toolbar: ToolbarSearchView

    protected lateinit var avatarHelper: AvatarListController

    protected var selectedIds: ArrayList<String>? = null

    /**
     * Lazy, so it is created when bindAdapter first reads it in list mode; subclasses may override
     * it with another manager.
     */
    protected open val layoutManager: RecyclerView.LayoutManager by lazy { LinearLayoutManager(this) }

    /**
     * 列表适配器
     */
    protected abstract fun getAdapter(): RecyclerView.Adapter<out RecyclerView.ViewHolder>

    protected open fun onKeywordChanged(keyword: String?) {}

    /**
     * 关键字搜索
     */
    protected open fun searchKeyword(keyword: String) {
        // Does nothing unless isRemoteSearchEnabled is true, and needs listHelper, which only list
        // mode sets up. A cursor adapter is reloaded through searchCursor; any other adapter gets
        // a new, final page of in-memory matches.
        if (isRemoteSearchEnabled) {
            // 本地数据，需要判断数据类型
            if (getAdapter() is CursorKtlAdapter<*>) {
                // 传入 keyword
                searchCursor(keyword)
            } else {
                listHelper.success(searchList(keyword), newData = true, loadMoreEnd = true)
            }
        }
    }

    /**
     * The backing fields start false and nothing in this class assigns them, so a subclass turns a
     * feature on by overriding the getter.
     */
    protected open val isKeywordSearchEnabled: Boolean
        protected get() = keywordSearchEnabled
    protected open val isRemoteSearchEnabled: Boolean
        protected get() = remoteSearchEnabled
    protected open val isMultiSelect: Boolean
        protected get() = multiSelect
    protected open val isViewPagerMode: Boolean
        protected get() = viewPagerMode
    protected open fun getFragments(): Array<Fragment> {
        return fragments
    }

    protected open fun getTitleRes(): Int {
        return titleRes
    }

    final override fun getPageName(): String {
        return javaClass.simpleName
    }

     // 指定搜索字段
    protected open fun getSearchFields(): Pair<Array<String>, Array<String>> {
        return Pair<Array<String>, Array<String>>(arrayOf(), arrayOf())
    }

    protected open fun getPageChangeListener(): (Int.() -> Unit)? {
        return pageChangeListener
    }

    open fun useDefaultToolbar(): Boolean {
        return false
    }

    private var firstLoad = true
    /**
     * isFirstLoad is true until either search path has run once; the default empty bundle goes to
     * reloadCursor unchanged.
     */
    protected open fun createSearchBundle(isFirstLoad: Boolean, keyword: String): Bundle {
        return Bundle.EMPTY
    }

    private fun searchCursor(keyword: String) {
        val arg = createSearchBundle(firstLoad, keyword)
        firstLoad = false
        listHelper.reloadCursor(this, arg)
    }

    protected open fun getPagerViews(): Array<View> {
        return pagerViews
    }

    /**
     * Passing 0 for both animations finishes without a transition.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(0, 0)
    }

    /**
     * Needs toolbar, so call it after initView. The deselect callback casts the adapter to
     * CursorKtlAdapter, so it works only with a cursor adapter. The count callback relabels the
     * right button, for example count 3 gives the ok text followed by (3), and a click finishes at
     * zero or calls onDone otherwise.
     */
    open fun initAvatarHelper(selectedIds: ArrayList<String>? = null, onDone: () -> Unit) {
        avatarHelper = AvatarListController(this, toolbar.toolbarAvatarLl, toolbar.toolbarAvatarHs)
        avatarHelper.changeAvatarLL(selectedIds, {
            (getAdapter() as CursorKtlAdapter<*>).deselectKey(it)
        }) { count ->
            toolbar.setRightText(if (count > 0) getString(R.string.base_ok) + "(" + count + ")" else getString(R.string.base_cancel))
                .setRightClickListener(View.OnClickListener {
                    if (count == 0) finish() else onDone()
                })
        }
    }

    final override fun getLayoutId(): Int {
        return R.layout.base_activity_list_in_search
    }

    final override fun initView(savedInstanceState: Bundle?) {
        toolbar = findViewById(R.id.toolbarSearchView)
        // In pager mode listHelper is never initialised; the default scrollListToTop below skips
        // it.
        if (isViewPagerMode) {
            // Pager mode reads the lateinit viewPagerHelper here, so the subclass must assign it
            // before this runs.
            findViewById<View>(R.id.viewPagerWrap).visibility = View.VISIBLE
            findViewById<View>(R.id.listPageWrap).visibility = View.GONE
            viewPagerHelper.setupTabs(this, getFragments(), getPagerViews(), getPageChangeListener())
            toolbar
                .setRightClickListener(View.OnClickListener { finish() })
                .setContentListener(object : SearchWrapView.ContentListener {
                    override fun onEditorAction(v: TextView, i: Int) {
                        onSearchTextChanged(v.text.toString())
                    }

                    override fun onContentChanged(content: String) {
                        keyword = content
                        if (isRemoteSearchEnabled) searchKeyword(content)
                    }
                })
                .setInputHint(getTitleRes())
        } else {
            findViewById<View>(R.id.viewPagerWrap).visibility = View.GONE
            findViewById<View>(R.id.listPageWrap).visibility = View.VISIBLE
            // The adapter callback reports the current keyword to onKeywordChanged; the sidebar
            // lambda returns selectedIds as it is when called, not as it was at binding.
            listHelper = PageListHelper<T>()
                .bindActivity(this)
                .bindAdapter(getAdapter(), isKeywordSearchEnabled, false, layoutManager) { onKeywordChanged(keyword) }
                .bindSidebar(isMultiSelect) { selectedIds }
            toolbar
                .setRightClickListener(View.OnClickListener { finish() })
                .setContentListener(object : SearchWrapView.ContentListener {
                    override fun onEditorAction(v: TextView, i: Int) {
                        onSearchTextChanged(v.text.toString())
                    }

                    override fun onContentChanged(content: String) {
                        keyword = content
                        // Clearing the text resets the list state to 0 before any search, which
                        // pager mode does not do.
                        if (content.length == 0) {
                            listHelper.setState(0)
                        }
                        if (isRemoteSearchEnabled) searchKeyword(content)
                    }
                })
                .setInputHint(getTitleRes())
        }
        scrollListToTop()
    }

    /**
     * 输入法搜索动作回调
     */
    protected open fun onSearchTextChanged(content: String?) {}
    protected open fun scrollListToTop() {
        if (::listHelper.isInitialized) listHelper.setState(0)
    }

    override fun onDestroy() {
        // SearchHelper is reached through getInstance in searchList and is released each time any
        // subclass is destroyed.
        SearchHelper.release()
        super.onDestroy()
    }

    protected open fun getSearchableText(obj: T, searchField: String?): String? {
        // Returns the text of obj for one field name; the empty default never matches, so list
        // filtering needs an override.
        return ""
    }

    protected open fun onSearchKeyPrepared(searchKey: SearchKey?) {}
    private fun searchList(keyword: String): MutableList<T> {
        val fields = getSearchFields()
        val names: Array<String> = fields.first
        var searchKey: SearchKey? = null
        // Without extractor names, the raw keyword becomes the key. Otherwise SearchHelper gets
        // dataList and an extractor that collects, for each item, the non-empty texts of every
        // named field, and firstLoad is then cleared; if the result bundle holds no searchKey, a
        // fixed key string is used instead.
        if (names.isNullOrEmpty()) {
            searchKey = SearchKey(keyword)
        } else {
            val bundle = SearchHelper.getInstance().doSearch(6, firstLoad, keyword, dataList,
                object : SearchHelper.MultiExtractor<T> {
                    override fun get(t: T): String? = ObjectUtils.resolveName(this, t)

                    override fun extractAll(obj: T): List<String> {
                        val sequences: MutableList<String> = ArrayList()
                        for (name in names) {
                            val sequence = getSearchableText(obj as T, name)
                            if (!sequence.isNullOrEmpty()) {
                                sequences.add(sequence)
                            }
                        }
                        return sequences
                    }
                }
            )
            firstLoad = false
            searchKey = bundle.getParcelable<SearchKey>("searchKey") ?: SearchKey("@@&&@@&&@@&&@@&&@@")
        }
        onSearchKeyPrepared(searchKey)
        // filterList compiles the key's matchRexKeys, not the typed keyword.
        return filterList(searchKey.matchRexKeys, dataList)
    }

    private fun filterList(keyword: String?, src: List<T>?): MutableList<T> {
        val dst: MutableList<T> = ArrayList()
        // A null or empty pattern or a null source gives an empty list. The text is compiled as a
        // regular expression, so special characters keep their regex meaning and an invalid
        // pattern throws PatternSyntaxException. An item is added once, at its first matching
        // field; for example pattern ab matches an item whose second field is xAbx, and its later
        // fields are not checked.
        if (!TextUtils.isEmpty(keyword) && src != null) {
            val p = Pattern.compile(keyword, Pattern.CASE_INSENSITIVE)
            for (obj in src) {
                val fields = getSearchFields()
                for (field in fields.second) {
                    val text = getSearchableText(obj, field)
                    if (!text.isNullOrEmpty()) {
                        val m = p.matcher(text)
                        if (m.find()) {
                            dst.add(obj)
                            break
                        }
                    }
                }
            }
        }
        return dst
    }

    protected open fun addColoredHeader(@ColorRes color: Int) {
        val wrap = View(this)
        wrap.setBackgroundColor(ResourceUtils.getColor3(this, color))
        wrap.setOnClickListener { finish() }
        // Like searchKeyword, this uses listHelper directly, so it is for list mode only; tapping
        // the colored view closes the activity.
        listHelper.setNoInputView(wrap)
    }
}

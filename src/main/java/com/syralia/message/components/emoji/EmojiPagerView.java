/*
 * A tab strip and a ViewPager of emoji pages kept in step by index. Page 0 is the system grid, 1
 * the custom grid and 2 the default server grid, then one server grid per catalog read for the app
 * language, each with a matching tab. setup must be called after construction because it builds
 * the pages and tabs and wires the listeners; until then pages is empty. Tab and page selection
 * mirror each other, and leaving a tab resets that page's state. EventBus codes received while
 * attached refresh the custom page or rebuild the catalog pages.
 */
package com.syralia.message.components.emoji;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.syralia.base.storage.LocaleManager;
import com.syralia.database.beanextra.EmojiExt;
import com.syralia.database.DatabaseManager;
import com.syralia.lib.base.icon.EventBusHelper;
import com.syralia.lib.base.util.LogUtils;
import com.syralia.message.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EmojiPagerView extends LinearLayout {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private List<View> pages = new ArrayList<>();
    private EmojiPagerAdapter pagerAdapter;
    private BaseEmojiGridView.EmojiGridListener listener;
    /**
     * Loaded in initView and read by setup; refreshAfterUpdate reloads it.
     */
    private List<EmojiExt> emojiExts = new ArrayList<>();

    public EmojiPagerView(Context context) {
        this(context, null);
    }

    public EmojiPagerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmojiPagerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.message_conversation_more_emoji, this);
        tabLayout = findViewById(R.id.emoji_pager_tab);
        viewPager = findViewById(R.id.emoji_pager_vp);

        emojiExts = DatabaseManager.getInstance().queryEmojiCatalogs(LocaleManager.getAppLanguage());

        findViewById(R.id.emoji_pager_add).setOnClickListener(v -> {
            if (listener != null) {
                listener.onAddEmojiClick();
            }
        });
    }

    /**
     * The tab order must match initPages: three fixed tabs, then one per catalog in emojiExts
     * order.
     */
    private void initTabs(Context context) {
        tabLayout.removeAllTabs();
        tabLayout.addTab(tabLayout.newTab().setCustomView(new EmojiTabView(context).setIconRes(R.drawable.message_ic_emoji_selector)));
        tabLayout.addTab(tabLayout.newTab().setCustomView(new EmojiTabView(context).setIconRes(R.drawable.message_ic_expression_selector)));
        tabLayout.addTab(tabLayout.newTab().setCustomView(new EmojiTabView(context).setIconRes(R.drawable.message_ic_emoji_big)));
        for (EmojiExt emojiExt : emojiExts) {
            tabLayout.addTab(tabLayout.newTab().setCustomView(new EmojiTabView(context).loadIconUrl(emojiExt.catalogPath)));
        }
    }

    private void setupListeners() {

        //添加TabLayout的 item 选择事件监听
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                //选中某个Tab 使ViewPage跳转至其对应显示的页面
                new Handler().postDelayed(() -> viewPager.setCurrentItem(tab.getPosition()), 20);
                if (tab.getCustomView() instanceof EmojiTabView) {
                    ((EmojiTabView) tab.getCustomView()).setSelected(true);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (tab.getCustomView() instanceof EmojiTabView) {
                    ((EmojiTabView) tab.getCustomView()).setSelected(false);
                }
                // The casts rely on the page order: index 1 is the custom grid and index 0 the
                // system grid.
                if (tab.getPosition() == 1) {
                    ((CustomEmojiGridView) pages.get(tab.getPosition())).resetDeleteMode();
                }
                //回到默认页面时，刷新his的展示数据
                if (tab.getPosition() == 0) {
                    ((SystemEmojiGridView) pages.get(tab.getPosition())).refreshRecent(getContext());
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // 当viewpager被选中时，让底部tab栏也切换
            @Override
            public void onPageSelected(int i) {
                // Selecting the tab here calls onTabSelected, which posts a switch to the same
                // index.
                TabLayout.Tab tab = tabLayout.getTabAt(i);
                if (tab != null) {
                    tab.select();
                }

            }

            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    private void initPages(Context context) {
        // Each page receives the listener here, so setup must store it before calling initPages.
        pages.add(new SystemEmojiGridView(context).setListener(listener));
        pages.add(new CustomEmojiGridView(context).setListener(listener));
        // The default server page uses selectDefaultCatalog, that is catalog -1.
        pages.add(new ServerEmojiGridView(context).setListener(listener).selectDefaultCatalog());
        for (EmojiExt emojiExt : emojiExts) {
            pages.add(new ServerEmojiGridView(context).setListener(listener).selectCatalog(emojiExt.catalogId));
        }

        pagerAdapter = new EmojiPagerAdapter(pages);
        viewPager.setAdapter(pagerAdapter);
    }

    public void setup(BaseEmojiGridView.EmojiGridListener listener) {
        this.listener = listener;
        initPages(getContext());
        initTabs(getContext());
        setupListeners();
    }

    public void selectCustomTab() {
        new Handler().postDelayed(() -> viewPager.setCurrentItem(1), 50);
    }

    public void refreshServerEmojis() {
        // Index 2 is always the default server grid built in initPages.
        new Handler().postDelayed(() -> ((ServerEmojiGridView) pages.get(2)).showRecentEmojis(), 50);
    }

    /**
     * Example: with 5 pages and tab 4 showing, it moves to tab 2 and removes indices 4 and 3 from
     * both pages and tabs. It then reloads the catalogs, appends a page and tab for each, and
     * after 50 ms returns to tab 4.
     */
    public void refreshAfterUpdate() {
        LogUtils.logDebug("开始刷新gif页面");
        int currentTab = viewPager.getCurrentItem();
        if (currentTab > 2) {
            viewPager.setCurrentItem(2);
        }
        int i = pages.size();
        if (i > 3) {
            // Removing from the end keeps the lower indices valid for both lists.
            for (int j = i - 1; j >= 3; j--) {
                pages.remove(j);
                tabLayout.removeTabAt(j);
            }
        }
        emojiExts = DatabaseManager.getInstance().queryEmojiCatalogs(LocaleManager.getAppLanguage());
        for (EmojiExt emojiExt : emojiExts) {
            pages.add(new ServerEmojiGridView(getContext()).setListener(listener)
                    .selectCatalog(emojiExt.catalogId));
            tabLayout.addTab(tabLayout.newTab().setCustomView(new EmojiTabView(getContext()).loadIconUrl(emojiExt.catalogPath)));

        }
        pagerAdapter.pages = pages;
        // getItemPosition returns POSITION_NONE, so this makes the ViewPager drop and re-add every
        // page.
        pagerAdapter.notifyDataSetChanged();
        if (currentTab > 2) {
            new Handler().postDelayed(() -> viewPager.setCurrentItem(currentTab), 50);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered only while attached, so events posted while detached are not received.
        EventBusHelper.register(this);

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBusHelper.unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateProgress(EventBusHelper.EventMessage eventMessage) {
        switch (eventMessage.code) {
            // 2031 reloads the custom list and shows its page; 2110 rebuilds the catalog pages.
            case 2031:
                ((CustomEmojiGridView) pages.get(1)).refreshEmojis();
                viewPager.setCurrentItem(1);
                break;
            case 2110:
                refreshAfterUpdate();
                break;

            default:
                break;
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // The size check skips the refresh when setup has not built the pages yet.
        if (visibility == GONE && pages.size() >= 3) {
            //回到默认页面时，刷新his的展示数据
            ((SystemEmojiGridView) pages.get(0)).refreshRecent(getContext());
            ((CustomEmojiGridView) pages.get(1)).resetDeleteMode();
        }
    }

    /**
     * Holds the prebuilt page views. instantiateItem adds the view at that index to the container
     * and returns it, and destroyItem removes it, while the views themselves stay in the list.
     */
    public class EmojiPagerAdapter extends PagerAdapter {
        List<View> pages;

        EmojiPagerAdapter(List<View> pages) {
            this.pages = pages;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Identity comparison works because instantiateItem returns the page view itself.
            return view == object;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return super.getPageTitle(position);
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            container.addView(pages.get(position));
            return pages.get(position);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }
    }

}

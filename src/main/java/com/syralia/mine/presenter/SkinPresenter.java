/*
 * Builds the skin list for the skin activity and applies a chosen skin. loadSkins checks
 * connectivity, fetches a page of remote skins by offset, and either passes the page straight to
 * the view or merges it through buildSkinList with a default entry and locally stored skins,
 * marking the user's current skin. The request is bound to the activity's destroy event through
 * its lifecycle provider. getCurrentSkin resolves the user's skin id to a locally stored skin or
 * the default.
 */
package com.syralia.mine.presenter;

import com.syralia.base.BaseApplication;
import com.syralia.base.rxlifecycle.RxLifeCycleProvider;
import com.syralia.base.storage.AppPreferences;
import com.syralia.base.util.NetworkUtils;
import com.syralia.comp.base.g.a.a.MvpContract;
import com.syralia.database.DatabaseManager;
import com.syralia.database.bean.User;
import com.syralia.lib_agency.work.AgencyRouter;
import com.syralia.mine.bean.TempSkin;
import com.syralia.mine.mvp.model.SkinModel;
import com.syralia.mine.mvp.ui.activity.SyraliaSkinActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SkinPresenter extends MvpContract.BasePresenter2<SkinModel, SyraliaSkinActivity>
{
    /**
     * The same activity as view, held as RxLifeCycleProvider so loadSkins can bind its request to
     * the activity's destroy event.
     */
    private RxLifeCycleProvider lifecycle;

    public SkinPresenter(SyraliaSkinActivity view)
    {
        super(new SkinModel(), view);
        lifecycle = view;
    }

    private List<TempSkin> buildSkinList(List<TempSkin> skins)
    {
        // The result order is fixed: the default entry with id 0 first, then local skins, then
        // remote skins not already stored locally.
        User user = DatabaseManager.getUserRepository().findUser(AppPreferences.getInstance().getNowUserId());
        List<TempSkin> result = new ArrayList<>();
        List<TempSkin> localSkin = new ArrayList<>();
        //默认皮肤
        TempSkin defaultSkin = new TempSkin();
        defaultSkin.setId(0);
        defaultSkin.setDefault(true);
        result.add(defaultSkin);
        if (user.getMySkinId() == 0)
        {
            defaultSkin.setSelected(true);
        }

        //本地皮肤
        List<com.syralia.database.bean.Skin> locals = DatabaseManager.getExtraStore().getAllSkins();
        if (locals != null && locals.size() > 0)
        {
            for (int i = 0; i < locals.size(); i++)
            {
                TempSkin temp = new TempSkin();
                temp.setId(locals.get(i).getId());
                temp.setLocal(true);
                temp.setIcon(locals.get(i).getPlaceHolder());
                localSkin.add(temp);
            }
            result.addAll(localSkin);
        }

        //网络下载到的皮肤
        if (skins != null && skins.size() > 0)
        {
            //筛选出
            Iterator<TempSkin> iterator = skins.iterator();
            // Removes remote skins whose id matches a local one, editing the caller's list in
            // place. Example: local ids [3, 5] and remote [5, 7] give [0, 3, 5, 7], with 5 kept as
            // the local entry.
            while (iterator.hasNext())
            {
                TempSkin skin = iterator.next();
                if (localSkin.size() > 0)
                {
                    for (int i = 0; i < localSkin.size(); i++)
                    {
                        if (skin.getId() == localSkin.get(i).getId())
                        {
                            iterator.remove();
                            break;
                        }
                    }
                }
            }

            if (skins.size() > 0)
            {
                result.addAll(skins);
            }
        }

        // Only the first match is marked; for id 0 this hits the default at index 0, already
        // marked above, and an id matching no entry leaves none selected.
        long mySkinId = user.getMySkinId();
        for (int i = 0; i < result.size(); i++) {
            if (mySkinId == result.get(i).getId()) {
                result.get(i).setSelected(true);
                break;
            }
        }
        return result;
    }

    public TempSkin getCurrentSkin()
    {
        User user = DatabaseManager.getUserRepository().findUser(AppPreferences.getInstance().getNowUserId());
        TempSkin skin;
        // Covers no user, skin id 0, and an id with no locally stored skin; a remote-only skin is
        // never returned here.
        if (user == null || user.getMySkinId() == 0L)
        {
            skin = new TempSkin();
            skin.setId(0L);
            skin.setDefault(true);
        } else
        {
            com.syralia.database.bean.Skin dbSkin = DatabaseManager.getExtraStore().getSkin(
                    user.getMySkinId());
            skin = new TempSkin();
            if (dbSkin != null) {
                skin.setId(dbSkin.getId());
                skin.setLocal(true);
                skin.setIcon(dbSkin.getPlaceHolder());
            } else
            {
                skin.setId(0L);
                skin.setDefault(true);
            }
        }
        return skin;
    }

    public void loadSkins(boolean showLocal, String offset)
    {
        // Offline, the list is built from local skins only, whatever showLocal says.
        boolean connect = NetworkUtils.isNetworkAvailable(BaseApplication.getAppContext());
        if (!connect)
        {
            //展示所有本地皮肤
            if (showLocal)
            {
                view.setSkins(true, buildSkinList(null));
            } else
            {
                view.setSkins(true, buildSkinList(null));
            }
            return;
        }
        model.getSkins(offset).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(lifecycle.bindUntilDestroy()).subscribe(skinResult ->
        {
            if (skinResult
                    .isSuccessNoHint())
            {
                List<TempSkin> skins = skinResult.getData().getList();
                // After an empty page the view is not given a new offset.
                if (!skinResult.getData().getEmpty())
                {
                    String newOffset = skinResult.getData().getOffset();
                    view.updateOffset(newOffset);
                }


                // With showLocal false the raw page reaches the view without the default or local
                // entries and without selection marks, and failures pass null instead of a list.
                if (showLocal)
                {
                    view.setSkins(true, buildSkinList(skins));
                } else
                {
                    view.setSkins(true, skins);
                }
            } else
            {
                if (!showLocal)
                {
                    view.setSkins(true, null);
                } else
                {
                    view.setSkins(true, buildSkinList(null));
                }

            }
        }, new Consumer<Throwable>()
        {
            @Override
            public void accept(Throwable throwable) throws Exception
            {
                if (!showLocal)
                {
                    view.setSkins(true, null);
                } else
                {
                    view.setSkins(true, buildSkinList(null));
                }

            }
        });
    }

    public void applySkin(long id)
    {
        AgencyRouter.startSkinTaskById(id);
    }

}

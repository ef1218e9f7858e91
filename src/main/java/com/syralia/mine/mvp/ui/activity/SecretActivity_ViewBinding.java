/*
 * Binds the views of a SecretActivity layout to the activity's fields, and sends clicks from six
 * of them to its onViewClicked(View). The constructors look up each id under a root view and
 * assign the typed views to the activity's fields. Each clickable view is also kept in a private
 * field so that unbind can later detach its listener. unbind may run only once: it clears the
 * activity's fields, then removes every listener it installed and drops its own view references.
 */
package com.syralia.mine.mvp.ui.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syralia.base.view.SettingItemView;
import com.syralia.base.view.ToolbarView;
import com.syralia.mine.R;

/**
 * Implements ButterKnife's Unbinder so the owner can release the bound views when the activity is
 * torn down.
 */
public class SecretActivity_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and cleared by unbind; a null here marks the bindings as already
     * released, and unbind treats a second call as an error.
     */
    private SecretActivity target;

    /**
     * These six View fields hold the clickable views only so unbind can remove their listeners;
     * the block list and the two moment views have no matching activity field at all.
     */
    private View answerSecretTvView;

    private View answerHindSecretTvView;

    private View secretSettingSivView;

    private View blockListSivView;

    private View momentInvisibleSivView;

    private View momentNotLookSivView;

    @UiThread
    public SecretActivity_ViewBinding(SecretActivity target) {
        // Uses the window's decor view as the search root, so every id must exist somewhere in the
        // activity's inflated window.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SecretActivity_ViewBinding(final SecretActivity target, View source) {
        this.target = target;

        View view;
        // Each findRequiredViewAsType throws, naming the quoted field, if the id is missing or the
        // view has another type, so a layout change fails at bind time instead of leaving a null
        // field.
        target.toolbarView = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbarView'", ToolbarView.class);
        target.refuseReceiveMessageSiv = Utils.findRequiredViewAsType(source, R.id.refuseReceiveMessageSiv, "field 'refuseReceiveMessageSiv'", SettingItemView.class);
        target.refuseRecommendSiv = Utils.findRequiredViewAsType(source, R.id.refuseRecommendSiv, "field 'refuseRecommendSiv'", SettingItemView.class);
        target.refuseReceiveGiftSiv = Utils.findRequiredViewAsType(source, R.id.refuseReceiveGiftSiv, "field 'refuseReceiveGiftSiv'", SettingItemView.class);
        target.secretModeSiv = Utils.findRequiredViewAsType(source, R.id.secretModeSiv, "field 'secretModeSiv'", SettingItemView.class);
        // A view that is both a field and a click source is looked up once and then cast, so the
        // same instance fills the field and gets the listener; the description names both uses for
        // the error message.
        view = Utils.findRequiredView(source, R.id.secretSettingSiv, "field 'secretSettingSiv' and method 'onViewClicked'");
        target.secretSettingSiv = Utils.castView(view, R.id.secretSettingSiv, "field 'secretSettingSiv'", SettingItemView.class);
        secretSettingSivView = view;
        // All six listeners forward the clicked view to one onViewClicked(View), so that method
        // has to tell the sources apart itself.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.enterSecretTipTv = Utils.findRequiredViewAsType(source, R.id.enterSecretTipTv, "field 'enterSecretTipTv'", TextView.class);
        target.exitSecretTipTv = Utils.findRequiredViewAsType(source, R.id.exitSecretTipTv, "field 'exitSecretTipTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.answerSecretTv, "field 'answerSecretTv' and method 'onViewClicked'");
        target.answerSecretTv = Utils.castView(view, R.id.answerSecretTv, "field 'answerSecretTv'", TextView.class);
        answerSecretTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.answerHindSecretTv, "field 'answerHindSecretTv' and method 'onViewClicked'");
        target.answerHindSecretTv = Utils.castView(view, R.id.answerHindSecretTv, "field 'answerHindSecretTv'", TextView.class);
        answerHindSecretTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // Bound for clicks only: no activity field is set, which is why the description names just
        // the method.
        view = Utils.findRequiredView(source, R.id.blockListSiv, "method 'onViewClicked'");
        blockListSivView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.momentInvisibleSiv, "method 'onViewClicked'");
        momentInvisibleSivView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.momentNotLookSiv, "method 'onViewClicked'");
        momentNotLookSivView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        SecretActivity target = this.target;
        // A second call throws rather than passing silently, so a double release in the owner's
        // lifecycle shows up at once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the field resets so this binding counts as released even if a later step
        // throws.
        this.target = null;

        target.toolbarView = null;
        target.refuseReceiveMessageSiv = null;
        target.refuseRecommendSiv = null;
        target.refuseReceiveGiftSiv = null;
        target.secretModeSiv = null;
        target.secretSettingSiv = null;
        target.enterSecretTipTv = null;
        target.exitSecretTipTv = null;
        target.answerSecretTv = null;
        target.answerHindSecretTv = null;

        // Listeners are removed through the views kept here, not through the activity fields,
        // because three clickable views have no field and the fields were just nulled.
        secretSettingSivView.setOnClickListener(null);
        secretSettingSivView = null;
        answerSecretTvView.setOnClickListener(null);
        answerSecretTvView = null;
        answerHindSecretTvView.setOnClickListener(null);
        answerHindSecretTvView = null;
        blockListSivView.setOnClickListener(null);
        blockListSivView = null;
        momentInvisibleSivView.setOnClickListener(null);
        momentInvisibleSivView = null;
        momentNotLookSivView.setOnClickListener(null);
        momentNotLookSivView = null;
    }
}

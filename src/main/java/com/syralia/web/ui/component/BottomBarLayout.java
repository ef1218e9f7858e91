/*
 * Bottom bar with back and forward image buttons. Each constructor inflates web_layout_bottom_bar
 * into this view and binds the two buttons, which start disabled until the owner calls
 * setGoBackState or setGoForwardState. Detaching from the window unbinds and clears the button
 * fields, so the setters work only while the bindings are alive.
 */
package com.syralia.web.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.syralia.web.R;
import com.syralia.web.R2;

public class BottomBarLayout extends ConstraintLayout {

    protected Unbinder unbinder;

    @BindView(R2.id.back_ib)
    ImageButton mGoBackBtn;

    @BindView(R2.id.forward_ib)
    ImageButton mGoForwardBtn;


    public BottomBarLayout(Context context) {
        super(context);
        initViews();
    }

    public BottomBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public BottomBarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true, inflate returns this layout itself, so binding uses it as both
        // the target and the view source.
        View view = inflater.inflate(R.layout.web_layout_bottom_bar, this, true);
        unbinder = ButterKnife.bind(view);

        mGoBackBtn.setEnabled(false);
        mGoForwardBtn.setEnabled(false);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The null check stops a later detach from unbinding a second time, which would throw.
        if(null != unbinder) {
            unbinder.unbind();
            unbinder = null;
        }
    }


    public void setGoBackState(boolean enable) {
        mGoBackBtn.setEnabled(enable);
    }

    public void setGoForwardState(boolean enable) {
        mGoForwardBtn.setEnabled(enable);
    }
}

/*
 * An auto-complete text field that shows a clear icon as its right compound drawable and empties
 * the text when that icon is tapped. The icon appears only while the field has focus and holds
 * text: focus changes and text changes both call setClearIconVisible, and the touch handler checks
 * whether a tap lands on the icon's area.
 */
package com.quavalio.sdk.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import com.quavalio.sdk.utils.YancyAssets;
import com.quavalio.sdk.utils.YancyDisplayUtil;

public class YancyClearEditText extends AppCompatAutoCompleteTextView implements View.OnFocusChangeListener, TextWatcher {

    private Drawable mClearDrawable;
    /**
     * Holds the latest focus state, so text set while the field is unfocused leaves the icon
     * hidden.
     */
    private boolean hasFoucs;

    public YancyClearEditText(Context context) {
        this(context, null);
    }

    public YancyClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public YancyClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Index 2 is the right drawable; one set in XML takes precedence over the bundled asset.
        mClearDrawable = getCompoundDrawables()[2];
        if (mClearDrawable == null) {
            mClearDrawable = YancyAssets.getAssetsDrawable(context, "hyco_delete.png");
        }
        // Explicit bounds are needed because setCompoundDrawables, unlike the intrinsic-bounds
        // variant, draws with whatever bounds the drawable already has.
        mClearDrawable.setBounds(0, 0, YancyDisplayUtil.dip2px(context, 30), YancyDisplayUtil.dip2px(context, 30));
        setClearIconVisible(false);

        setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                if (getCompoundDrawables()[2] != null) {
                    int x = (int) event.getX();
                    int y = (int) event.getY();
                    int iconSize = getCompoundDrawables()[2].getBounds().height();
                    // The icon is treated as vertically centred: a height of 150 and an icon of 90
                    // put its top at 30, so y must fall between 30 and 120.
                    int iconTop = (getHeight() - iconSize) / 2;
                    // The hit area starts where the right padding plus the drawable begin and ends
                    // at the plain padding edge; e.g. width 300, totalPaddingRight 100 and
                    // paddingRight 10 accept x between 200 and 290.
                    boolean isInnerWidth = (x > (getWidth() - getTotalPaddingRight())) && (x < (getWidth() - getPaddingRight()));
                    boolean isInnerHeight = (y > iconTop) && (y < (iconTop + iconSize));
                    if (isInnerWidth && isInnerHeight) {
                        setText("");
                    }
                }
                break;
        }
        // The event still reaches the superclass, so normal touch handling also runs after a
        // clear.
        return super.onTouchEvent(event);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        this.hasFoucs = hasFocus;
        if (hasFocus) {
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }
    }

    protected void setClearIconVisible(boolean visible) {
        // Only the right slot is swapped; the other three compound drawables are kept.
        Drawable right = visible ? mClearDrawable : null;
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1],
                right,
                getCompoundDrawables()[3]);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (hasFoucs) {
            setClearIconVisible(s.length() > 0);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }
}

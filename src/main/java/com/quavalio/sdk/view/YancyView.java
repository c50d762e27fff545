/*
 * Builds list-row and dialog-content layouts in code. Each public builder first stores its Context
 * in the static context field, which the private helpers read to create views, so the helpers
 * depend on a builder having set it. A row is a white horizontal strip: a left box holding a ring
 * image, a vertical divider, then a column of two rows split by a horizontal divider. The fixed
 * ids on its text and image views let a caller find them later with findViewById.
 */
package com.quavalio.sdk.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavalio.sdk.utils.YancyAssets;
import com.quavalio.sdk.utils.YancyDisplayUtil;

/**
 * @Description 控件统一维护的地方
 */
public class YancyView {
    /**
     * Each builder overwrites this, and it keeps a reference to the most recent Context for as
     * long as the class stays loaded.
     */
    private static Context context;

    /**
     * Builders cast getLayoutParams back to LinearLayout.LayoutParams to add margins, which relies
     * on the params type set here.
     */
    private static LinearLayout getLinearLayout(final int width, final int height, final int orientation) {
        LinearLayout linearLayout = new LinearLayout(context);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
        linearLayout.setOrientation(orientation);
        linearLayout.setLayoutParams(layoutParams);

        return linearLayout;
    }

    private static TextView getTextView(final int width, final int height, final int id) {
        TextView textView = new TextView(context);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);

        textView.setId(id);
        textView.setGravity(Gravity.CENTER_VERTICAL);

        // The margin is a raw 10 pixels not passed through dip2px, and weight 1 lets text views
        // share the leftover width of a horizontal row.
        layoutParams.leftMargin = 10;
        layoutParams.weight = 1;
        textView.setLayoutParams(layoutParams);
        return textView;
    }

    private static ImageView getImageView(final int width, final int height, final int id, final Drawable drawable) {
        ImageView imageView = new ImageView(context);

        imageView.setImageDrawable(drawable);
        imageView.setId(id);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
        imageView.setLayoutParams(layoutParams);
        // Set after setLayoutParams, but it still applies because the view holds this same params
        // object until the next layout.
        layoutParams.rightMargin = 10;

        return imageView;
    }

    private static View getDivider(final int width, final int height) {
        View view = new View(context);
        // Builders give dividers a thickness of 2 pixels on one axis and MATCH_PARENT on the
        // other.
        view.setBackgroundColor(Color.parseColor("#ececec"));
        view.setLayoutParams(new LinearLayout.LayoutParams(width, height));
        return view;
    }

    /**
     * 字符列表View
     */
    public static LinearLayout getLinearLayoutList(final Context context) {
        YancyView.context = context;

        int px70 = YancyDisplayUtil.dip2px(context, 70);
        int px50 = YancyDisplayUtil.dip2px(context, 50);
        int px34 = YancyDisplayUtil.dip2px(context, 34);
        int px28 = YancyDisplayUtil.dip2px(context, 28);
        int px10 = YancyDisplayUtil.dip2px(context, 10);

        // The px70 height matches both sides: the 50 image with 10 margins above and below on the
        // left, and two px34 rows plus a 2 pixel divider on the right.
        LinearLayout mainLayout = getLinearLayout(ViewGroup.LayoutParams.MATCH_PARENT, px70, LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams mainLayoutParams = (LinearLayout.LayoutParams) mainLayout.getLayoutParams();
        mainLayout.setBackgroundColor(Color.WHITE);
        // Margins of 5 on every side keep stacked rows apart.
        mainLayoutParams.setMargins(YancyDisplayUtil.dip2px(context, 5), YancyDisplayUtil.dip2px(context, 5), YancyDisplayUtil.dip2px(context, 5), YancyDisplayUtil.dip2px(context, 5));

        LinearLayout linearLayoutOne = getLinearLayout(px70, ViewGroup.LayoutParams.MATCH_PARENT, LinearLayout.HORIZONTAL);
        ImageView imageViewOne = getImageView(px50, px50, 0, YancyAssets.getAssetsDrawable(context, "hyco_ring.png"));
        LinearLayout.LayoutParams linearLayoutParamsImageOne = (LinearLayout.LayoutParams) imageViewOne.getLayoutParams();
        // A 10 margin on each side of the 50 image fills the 70-wide box.
        linearLayoutParamsImageOne.setMargins(px10, px10, px10, px10);
        linearLayoutOne.addView(imageViewOne);
        mainLayout.addView(linearLayoutOne);


        mainLayout.addView(getDivider(2, ViewGroup.LayoutParams.MATCH_PARENT));

        LinearLayout linearLayoutTwo = getLinearLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, LinearLayout.VERTICAL);
        LinearLayout linearLayoutTwoTop = getLinearLayout(ViewGroup.LayoutParams.MATCH_PARENT, px34, LinearLayout.HORIZONTAL);
        TextView textViewTop = getTextView(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 911);
        textViewTop.setTextColor(Color.RED);
        textViewTop.getPaint().setFakeBoldText(true);
        linearLayoutTwoTop.addView(textViewTop);
        // The battery and signal images start at level 0; results of YancyImage.setPowerLevel and
        // setSignalLevel can replace them later.
        linearLayoutTwoTop.addView(getImageView(px28, ViewGroup.LayoutParams.MATCH_PARENT, 547, YancyAssets.getAssetsDrawable(context, YancyImage.power[0])));
        linearLayoutTwoTop.addView(getImageView(px28, ViewGroup.LayoutParams.MATCH_PARENT, 189, YancyAssets.getAssetsDrawable(context, YancyImage.signal[0])));

        LinearLayout linearLayoutTwoButtom = getLinearLayout(ViewGroup.LayoutParams.MATCH_PARENT, px34, LinearLayout.HORIZONTAL);
        linearLayoutTwoButtom.addView(getTextView(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 690));
        // This view also gets weight 1 from getTextView, so its final width comes from the
        // LinearLayout weight split and not from the 200 alone.
        TextView textViewButtom = getTextView(YancyDisplayUtil.dip2px(context, 200), ViewGroup.LayoutParams.MATCH_PARENT, 7355);
        textViewButtom.setTextColor(Color.BLACK);
        textViewButtom.setGravity(Gravity.CENTER);
        textViewButtom.getPaint().setFakeBoldText(true);
        linearLayoutTwoButtom.addView(textViewButtom);

        // Added in this order so the divider sits between the two rows.
        linearLayoutTwo.addView(linearLayoutTwoTop);
        linearLayoutTwo.addView(getDivider(ViewGroup.LayoutParams.MATCH_PARENT, 2));
        linearLayoutTwo.addView(linearLayoutTwoButtom);

        mainLayout.addView(linearLayoutTwo);

        return mainLayout;
    }

    /**
     * 区分 字符列表View
     */
    public static LinearLayout getLinearLayoutMultiple(final Context context) {
        // Uses the same frame as getLinearLayoutList; only the top row differs, with the
        // hyco_update image first and the hyco_right image in place of the signal image.
        YancyView.context = context;

        int px70 = YancyDisplayUtil.dip2px(context, 70);
        int px50 = YancyDisplayUtil.dip2px(context, 50);
        int px34 = YancyDisplayUtil.dip2px(context, 34);
        int px28 = YancyDisplayUtil.dip2px(context, 28);
        int px10 = YancyDisplayUtil.dip2px(context, 10);

        LinearLayout mainLayout = getLinearLayout(ViewGroup.LayoutParams.MATCH_PARENT, px70, LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams mainLayoutParams = (LinearLayout.LayoutParams) mainLayout.getLayoutParams();
        mainLayout.setBackgroundColor(Color.WHITE);
        mainLayoutParams.setMargins(YancyDisplayUtil.dip2px(context, 5), YancyDisplayUtil.dip2px(context, 5), YancyDisplayUtil.dip2px(context, 5), YancyDisplayUtil.dip2px(context, 5));

        LinearLayout linearLayoutOne = getLinearLayout(px70, ViewGroup.LayoutParams.MATCH_PARENT, LinearLayout.HORIZONTAL);
        ImageView imageViewOne = getImageView(px50, px50, 0, YancyAssets.getAssetsDrawable(context, "hyco_ring.png"));
        LinearLayout.LayoutParams linearLayoutParamsImageOne = (LinearLayout.LayoutParams) imageViewOne.getLayoutParams();
        linearLayoutParamsImageOne.setMargins(px10, px10, px10, px10);
        linearLayoutOne.addView(imageViewOne);

        mainLayout.addView(linearLayoutOne);


        mainLayout.addView(getDivider(2, ViewGroup.LayoutParams.MATCH_PARENT));

        LinearLayout linearLayoutTwo = getLinearLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, LinearLayout.VERTICAL);
        LinearLayout linearLayoutTwoTop = getLinearLayout(ViewGroup.LayoutParams.MATCH_PARENT, px34, LinearLayout.HORIZONTAL);

        ImageView imageViewUpdate = getImageView(px28, ViewGroup.LayoutParams.MATCH_PARENT, 171, YancyAssets.getAssetsDrawable(context, "hyco_update.png"));
        LinearLayout.LayoutParams linearLayoutParamsImageUpdate = (LinearLayout.LayoutParams) imageViewUpdate.getLayoutParams();
        // Replaces getImageView's 10 pixel right margin with a 10 pixel left margin only.
        linearLayoutParamsImageUpdate.setMargins(10, 0, 0, 0);
        linearLayoutTwoTop.addView(imageViewUpdate);

        TextView textViewTop = getTextView(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 911);
        textViewTop.setTextColor(Color.RED);
        textViewTop.getPaint().setFakeBoldText(true);
        LinearLayout.LayoutParams linearLayoutParamsTextTop = (LinearLayout.LayoutParams) textViewTop.getLayoutParams();
        // Overrides the 10 pixel left margin from getTextView with 5.
        linearLayoutParamsTextTop.setMargins(5, 0, 0, 0);
        linearLayoutTwoTop.addView(textViewTop);

        ImageView imagePower = getImageView(px28, ViewGroup.LayoutParams.MATCH_PARENT, 547, YancyAssets.getAssetsDrawable(context, YancyImage.power[0]));
        linearLayoutTwoTop.addView(imagePower);

        ImageView imageRight = getImageView(px28, ViewGroup.LayoutParams.MATCH_PARENT, 0, YancyAssets.getAssetsDrawable(context, "hyco_right.png"));
        linearLayoutTwoTop.addView(imageRight);

        LinearLayout linearLayoutTwoButtom = getLinearLayout(ViewGroup.LayoutParams.MATCH_PARENT, px34, LinearLayout.HORIZONTAL);
        linearLayoutTwoButtom.addView(getTextView(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 690));
        TextView textViewButtom = getTextView(YancyDisplayUtil.dip2px(context, 200), ViewGroup.LayoutParams.MATCH_PARENT, 7355);
        textViewButtom.setTextColor(Color.BLACK);
        textViewButtom.setGravity(Gravity.CENTER);
        textViewButtom.getPaint().setFakeBoldText(true);
        linearLayoutTwoButtom.addView(textViewButtom);

        linearLayoutTwo.addView(linearLayoutTwoTop);
        linearLayoutTwo.addView(getDivider(ViewGroup.LayoutParams.MATCH_PARENT, 2));
        linearLayoutTwo.addView(linearLayoutTwoButtom);

        mainLayout.addView(linearLayoutTwo);

        return mainLayout;
    }

    /**
     * Builds dialog content holding a single clear-text field; the field is stored as the layout's
     * tag so a caller can get it back with getTag and read its text.
     */
    public static LinearLayout getLinearLayoutDialog(final Context context) {
        YancyView.context = context;

        LinearLayout mainLayout = getLinearLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, LinearLayout.HORIZONTAL);

        // The one-argument constructor applies the platform editTextStyle through the constructor
        // chain.
        YancyClearEditText yancyClearEditText = new YancyClearEditText(YancyView.context);

        LinearLayout.LayoutParams layoutParamsEditText = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, YancyDisplayUtil.dip2px(YancyView.context, 50));
        yancyClearEditText.setLayoutParams(layoutParamsEditText);

        yancyClearEditText.setPadding(YancyDisplayUtil.dip2px(context, 5), 0, YancyDisplayUtil.dip2px(context, 5), 0);
        // Set on the same params object after setLayoutParams, so these margins of 12, 30, 12 and
        // 5 take effect at layout.
        layoutParamsEditText.setMargins(YancyDisplayUtil.dip2px(context, 12), YancyDisplayUtil.dip2px(context, 30), YancyDisplayUtil.dip2px(context, 12), YancyDisplayUtil.dip2px(context, 5));

        // The tag is the only link to the field, since the edit text gets no id.
        mainLayout.setTag(yancyClearEditText);

        mainLayout.addView(yancyClearEditText);

        return mainLayout;
    }
}

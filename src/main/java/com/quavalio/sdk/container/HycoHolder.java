/*
 * Row holder that caches child views by id in a SparseArray so repeated lookups during rebinding
 * skip findViewById. getView, findViewById and show(boolean, int) share that cache, and setText
 * and setImageResource build on getView and return the holder for chaining.
 */
package com.quavalio.sdk.container;

import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class HycoHolder extends RecyclerView.ViewHolder {
    /**
     * Maps a view id to the child found under mConvertView; a failed lookup stores null and is
     * simply retried on the next call.
     */
    private SparseArray<View> mViews;
    private View mConvertView;

    public HycoHolder(View itemView) {
        super(itemView);
        mConvertView = itemView;
        mViews = new SparseArray<>();
    }

    /**
     * Wraps the given view in a new ViewHolder.
     */
    public static HycoHolder get(View view) {
        return new HycoHolder(view);
    }

    /**
     * 通过[@param] viewId 获取控件
     */
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        // Unchecked cast: asking for the wrong type throws ClassCastException where the caller
        // assigns the result.
        return (T) view;
    }

    /**
     * 对于常用的操作方式，比如：TextView 设置文本，可以返回ViewHolder对象，方便进行链式操作
     */
    public HycoHolder setText(int viewId, String text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    /**
     * 设置图片
     */
    public HycoHolder setImageResource(int viewId, int resId) {
        ImageView view = getView(viewId);
        view.setImageResource(resId);
        return this;
    }
    /**
     * 显示view
     */
    public <T extends View> T show(boolean conn, int id) {
        // Same cached lookup as getView; the id must exist in the row, because the view is
        // dereferenced just below.
        View view = mViews.get(id);
        if (view == null) {
            view = mConvertView.findViewById(id);
            mViews.put(id, view);
        }
        // Only GONE and VISIBLE are switched; an INVISIBLE view is left INVISIBLE in both
        // directions.
        if (conn) {
            if (view.getVisibility() == View.GONE) {
                view.setVisibility(View.VISIBLE);
            }
        } else {
            if (view.getVisibility() == View.VISIBLE) {
                view.setVisibility(View.GONE);
            }
        }
        return (T) view;
    }


    public <T extends View> T findViewById(int id) {
        View view = mViews.get(id);
        if (view == null) {
            view = mConvertView.findViewById(id);
            mViews.put(id, view);
        }
        return (T)view ;
    }


    /**
     * 显示view
     *
     * @param view 显示的控件
     */
    public <T extends View> T show(boolean conn, View view) {
        // A null view is handed straight back, so this can be chained after a lookup that found
        // nothing.
        if (view == null) {
            return (T) view;
        }

        if (conn) {
            if (view.getVisibility() == View.GONE) {
                view.setVisibility(View.VISIBLE);
            }
        } else {
            if (view.getVisibility() == View.VISIBLE) {
                view.setVisibility(View.GONE);
            }
        }
        return (T) view;
    }

}

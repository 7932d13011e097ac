/*
 * Shows a single list in an untitled dialog with the full-screen style, pinned to the top-right of
 * the window and closable by touching outside or pressing back. Instances come only from
 * DropDownDialogBuilder, which creates the dialog and then attaches the adapter and the item-click
 * listener. Any close, including a cancel (which ends in dismiss), first calls the listener given
 * to setDismiss with the list view, so callers learn of every close.
 */
package com.ixravex.getfitplus.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixravex.getfitplus.R;

public final class DropDownDialog extends Dialog {
    private DropDownContentAdapter mAdapter;
    private ListView mContentList;
    private View.OnClickListener mClickListener;

    /**
     * The constructor is private so that only build can create the dialog. The content view is set
     * before placement so the window and list already exist when they are configured.
     */
    private DropDownDialog(final Context context) {
        super(context, R.style.FullScreenDialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        initCustomView();
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        initDialogLocation();
    }

    /**
     * Depends on initCustomView having run, since mContentList is looked up there.
     */
    private void setContentAdapter(final DropDownContentAdapter adapter) {
        this.mAdapter = adapter;
        mContentList.setAdapter(this.mAdapter);
    }

    private void initCustomView() {
        setContentView(R.layout.drop_down_dialog);
        this.mContentList = findViewById(R.id.lvContentList);
    }

    private void setOnItemClickListener(final AdapterView.OnItemClickListener listener) {
        this.mContentList.setOnItemClickListener(listener);
    }

    public static class DropDownDialogBuilder {
        private final Context context;
        private DropDownContentAdapter adapter;
        private AdapterView.OnItemClickListener itemClickListener;

        public DropDownDialogBuilder(final Context context) {
            this.context = context;
        }

        public DropDownDialogBuilder setAdapter(final DropDownContentAdapter adapter) {
            this.adapter = adapter;
            return this;
        }

        public DropDownDialogBuilder setOnItemClickListener(final AdapterView.OnItemClickListener listener) {
            this.itemClickListener = listener;
            return this;
        }

        /**
         * Any value not set on the builder is passed on as null. A null adapter simply leaves the
         * list empty.
         */
        public DropDownDialog build() {
            DropDownDialog dialog = new DropDownDialog(context);
            dialog.setContentAdapter(adapter);
            dialog.setOnItemClickListener(itemClickListener);
            return dialog;
        }
    }

    /**
     * Default placement is flush with the top-right corner, with the window wrapping its content.
     */
    private void initDialogLocation() {
        WindowManager.LayoutParams wmlp = getWindow().getAttributes();
        wmlp.gravity = Gravity.RIGHT | Gravity.TOP;
        wmlp.x = 0;
        wmlp.y = 0;
        getWindow().setAttributes(wmlp);
        getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * With RIGHT gravity, x is an offset from the right edge. y is raised by 2 pixels, so _y = 120
     * puts the top at 118. Width is fixed here, while height keeps its earlier setting.
     */
    public void initDialogLocation(int _x, int _y, int _width) {
        WindowManager.LayoutParams wmlp = getWindow().getAttributes();
        wmlp.gravity = Gravity.RIGHT | Gravity.TOP;
        wmlp.x = _x;
        wmlp.y = _y - 2;
        wmlp.width = _width;
        getWindow().setAttributes(wmlp);
    }

    /**
     * A null argument is ignored and keeps any listener already set.
     */
    public void setDismiss(final View.OnClickListener _dismissClickListener) {
        if (_dismissClickListener != null) {
            mClickListener = _dismissClickListener;
        }
    }

    /**
     * The stored listener is called without a null check, so setDismiss must have received a
     * listener before the dialog can close.
     */
    @Override
    public void dismiss() {
        mClickListener.onClick(mContentList);
        super.dismiss();
    }
}

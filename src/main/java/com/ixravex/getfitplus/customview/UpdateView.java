/*
 * A layout holding the paged list and a progress bar, which wires the list's scroll, click, parser
 * and progress listeners in setUpdatableAdapter. When downloads are enabled and an idle list shows
 * its last row, it shows the progress bar, advances the offset and calls OnScrollFinish, so the
 * owner can request the page at getSkip and getTake, passing getServiceCallback. The progress bar
 * doubles as a lock against overlapping loads: it is hidden when the parser finishes or the
 * request fails, and no new page is requested while it shows.
 */
package com.ixravex.getfitplus.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.google.gson.JsonElement;
import com.ixravex.getfitplus.R;
import com.ixravex.getfitplus.adapters.UpdatableAdapter;
import com.ixravex.getfitplus.interfaces.IBaseModel;
import com.ixravex.getfitplus.interfaces.IListParser;
import com.ixravex.getfitplus.parser.ModelParser;
import com.ixravex.getfitplus.restservice.RestClientService;
import com.ixravex.getfitplus.utils.Logger;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public final class UpdateView<E extends IBaseModel> extends RelativeLayout {
    
    private UpdatableListView mUpdatableListView;
    /**
     * Paging gate: scrolling to the end loads more only after enableDialog has set this.
     */
    private boolean isDownload = false;
    private OnItemClickCallback mOnItemClickCallback;
    private OnScrollFinish mOnScrollFinish;
    /**
     * Last values reported by onScroll and onScrollStateChanged, combined in isScrollCompleted.
     */
    private int mCurrentFirstVisItem, mCurrentVisibleItemCount, mCurrentScrollState;
    private ProgressBar mProgress;
    
    public UpdateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI(context);
    }
    
    public final void enableDialog() {
        isDownload = true;
    }
    
    public final void disableDialog() {
        isDownload = false;
    }
    
    public final void setOnItemClickCallback(final OnItemClickCallback _onItemClickCallback) {
        mOnItemClickCallback = _onItemClickCallback;
    }
    
    public final void setOnScrollFinish(final OnScrollFinish _onScrollFinish) {
        mOnScrollFinish = _onScrollFinish;
    }
    
    private void initUI(Context _context) {
        LayoutInflater.from(_context).inflate(R.layout.update_view, this, true);
        mUpdatableListView = (UpdatableListView)findViewById(R.id.lvModel);
        mUpdatableListView.setVerticalScrollBarEnabled(false);
        mProgress = (ProgressBar)findViewById(R.id.progress);
        mProgress.setVisibility(View.INVISIBLE);
    }
    
    /**
     * Must be called before any other list interaction: it installs the adapter that the list's
     * item, button and clear methods use, and the dialog manager the REST callback relies on. The
     * listeners passed here are field initializers, which run before the constructor body, so they
     * already exist.
     */
    public final void setUpdatableAdapter(final UpdatableAdapter adapter) {
        mUpdatableListView.setMyAdapter(adapter);
        mUpdatableListView.setOnScroll(mOnScroll);
        mUpdatableListView.setOnMyItemClickListener(mOnItemClick);
        mUpdatableListView.setModelIObjectParser(mModelIObjectParser);
        mUpdatableListView.setDialogManager(mDialogManager);
    }
    
    public void initContentParser(final Class<? extends ModelParser> _modelParser) {
        mUpdatableListView.initContentParser(_modelParser);
    }
    
    public void initContentParser(final Class<? extends ModelParser> _modelParser, final String... _jsonKeys) {
        // The keys name the JSON object fields to descend through when the response is not an
        // array.
        mUpdatableListView.initContentParser(_modelParser, Arrays.asList(_jsonKeys));
    }
    
    public void setFilter(final Map<String, String> _keyValuePair) {
        mUpdatableListView.setFilter(_keyValuePair);
    }
    
    public RestClientService.Callback<JsonElement> getServiceCallback() {
        return mUpdatableListView.getCallback();
    }
    
    private void onScrollFinish() {
        if (mOnScrollFinish != null)
            mOnScrollFinish.onScrollFinish();
    }
    
    private void onMyItemClick(AdapterView<?> parent, View view, int pos, long id) {
        if (mOnItemClickCallback != null)
            mOnItemClickCallback.onClickItem(mUpdatableListView.getItemModel(pos));
    }
    
    public final void setOnButtonClick(final OnItemButtonClick _onButtonClick) {
        mUpdatableListView.setOnButtonClick(_onButtonClick);
    }
    
    public final void clearContent() {
        mUpdatableListView.clearContent();
    }
    
    public final int getSkip() {
        return mUpdatableListView.getSkip();
    }
    
    public final int getTake() {
        return mUpdatableListView.getTake();
    }
    
    private final void incSkip() {
        mUpdatableListView.incSkip();
    }
    
    public final void hideDividerListView() {
        mUpdatableListView.setDivider(null);
        mUpdatableListView.setDividerHeight(0);
    }
    
    public final void clearSkip() {
        mUpdatableListView.clearSkip();
    }
    
    private AbsListView.OnScrollListener mOnScroll = new AbsListView.OnScrollListener() {
        @Override
        public final void onScroll(AbsListView view, int firstVisItem, int visibleItemCount, int totalCount) {
            Logger.Log("scroll", "first " + firstVisItem + " | visible " + visibleItemCount + " | total " + totalCount);
            mCurrentFirstVisItem = firstVisItem;
            mCurrentVisibleItemCount = visibleItemCount;
        }
        @Override
        public final void onScrollStateChanged(AbsListView view, int scrollState) {
            Logger.Log("scroll", "State " + scrollState + " | Size " + mUpdatableListView.getCount());
            mCurrentScrollState = scrollState;
            isScrollCompleted();
        }

        private void isScrollCompleted() {
            // A visible count of 0 means an empty or not yet laid out list, and only an idle list
            // triggers a load, so a fling that ends at the bottom loads once it stops.
            if (mCurrentVisibleItemCount > 0 && mCurrentScrollState == SCROLL_STATE_IDLE) {
                // Request the next page once the idle list is scrolled to its last item
                if (((mCurrentVisibleItemCount + mCurrentFirstVisItem) == mUpdatableListView.getCount()) && mUpdatableListView.getCount() >= mCurrentVisibleItemCount) {
                    // The list must hold at least getTake items, so a count of 10 with take 10
                    // loads more but a short first page of 9 does not; the isShow check blocks a
                    // second request while one is pending.
                    if (isDownload && !mDialogManager.isShow() && (mUpdatableListView.getCount() > mUpdatableListView.getTake()-1)) {
                        Logger.Log("scroll", "Finish");
                        // Order matters: the progress is shown before the offset advances, because
                        // a failed request rolls mSkip back only while the progress shows.
                        mDialogManager.onShowProgressDialog();
                        incSkip();
                        onScrollFinish();
                    }
                }
            }
        }
    };

    private AdapterView.OnItemClickListener mOnItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
            onMyItemClick(parent, view, pos, id);
            Logger.Log("item", "click");
        }
    };
    
    /**
     * Receives parser events: each parsed element is appended to the adapter, and the finish event
     * hides the progress bar, ending the load.
     */
    private final IListParser<E> mModelIObjectParser = new IListParser<E>() {
        @Override
        public final void onStartModelParser() {
        }
        @Override
        public final void onFinishParser(@SuppressWarnings("rawtypes") final List resultList) {
            mDialogManager.onHideProgressDialog();
        }
        @Override
        public final void elementParser(final E _obj) {
            mUpdatableListView.addObj(_obj);
        }
    };
    
    private IDialogManager mDialogManager = new IDialogManager() {
        // Tracks progress visibility; it is the load lock checked in isScrollCompleted and by the
        // list's failure callback.
        private boolean isShow = false;
        @Override
        public final void onShowProgressDialog() {
            isShow = true;
            mProgress.setVisibility(View.VISIBLE);
        }
        @Override
        public final void onHideProgressDialog() {
            isShow = false;
            mProgress.setVisibility(View.INVISIBLE);
        }
        @Override
        public final boolean isShow() {
            return isShow;
        }
    };
    
    /**
     * Progress control shared by this view and UpdatableListView; isShow reports whether a page
     * load is in progress.
     */
    public interface IDialogManager {
        public void onShowProgressDialog();
        public void onHideProgressDialog();
        public boolean isShow();
    }
    
    public interface OnItemClickCallback<E extends IBaseModel> {
        public void onClickItem(final E _item);
    }
    
    public interface OnItemButtonClick {
        public void onButtonClick(final Object _item);
    }
    
    public interface OnScrollFinish {
        public void onScrollFinish();
    }
    
}

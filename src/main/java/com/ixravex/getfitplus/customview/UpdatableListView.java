/*
 * A ListView that loads pages of models from a REST response: the shared callback unwraps the
 * JSON, builds the configured parser class by reflection and hands it the item listener and
 * filter, and that listener adds each parsed model to the adapter. It also holds the paging
 * offset, advanced by a fixed page size of 10 and rolled back when a page request fails.
 * initContentParser, setMyAdapter, setModelIObjectParser and setDialogManager must be called
 * before the callback or the adapter-backed methods are used; UpdateView makes the last three
 * calls together.
 */
package com.ixravex.getfitplus.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.ixravex.getfitplus.R;
import com.ixravex.getfitplus.adapters.UpdatableAdapter;
import com.ixravex.getfitplus.interfaces.IBaseModel;
import com.ixravex.getfitplus.interfaces.IListParser;
import com.ixravex.getfitplus.parser.ModelParser;
import com.ixravex.getfitplus.restservice.RestClientService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit.RetrofitError;
import retrofit.client.Response;

public final class UpdatableListView<E extends IBaseModel> extends ListView {
    
    private List<String> mJsonKeys;
    private List<E> mContentList;
    private UpdatableAdapter mAdapter;
    private Class<? extends ModelParser> mModelParser;
    private IListParser<E> mModelIObjectParser;
    private UpdateView.IDialogManager mDialogManager;
    private Map<String, String> mFilter;
    private int mSkip = 0;
    /**
     * Page size; incSkip advances mSkip by this, so after two extra pages mSkip is 20.
     */
    private final int mTake = 10;

    public UpdatableListView(Context context, AttributeSet attr)
    {
        super(context, attr);
    }
    
    public void initContentParser(final Class<? extends ModelParser> _modelParser)
    {
        mModelParser = _modelParser;
        mContentList = new ArrayList<E>();
    }
    
    public void initContentParser(final Class<? extends ModelParser> _modelParser, final List<String> _jsonKeys)
    {
        mJsonKeys = _jsonKeys;
        mModelParser = _modelParser;
        mContentList = new ArrayList<E>();
    }
    
    public void setFilter(final Map<String, String> _keyValuePair)
    {
        mFilter = _keyValuePair;
    }
    
    public RestClientService.Callback<JsonElement> getCallback()
    {
        return mCallback;
    }
    
    private void parseContent(final JsonElement _jsonResponse) throws IllegalAccessException, InstantiationException
    {
        // The parser class needs an accessible no-argument constructor; otherwise newInstance
        // throws and success reports the error in a toast.
        final ModelParser parser = mModelParser.newInstance();
        parser.initParser(handleResponse(_jsonResponse), mModelIObjectParser, mFilter);
        parser.start();
    }
    
    private JsonElement handleResponse(final JsonElement _jsonResponse)
    {
        JsonElement response = null;
        // An array is returned as is; for an object, each key of mJsonKeys is tried and the
        // matching value is unwrapped again, so with keys data and items the body
        // {"data":{"items":[...]}} yields the inner array.
        if (_jsonResponse.isJsonArray()) {
            response = _jsonResponse.getAsJsonArray();
        } else {
            // mJsonKeys is set only by the two-argument initContentParser, so object responses
            // need that overload. With no matching key the result is null, and when several keys
            // match, the last one in the list wins.
            for (final String key : mJsonKeys) {
                if (_jsonResponse.getAsJsonObject().has(key)) {
                    response = handleResponse(_jsonResponse.getAsJsonObject().get(key));
                }
            }
        }
        return response;
    }
    
    public final void setMyAdapter(final UpdatableAdapter adapter)
    {
        super.setAdapter(adapter);
        mAdapter = adapter;
    }
    
    public final void setOnScroll(final OnScrollListener _onScroll)
    {
        super.setOnScrollListener(_onScroll);
    }
    
    public final void setOnMyItemClickListener(final OnItemClickListener onMyItemClickListener)
    {
        super.setOnItemClickListener(onMyItemClickListener);
    }
    
    public void setModelIObjectParser(final IListParser<E> _modelIObjectParser)
    {
        mModelIObjectParser = _modelIObjectParser;
    }
    
    public void setOnButtonClick(final UpdateView.OnItemButtonClick _onButtonClick)
    {
        // Needs setMyAdapter first, because the listener is stored on the adapter.
        mAdapter.setOnButtonClick(_onButtonClick);
    }
    
    public final void addObj(final E obj)
    {
        mAdapter.updateContent(obj);
    }
    
    public final E getItemModel(final int _pos)
    {
        // Unchecked cast: the item has whatever type the adapter holds.
        return (E)mAdapter.getItem(_pos);
    }
    
    public final void clearContent()
    {
        mAdapter.clearContent();
    }
    
    public void setDialogManager(UpdateView.IDialogManager _dialogManager)
    {
        mDialogManager = _dialogManager;
    }
    
    /**
     * One callback instance is shared. Success leaves the progress indicator to be hidden by the
     * parser's finish callback, unless parsing cannot start.
     */
    private RestClientService.Callback<JsonElement> mCallback = new RestClientService.Callback<JsonElement>() {
        @Override
        public void success(JsonElement _jsonResponse, Response response) {
            super.success(_jsonResponse, response);
            try {
                parseContent(_jsonResponse);
            } catch (Exception _e) {
                // No parser finish will come, so the progress state is hidden here.
                mDialogManager.onHideProgressDialog();
                Toast.makeText(getContext(), getResources().getString(R.string.error_no_correct) + _e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
        @Override
        public void failure(RetrofitError retrofitError) {
            super.failure(retrofitError);
            // mDialogManager must already be set; UpdateView does this in setUpdatableAdapter.
            // The progress shows only for a next page, whose offset the scroll already advanced:
            // it is given back, so the next scroll asks for that page again.
            if (mDialogManager.isShow())
                mSkip -= mTake;
            mDialogManager.onHideProgressDialog();
            // Only errors that carry an HTTP response show a toast with its status; errors without
            // a response just hide the progress.
            if (retrofitError.getResponse() != null)
                Toast.makeText(getContext(), getResources().getString(R.string.error) + retrofitError.getResponse().getStatus(), Toast.LENGTH_SHORT).show();
            }
    };
    
    public final int getSkip() {
        return mSkip;
    }

    public final void incSkip() {
        mSkip += mTake;
    }

    public final int getTake() {
        return mTake;
    }
    
    public final void clearSkip() {
        // Goes back to the first page; the list content is cleared separately by clearContent.
        mSkip = 0;
    }

}

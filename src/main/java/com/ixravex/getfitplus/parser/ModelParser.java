/*
 * Base for the JSON-to-model parsers: a subclass supplies parse for one element, and this class
 * runs it and reports the results through an IListParser callback by way of a Handler. initParser
 * must run first to store the input, an optional key/value filter and the callback, and to reset
 * the result list. start then either parses a single element right away or, for an Iterable input
 * such as a JSON array, walks every element on a new worker thread. Each model is appended to the
 * shared list and posted as an element message. Only the thread path posts a final finish message
 * carrying the whole list.
 */
package com.ixravex.getfitplus.parser;

import android.os.Handler;
import android.os.Message;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixravex.getfitplus.interfaces.IListParser;
import com.ixravex.getfitplus.utils.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class ModelParser<R, E extends JsonElement> {

	private static final int EVENT_START_PARSE = 0;

	private static final int EVENT_ELEMENT_PARSE = EVENT_START_PARSE + 1;

	private static final int EVENT_FINISH_PARSE = EVENT_ELEMENT_PARSE + 1;

	private IListParser<R> mCallback;

	private E mObject;

	private Thread mThread;

	private Iterable<E> mIterable;

	private List<R> mParsedResult;

	private Map<String, String> mFilter;

	private Runnable mRunnable = new Runnable() {

		@Override
		public final void run() {

			if (mObject != null) {
				Iterator<E> eIterator = mIterable.iterator();
				while (eIterator.hasNext()) {
					// A failing element is caught here, so it is left out of the list and the loop
					// continues; for example, a primitive in the array reaching a JsonObject-typed
					// parse throws a ClassCastException and is skipped.
					try {
						E element = eIterator.next();
						if (!element.isJsonNull())
							filterResult(element);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}
			mHandler.sendEmptyMessage(EVENT_FINISH_PARSE);

		}

	};

	private void sendFilteredElement(E _element) {

		R obj = parse(_element);
		mParsedResult.add(obj);
		Message msg = mHandler.obtainMessage(EVENT_ELEMENT_PARSE, obj);
		mHandler.sendMessage(msg);
	}

	private void filterResult(E _element) {

		if ( mFilter == null) sendFilteredElement(_element);
		else returnFilteredElement(_element);
	}

	/**
	 * An element passes only if it is a JsonObject that has every filter key with an equal string
	 * value: with filter {"type":"run"}, {"type":"walk"} is dropped and {"type":"run","id":"3"} is
	 * kept. Non-objects and an empty filter let everything through.
	 */
	@SuppressWarnings("unchecked")
	private void returnFilteredElement(E _element) {
		
		boolean filterRes = true;
		if( _element.isJsonObject() ) {
			for( Map.Entry<String,String> _entry : mFilter.entrySet() ) {
				if( !(	((JsonObject)_element).has( _entry.getKey() ) && 
						((JsonObject) _element).get(_entry.getKey()).getAsString().equals(_entry.getValue())) ) {
					filterRes = false;
					break;
				}
			}
		}
		
		if( filterRes ) sendFilteredElement( _element );
	}

	/**
	 * new Handler() binds to the Looper of the thread that creates the parser, so every callback
	 * runs on that thread.
	 */
	private Handler mHandler = new Handler() {

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			Logger.Log("Parser", "Handle");
			switch (msg.what) {

			case EVENT_START_PARSE:
				mCallback.onStartModelParser();
				break;

			case EVENT_ELEMENT_PARSE:
				R obj = (R) msg.obj;
				mCallback.elementParser(obj);
				break;

			case EVENT_FINISH_PARSE:
				mCallback.onFinishParser(mParsedResult);
				break;

			default:
				break;

			}
		}

	};

	public void initParser(E object, IListParser<R> _callback, Map<String,String> _filter) {

		mObject = object;
		mFilter = _filter;
		mCallback = _callback;

		mParsedResult = new ArrayList<R>();

		// Only Iterable input gets a worker thread. Any other element is parsed later by start(),
		// and an iterable from an earlier call is dropped.
		if (mObject instanceof Iterable<?>) {
			mIterable = (Iterable<E>) mObject;
			initThread();
		} else {
			mIterable = null;
		}

	}
	
	public void initParser(E object, IListParser<R> _callback){
		initParser(object, _callback, null);
	}

	private void initThread() {
		mThread = new Thread(mRunnable);
	}

	/**
	 * The single-element path parses synchronously on the caller's thread, so exceptions reach the
	 * caller. It ignores the filter and sends no finish message. A Thread starts only once, so
	 * calling start twice without a new initParser throws.
	 */
	public void start() {
		if (mIterable != null) {
			mThread.start();
		} else
			sendFilteredElement(mObject);
	}

	protected abstract R parse(E objElement);
}

/*
 * Search title bar with a back button, an edit box, a clear icon and a search button. The back
 * button finishes the host Activity. The clear icon is visible only while the box has text. A
 * search from the keyboard action or the button builds an EventInfo with eventType 9 and the typed
 * text, then starts SearchResultActivity with a clone of a shared DataCollectInfo tagged with tab
 * "11". Empty text shows a toast instead. The setters can replace the default search handlers.
 */
package com.pelromex.business.view;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelromex.base.datacollect.DataCollectInfo;
import com.pelromex.base.util.StringUtil;
import com.pelromex.business.R;
import com.pelromex.business.gui.search.SearchResultActivity;
import com.pelromex.business.module.EventInfo;

/**
 * 搜索框
 */
public class SearchTitleView extends RelativeLayout {

    private View contentView;
    private EditText searchKey = null;
    private ImageView clean;
    private TextView search;
    private Context context;

    public SearchTitleView(Context context) {
        super(context);
        init(context);
    }

    public SearchTitleView(Context context, AttributeSet attr) {
        super(context, attr);
        init(context);
    }

    public SearchTitleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context c) {
        this.context = c;
        contentView = View.inflate(context, R.layout.search_title_layout, this);
        searchKey = (EditText) contentView.findViewById(R.id.search_title_et);
        clean = (ImageView) contentView.findViewById(R.id.search_title_clean);
        search = (TextView) contentView.findViewById(R.id.search_title_seek);
        // The context is cast to Activity, so this view must be created with an Activity context
        // or the click throws ClassCastException.
        contentView.findViewById(R.id.search_title_back_img).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ((Activity) context).finish();
            }
        });
        clean.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                searchKey.setText("");
                clean.setVisibility(View.GONE);
            }
        });
        // Runs on every change, including setText from the clear button and setSearchKey, so the
        // clear icon stays in step with the text.
        searchKey.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    clean.setVisibility(View.VISIBLE);
                } else {
                    clean.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // One instance is shared by both search handlers, and each launch passes
        // collectInfo.clone().
        final DataCollectInfo collectInfo = new DataCollectInfo();
        collectInfo.setTab("11");
        //键盘搜索
        searchKey.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (StringUtil.hasData(SearchTitleView.this.searchKey.getText().toString())) {
                    // Only actionId 3 starts a search and returns true. Other actions with text
                    // return false.
                    if (actionId == 3) {
                        EventInfo eventin = new EventInfo();
                        eventin.eventName = SearchTitleView.this.searchKey.getText().toString();
                        eventin.eventType = 9;
                        SearchResultActivity.startSearchResultActivity(SearchTitleView.this.context, eventin, collectInfo.clone());
                        return true;
                    }

                } else {
                    // With empty text, any editor action shows the toast and returns false.
                    StringUtil.ToastMsg(SearchTitleView.this.context, "请输入您要搜索的关键字");
                }
                return false;
            }
        });

        //键盘外搜索
        search.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtil.hasData(SearchTitleView.this.searchKey.getText().toString())) {
                    EventInfo eventin = new EventInfo();
                    eventin.eventName = SearchTitleView.this.searchKey.getText().toString();
                    eventin.eventType = 9;
                    SearchResultActivity.startSearchResultActivity(SearchTitleView.this.context, eventin, collectInfo.clone());
                } else {
                    StringUtil.ToastMsg(SearchTitleView.this.context, "请输入您要搜索的关键字");
                }
            }
        });
    }

    public String getSearchKey() {
        return searchKey.getText().toString();
    }

    /**
     * str must not be null, because its length is used to place the cursor at the end.
     */
    public void setSearchKey(String str) {
        searchKey.setText(str);
        searchKey.setSelection(str.length());
    }

    /**
     * A null listener is ignored, which keeps the default search button handler.
     */
    public void setSearchListener(OnClickListener l) {
        if (l != null) {
            search.setOnClickListener(null);
            search.setOnClickListener(l);
        }
    }

    /**
     * A null listener is ignored, which keeps the default keyboard search handler.
     */
    public void setSearchEditorActionListener(TextView.OnEditorActionListener l) {
        if (l != null) {
            searchKey.setOnEditorActionListener(null);
            searchKey.setOnEditorActionListener(l);
        }
    }

}

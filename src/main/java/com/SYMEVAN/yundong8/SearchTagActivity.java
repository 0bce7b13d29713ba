/*
 * Lets the user pick a tag, starting from a list of hot labels fetched from the server. Each edit
 * to the search field sends a new request: the hot list when the trimmed text is empty, a query on
 * that text otherwise. When a query comes back with no labels, the typed text is offered as a
 * single row marked as new. The network callback rewrites selectLabels and isNewTag and then
 * notifies TagAdapter, which reads both to draw its rows. Tapping a row returns that label's name
 * in the "tag" extra with RESULT_OK and closes the screen.
 */
package com.SYMEVAN.yundong8;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.SYMEVAN.yundong8.model.Label;
import com.SYMEVAN.yundong8.model.LabelResponse;
import com.liruchun.android.clearedittext.widget.ClearEditText;

import java.util.ArrayList;
import java.util.List;

import sdk.http.MessageError;
import sdk.http.SmartHandler;
import sdk.http.SmartHttpClient;
import sdk.widget.AppProgressBar;

public class SearchTagActivity extends Activity {

    private ClearEditText editContent;
    private TagAdapter tagAdapter;
    private ListView listView;

    private TextView btnSearch;
    /**
     * True only after a response with an empty label list, when selectLabels holds the one label
     * built from the typed text; the adapter reads it to show the description line.
     */
    private boolean isNewTag = false;

    /**
     * Backing list for TagAdapter; each non-null response clears and refills it, so it never mixes
     * results from two requests.
     */
    private List<Label> selectLabels = new ArrayList<Label>();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.activity_search_tag);

        editContent = (ClearEditText) findViewById(R.id.content);

        listView = (ListView) findViewById(R.id.list);

        tagAdapter = new TagAdapter();

        listView.setAdapter(tagAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {

                Intent intent = new Intent();

                // The adapter draws one row per entry of selectLabels in order, so the clicked
                // position indexes this list directly.
                intent.putExtra("tag", selectLabels.get(position).getName());

                setResult(RESULT_OK, intent);

                finish();

            }

        });

        editContent.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // Reads the field rather than s and trims it, so text made only of spaces counts
                // as empty and brings back the hot list.
                String name = editContent.getText().toString().trim();

                if (name.length() == 0)
                {
                    String url = "http://www.sportapp.example/label?order=hot";
                    loadTags(url);
                }
                else
                {
                    // Uri.encode percent-escapes the query, so "a b" is sent as "a%20b".
                    String url = "http://www.sportapp.example/label?query=" + Uri.encode(name);
                    loadTags(url);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
                editContent.updateIconClear();
            }

        });

        //select hot tags
        String url = "http://www.sportapp.example/label?order=hot";
        loadTags(url);

    }

    private void loadTags(String url)
    {
        // One progress bar is shown per request; both onResponse and onRequestError close it, so a
        // failed request does not leave it spinning.
        AppProgressBar.checkAndCreateProgressBar(this);
        SmartHttpClient.doGet(this, url, new SmartHandler() {

            @Override
            public void onResponse(Object model) {
                LabelResponse response = (LabelResponse) model;

                // A null response matches neither branch: the list and isNewTag stay as they were,
                // and only the progress bar is closed.
                if (response != null && response.getLabels().size() != 0)
                {
                    selectLabels.clear();
                    selectLabels.addAll(response.getLabels());
                    isNewTag = false;
                    tagAdapter.notifyDataSetChanged();
                }
                else if (response != null && response.getLabels().size() == 0){

                    selectLabels.clear();

                    Label label = new Label();
                    // Uses the field text as typed, without the trim applied when building the
                    // query.
                    label.setName("" + editContent.getText().toString());

                    selectLabels.add(label);

                    isNewTag = true;

                    tagAdapter.notifyDataSetChanged();
                }

                AppProgressBar.closeProgressBar();
            }

            @Override
            public void onRequestError(MessageError data) {
                AppProgressBar.closeProgressBar();
            }
        }, LabelResponse.class);

    }

    class TagAdapter extends BaseAdapter
    {

        @Override
        public int getCount() {
            return selectLabels.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            // Rows are reused through the ViewHolder kept in the view's tag, so findViewById runs
            // only when a new row is inflated.
            ViewHolder holder = null;

            if (convertView == null)
            {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(SearchTagActivity.this).inflate(R.layout.item_search_tag, null);

                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.desc = (TextView)convertView.findViewById(R.id.desc);

                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.title.setText("" + selectLabels.get(position).getName());

            // The size check also requires that the list holds only the synthesized label before
            // the new-tag description is shown.
            if (isNewTag && selectLabels.size() == 1)
            {
                holder.desc.setText("新标签");
                holder.desc.setVisibility(View.VISIBLE);
            }
            else
            {
                // A recycled row may have shown the description before, so it must be hidden
                // explicitly here.
                holder.desc.setVisibility(View.GONE);
            }

            return convertView;
        }

        class ViewHolder
        {
            TextView title;
            TextView desc;
        }
    }

}

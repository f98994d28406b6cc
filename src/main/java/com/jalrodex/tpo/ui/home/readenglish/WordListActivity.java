/*
 * Lists the TpoWord items passed in the "TpoWordList" intent extra through a WordListViewAdapter.
 * A switch image flips the static showChinese flag and refreshes the list so rows are bound again
 * under the new value. In onCreate, initView must run before init, because init uses the list and
 * image views it looks up.
 */
package com.jalrodex.tpo.ui.home.readenglish;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.jalrodex.tpo.BaseFragmentActivity;
import com.jalrodex.tpo.R;
import com.jalrodex.tpo.adapter.WordListViewAdapter;
import com.jalrodex.tpo.entiy.TpoWord;

import java.util.ArrayList;

public class WordListActivity extends BaseFragmentActivity implements View.OnClickListener,AdapterView.OnItemClickListener {
    private static final String TAG = "WordListActivity";
    private ListView list;
    private Intent intent;
    private WordListViewAdapter adapter;
    private ImageView img_switch;
    /**
     * Static, so the value is shared by every instance and outlives this activity; in this code
     * only onClick writes it.
     */
    public static boolean showChinese = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBarTitle("第一天");
        setContentView(R.layout.activity_wordlist);
        initView();
        init();
        setListener();
        initData();
    }

    @Override
    protected void init() {
        intent  = this.getIntent();
        // The extra is cast without a check, so it must be put as a serializable ArrayList of
        // TpoWord.
        ArrayList<TpoWord> wordList = (ArrayList<TpoWord>)intent.getSerializableExtra("TpoWordList");
        adapter = new WordListViewAdapter(this,wordList);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
        img_switch.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        list = (ListView) findViewById(R.id.list_word);
        img_switch = (ImageView) findViewById(R.id.img_switch);
    }

    private void initData() {

    }

    private void setListener() {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_switch:
                // The same drawable is set on every tap, whichever way the flag turns.
                img_switch.setImageResource(R.drawable.icon_praise_1);
                if(showChinese) {
                    showChinese= false;
                }else {
                    showChinese= true;
                }
                // Makes the adapter rebind visible rows after the flag changes.
                adapter.notifyDataSetChanged();
                break;
        }
    }
}

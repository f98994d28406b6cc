/*
 * Shows one word as a pager page. getInstance stores the position, page count and TpoWord in the
 * arguments. onCreateView reads them back, inflates item_looplisten and fills in the spelling,
 * explanation and progress text.
 */
package com.jalrodex.tpo.ui.home.readenglish;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrodex.tpo.R;
import com.jalrodex.tpo.entiy.TpoWord;

public class LoopListenFragment extends Fragment {
    public static String TAG = "LoopListenFragment";

    /**
     * 单个item子项布局类
     */
    class ViewHolder {
        private RelativeLayout layout_word;// 布局
        private TextView tv_english;// 英文名字
        private TextView tv_sample;
        private TextView tv_pronunce;
        private TextView tv_chinese;
        private TextView tv_progress;
    }

    private ViewHolder holder;

    private int index;
    private int size;
    private TpoWord word;

    /**
     * Values travel in the arguments bundle, so a page that the system rebuilds keeps them.
     */
    public static LoopListenFragment getInstance(int index, int size, TpoWord word) {
        LoopListenFragment frag = new LoopListenFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("index", index);
        bundle.putInt("size", size);
        bundle.putSerializable("word", word);
        frag.setArguments(bundle);
        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Read from the arguments on every view creation, so a recreated fragment shows the same
        // word; without arguments, getArguments returns null and this throws.
        index = getArguments().getInt("index");
        size = getArguments().getInt("size");
        word = (TpoWord) getArguments().getSerializable("word");
        View convertView = View.inflate(getActivity(),
                R.layout.item_looplisten, null);
        holder = new ViewHolder();
        holder.tv_english = (TextView) convertView.findViewById(R.id.tv_english);// 英文名字
        holder.tv_chinese = (TextView) convertView.findViewById(R.id.tv_chinese);
        holder.tv_progress = (TextView) convertView.findViewById(R.id.tv_progress);
        convertView.setTag(holder);
        // A null word leaves the two word views with their layout text, but the progress text is
        // still set.
        if (word != null) {
            holder.tv_english.setText(word.getSpelling());
            holder.tv_chinese.setText(word.getExplanation());
        }
        // The position is zero-based, so the first of 20 words shows 1/20.
        holder.tv_progress.setText((index + 1) + "/" + size);
        return convertView;
    }
}

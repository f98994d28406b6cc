/*
 * Shows the title of the TpoReadInfo passed as the "info" extra, with one row per entry of its
 * getQuestions(). The close button finishes the activity. Rows reuse the passage row layout but
 * never show the Chinese view. If the extra is missing, no adapter is attached and only the close
 * button works.
 */
package com.jalrodex.tpo.ui.study;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrodex.tpo.R;
import com.jalrodex.tpo.entiy.TpoReadInfo;

import java.util.ArrayList;

public class ReadingDetailActivity extends Activity {
	
	private ListView lv_reading_detail;
	private TpoReadInfo readInfo;
	private ArrayList<String> questions;
	private ImageView iv_close;
	private TextView reading_title;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reading_detail);
		iv_close = (ImageView) findViewById(R.id.iv_close);
		reading_title = (TextView) findViewById(R.id.reading_title);
		lv_reading_detail = (ListView) findViewById(R.id.lv_reading_detail);
		readInfo=(TpoReadInfo)getIntent().getSerializableExtra("info");
		if(readInfo!=null){
			questions =readInfo.getQuestions();
			reading_title.setText(readInfo.getTitle());
			// The adapter reads the questions field, so it is attached only after that field has
			// been filled.
			lv_reading_detail.setAdapter(new MyContentAdapter());
		}
		// The close listener is installed even when no info was passed, so the page can always be
		// dismissed.
		inite();		
	}
	
	private void inite() {
		iv_close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				ReadingDetailActivity.this.finish();
			}
		});
		
	}

	class MyContentAdapter extends BaseAdapter{

		private ViewHolder2 holder;

		@Override
		public int getCount() {
			return questions.size();
		}

		@Override
		public Object getItem(int arg0) {
			// This returns the position, not the entry text.
			return arg0;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int index, View convertView, ViewGroup viewGroup) {
			if (convertView == null) {
				// Rows are inflated with the application context rather than the activity.
				convertView = View.inflate(getApplicationContext(), R.layout.item_tpo_read_content,
						null);
				holder=new ViewHolder2();
				holder.tv_reading_eng=(TextView) convertView.findViewById(R.id.tv_en);
				holder.tv_reading_ch=(TextView) convertView.findViewById(R.id.tv_cn);
				convertView.setTag(holder);
			}else {
				holder=(ViewHolder2) convertView.getTag();
			}
			
			String en = questions.get(index);
				holder.tv_reading_eng.setText(en);
				
				// The same layout as ReadingContentAdapter is used here, but the Chinese line is
				// always hidden.
				holder.tv_reading_ch.setVisibility(View.GONE);
			return convertView;
		}

		class ViewHolder2{
			private TextView tv_reading_eng;
			private TextView tv_reading_ch;
		}
		
	}
	
	
}

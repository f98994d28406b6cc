/*
 * Binds a list of sentence results to rows showing a 1-based number, the English text, its Chinese
 * translation and a pass or fail seal. The seal is picked in one of two ways set by the
 * constructor's flag. With status 1, each sentence's own isCorrect value decides it. Otherwise a
 * map supplied later through setPassOrNot, keyed by row number, decides it, and rows missing from
 * the map show no seal.
 */
package com.elrivex.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrivex.R;
import com.elrivex.entity.ResultMessages;

import java.util.HashMap;
import java.util.List;

/**
 * 复述二述
 */
public class ReadAfterListAdapter extends BaseAdapter {
	private boolean flag;
	private Context context;
	private List<ResultMessages> reportList;
	private int status=0;//1 按句子结果显示盖章  其他 按passOrNot显示盖章情况
	/** 显示通过与否 **/
	private HashMap<Integer, Integer> passOrNot;
	
	
		public ReadAfterListAdapter(Context context,
			List<ResultMessages> list,int flag) {
		this.context=context;
		this.status=flag;
		this.reportList = list;
	}

		@Override
		public int getCount() {
			return reportList == null ? 0 : reportList.size();
		}

		/**
		 * Replacing the map redraws the list at once; the map's keys are 1-based row numbers, so
		 * the row at position 0 reads key 1.
		 */
		public void setPassOrNot(HashMap<Integer, Integer> passOrNot) {
			this.passOrNot = passOrNot;
			notifyDataSetChanged();
		}

		/**
		 * Switches to map-driven seals without redrawing; rows change only when the list is next
		 * refreshed, for example by setPassOrNot.
		 */
		public void setStatus(){
			this.status=2;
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
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.retellnew_unit_item, null);
				holder = new ViewHolder();
				holder.setence = ((TextView) convertView
						.findViewById(R.id.setence));
				holder.translate = ((TextView) convertView
						.findViewById(R.id.translate));
				holder.iv_passicon = (ImageView) convertView
						.findViewById(R.id.iv_passicon);
				holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The int addition is leftmost, so it runs before the string concatenation: position 0
			// is shown as "1. ".
			holder.tv_num.setText(position+1 + ". ");

			holder.setence.setText(reportList.get(position).getEn());
			holder.translate.setText(reportList.get(position).getCh());
			switch (status) {
			case 1:
				// 按句子结果盖章
				if (reportList.get(position)
						.getIsCorrect() == 1)
				{
					holder.iv_passicon.setVisibility(View.VISIBLE);
					holder.iv_passicon
							.setImageResource(R.mipmap.seal_through_1);
				}else {
					holder.iv_passicon.setVisibility(View.VISIBLE);
					holder.iv_passicon
							.setImageResource(R.mipmap.seal_nottoo_1);
				}
				break;
			
			default:
				// 卖章情况
				if (passOrNot != null && passOrNot.containsKey(position + 1)) {
					if (passOrNot.get(position + 1) == 1) {
						holder.iv_passicon.setVisibility(View.VISIBLE);
						holder.iv_passicon
								.setImageResource(R.mipmap.seal_through_1);
					} else if (passOrNot.get(position + 1) == 2) {
						holder.iv_passicon.setVisibility(View.VISIBLE);
						holder.iv_passicon
								.setImageResource(R.mipmap.seal_nottoo_1);
					} else {
						holder.iv_passicon.setVisibility(View.INVISIBLE);
					}
				} else {
					holder.iv_passicon.setVisibility(View.INVISIBLE);
				}
				break;
			}

			return convertView;
		}

		class ViewHolder {
			TextView setence;
			TextView translate;
			ImageView iv_passicon;
			TextView tv_num;
		}

		/**
		 * Reassigned on every getView call, so it only ever refers to the row currently being
		 * bound.
		 */
		private ViewHolder holder;
	}

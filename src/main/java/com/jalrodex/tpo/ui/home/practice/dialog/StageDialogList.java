/*
 * Shows a two-pane popup dialog: the left pane lists the distinct type names of the given TpoType
 * entries, and the right pane lists the entry names of one group. The constructor splits the
 * entries by type code "1", "2" or "3" into three groups. Each group keeps an entry list and a
 * name list at matching indexes. Clicking a left row looks up its group through groupIndexOf,
 * swaps the right adapter's data and sends a what=1 message to the ArticleActivity handler.
 * Clicking a right row sends a what=0 message with the entry's title and id, then dismisses the
 * dialog.
 */
package com.jalrodex.tpo.ui.home.practice.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrodex.tpo.R;
import com.jalrodex.tpo.entiy.TpoType;
import com.jalrodex.tpo.tool.log.Logger;
import com.jalrodex.tpo.ui.home.practice.ArticleActivity;
import com.jalrodex.tpo.widgets.SpinnerDialog;

import java.util.ArrayList;

public abstract class StageDialogList extends SpinnerDialog implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Tag for the Logger.v calls made while grouping entries and while binding rows in getView.
	 */
	private static String TAG = "StageListDialog";
	private ImageView img_list_bottom;
	private MyAdapter adapterRight;
	private MyAdapter adapterLeft;
    private ArrayList<String> listLeft;// 选项列表条目名称
    /**
     * Each name list matches, index by index, the TpoType list of the same group, so a right-pane
     * position shown from a name list can be used to look up the entry in the matching TpoType
     * list.
     */
    private ArrayList<String> listJingXuanName;
    private ArrayList<String> listOrderName;
    private ArrayList<String> listTopicName;

    /**
     * Entries with type code "1", "2" and "3" respectively; entries with any other code land in no
     * group and show in neither pane.
     */
    private ArrayList<TpoType> tpoJingXuanList;
    private ArrayList<TpoType> tpoOrderList;
    private ArrayList<TpoType> tpoTopicList;

    /**
     * Group index 0..2 set by the last left-row click and read by right-row clicks; its initial 0
     * matches the right pane starting on the code "1" names.
     */
    private int leftIndex = 0;
	private ArrayList<TpoType> tpoDataList;

	private ListView listViewLeft;

	private ListView listViewRight;

	public StageDialogList(Context context, ArrayList<TpoType> list,
                           int width_titlebar, int height_statusbar, int w, int h_top) {
		super(context, width_titlebar, height_statusbar, w, h_top);
		View mainView = View.inflate(context, R.layout.dialog_list_stage, null);
		setContentView(mainView);
		// The lists must exist before initClassificationData adds to them, and tpoDataList must be
		// assigned before it runs because that method reads the field.
		this.init();
		tpoDataList = list;
		this.initClassificationData();
		listViewLeft = (ListView) findViewById(R.id.list_left);
		adapterLeft = new MyAdapter(context, listLeft, true);
		listViewLeft.setAdapter(adapterLeft);
		listViewLeft.setOnItemClickListener(this);
		listViewRight = (ListView) findViewById(R.id.list_right);
		// The right pane starts with the names of the code "1" group, matching the initial
		// leftIndex of 0.
		adapterRight = new MyAdapter(context, listJingXuanName, false);
		listViewRight.setAdapter(adapterRight);
		listViewRight.setOnItemClickListener(this);

		img_list_bottom = (ImageView) findViewById(R.id.img_list_bottom);
		img_list_bottom.setOnClickListener(this);
	}

	/**
	 * 初始化所有数据
	 */
	private void init() {
		listLeft = new ArrayList<String>();
		listJingXuanName = new ArrayList<String>();
		listOrderName = new ArrayList<String>();
		listTopicName = new ArrayList<String>();

        tpoJingXuanList = new ArrayList<TpoType>();
        tpoOrderList = new ArrayList<TpoType>();
        tpoTopicList = new ArrayList<TpoType>();

	}

    /**
     * 初始化左右分类数据
     */
    private void initClassificationData() {
        // A null list leaves every list empty, so both panes show no rows.
        if (tpoDataList != null) {
            // Example: entries (code "1", type A), (code "2", type B), (code "1", type A) give
            // listLeft [A, B], two names in listJingXuanName and one in listOrderName.
            for (int i = 0; i < tpoDataList.size(); i++) {
                if (tpoDataList.get(i).getTypeCode().equals("1")) {
                    tpoJingXuanList.add(tpoDataList.get(i));
                    listJingXuanName.add(tpoDataList.get(i).getName());

                    String typeName = tpoDataList.get(i).getTypeName();
                    // Type names keep first-seen order. onItemClick maps each left row to its
                    // group through the type name of the entry that first added it.
                    if (!listLeft.contains(typeName)) {
                        listLeft.add(typeName);
                    }
                } else if (tpoDataList.get(i).getTypeCode().equals("2")) {
                    tpoOrderList.add(tpoDataList.get(i));
                    listOrderName.add(tpoDataList.get(i).getName());

                    String typeName = tpoDataList.get(i).getTypeName();
                    if (!listLeft.contains(typeName)) {
                        listLeft.add(typeName);
                    }
                } else if (tpoDataList.get(i).getTypeCode().equals("3")) {
                    tpoTopicList.add(tpoDataList.get(i));
                    listTopicName.add(tpoDataList.get(i).getName());

                    String typeName = tpoDataList.get(i).getTypeName();
                    if (!listLeft.contains(typeName)) {
                        listLeft.add(typeName);
                    }
                }
                // Logged once per entry, so the sizes show how the lists grow.
                Logger.v(TAG, "listLeft = " + listLeft.size());
                Logger.v(TAG, "listJingXuanName = " + listJingXuanName.size());

            }
        }
    }

	@Override
	public void onClick(View v) {
		// Only the bottom image is handled, and it closes the dialog.
		switch (v.getId()) {
		case R.id.img_list_bottom:
			dismiss();
			break;

		}
	}

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // title stays empty on left clicks, so the what=1 message always carries an empty title.
        String title = "";
        String typeCode = "";
        String typeId = "";
        switch (parent.getId()) {
            case R.id.list_left:
                // Maps the row's type name to group index 0..2, e.g. a row whose first matching
                // entry has code "2" gives 1.
                leftIndex = groupIndexOf(listLeft.get(position));
                adapterLeft.setSelectedPosition(position);
                adapterLeft.notifyDataSetChanged();
                // The chosen group holds at least the entry whose type name added this row to
                // listLeft, so get(0) has an element, and its type code is that group's code.
                if (leftIndex == 0) {
                    adapterRight.setData(listJingXuanName);
                    typeCode = tpoJingXuanList.get(0).getTypeCode();
                } else if (leftIndex == 1) {
                    adapterRight.setData(listOrderName);
                    typeCode = tpoOrderList.get(0).getTypeCode();
                } else if (leftIndex == 2) {
                    adapterRight.setData(listTopicName);
                    typeCode = tpoTopicList.get(0).getTypeCode();
                }

                // Sending through ArticleActivity.Instance needs that activity instance to be set
                // while this dialog is open.
                Message mesg = new Message();
                Bundle data = new Bundle();
                data.putString("typeCode", typeCode);
                data.putString("title", title);
                mesg.what = 1;
                mesg.setData(data);
                ArticleActivity.Instance.getHandler().sendMessage(mesg);
                // setData only swaps the list reference, so the right pane redraws with the new
                // group only after this notify.
                adapterRight.notifyDataSetChanged();
                break;
            case R.id.list_right:

                Message message = new Message();
                Bundle bundle = new Bundle();
                // position indexes the TpoType list of the group chosen last on the left, which
                // matches the names the right pane is showing.
                if (leftIndex == 0) {
                    title = tpoJingXuanList.get(position).getName();
                    typeId = tpoJingXuanList.get(position).getId();
                } else if (leftIndex == 1) {
                    title = tpoOrderList.get(position).getName();
                    typeId = tpoOrderList.get(position).getId();
                } else if (leftIndex == 2) {
                    title = tpoTopicList.get(position).getName();
                    typeId = tpoTopicList.get(position).getId();
                }
                bundle.putInt("leftIndex", leftIndex);
                bundle.putString("title", title);
                bundle.putString("typeId", typeId);
                // what=0 marks an entry choice, as opposed to what=1, which marks a group change
                // from the left pane.
                message.what = 0;
                message.setData(bundle);
                ArticleActivity.Instance.getHandler().sendMessage(message);
                adapterRight.notifyDataSetChanged();
                // Picking an entry closes the dialog, while left clicks keep it open.
                dismiss();
                break;
        }

    }

	/**
	 * String-list adapter used by both panes. isLeft gives unselected left rows a light grey
	 * background, while every right row is drawn white.
	 */
	class MyAdapter extends BaseAdapter implements View.OnClickListener {

		private int selectedPosition = 0;
		private Context context;
        private boolean isLeft;
        private ArrayList<String> list;

		public MyAdapter(Context context, ArrayList<String> items, boolean isLeft) {
			this.context = context;
			this.list = items;
			this.isLeft = isLeft;
		}

		/**
		 * Replaces the list reference only; the caller must call notifyDataSetChanged to redraw.
		 */
		public void setData(ArrayList<String> items) {
            list = items;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * One holder field per adapter, reassigned on each getView call and used only within that
		 * call.
		 */
		private ViewHolder holder;

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// New rows get a ViewHolder stored in the view's tag, and recycled rows read it back,
			// so findViewById runs once per row view.
			if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_dialog_list_left, null);
				holder = new ViewHolder();

				holder.tv_tpo_name = (TextView) convertView.findViewById(R.id.tv_tpo_name);
				convertView.setTag(holder);
			} else {
                holder = (ViewHolder) convertView.getTag();
            }
            // With an empty or null list the row is returned unbound.
            if (list != null && list.size() > 0) {
                Logger.v(TAG, "setText = " + list.get(position));
                // The selected row is white; on the left the others are grey, and on the right
                // every row is white either way.
                if (selectedPosition == position) {
                    convertView.setBackgroundColor(Color.WHITE);
                } else {
                    if (isLeft) {
                        showLeftItemBackageColor(convertView, position);
                    } else {
                        convertView.setBackgroundColor(Color.WHITE);
                    }
                }
                holder.tv_tpo_name.setText(list.get(position));

            }
            return convertView;
        }

        public void setSelectedPosition(int position) {
            selectedPosition = position;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {

            }
        }

        class ViewHolder {
            TextView tv_tpo_name;
        }
    }

	/**
	 * Returns the code minus one of the first entry with code "1" to "3" whose type name equals
	 * the given name, treating two nulls as equal, e.g. code "3" gives 2. It falls back to 0 when
	 * no entry matches.
	 */
	private int groupIndexOf(String typeName) {
		for (TpoType tpo : tpoDataList) {
			String code = tpo.getTypeCode();
			if ((code.equals("1") || code.equals("2") || code.equals("3"))
					&& (typeName == null ? tpo.getTypeName() == null : typeName.equals(tpo.getTypeName()))) {
				return Integer.parseInt(code) - 1;
			}
		}
		return 0;
	}

	private void showLeftItemBackageColor(View convertView, int position) {
		// Opaque light grey (244, 244, 244) for every unselected left row; position does not
		// change it.
		convertView.setBackgroundColor(Color.argb(255, 244, 244, 244));
	}

	/**
	 * The argument is ignored; this just shows the dialog.
	 */
	public void show(String curThemeDisplayName) {
		super.show();
	}
}

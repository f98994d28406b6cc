/*
 * Lists the TPO sets for one module in the left pane. The list is read from the local
 * TpoListeningDao. When that is empty, it is downloaded through RequestTpo, parsed, stored and
 * read back, so both paths filter the same data. Filtering keeps entries whose support bitmask
 * shares a bit with modeValue, which is derived from the type argument. After each filter and each
 * row tap, the host activity, checked in onAttach to implement TpoSelectListener, is told the
 * selected TPO. Rows are coloured by their status for the current module.
 */
package com.jalrodex.tpo.ui.study;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.jalrodex.tpo.R;
import com.jalrodex.tpo.base.tool.log.Logger;
import com.jalrodex.tpo.base.tool.net.HttpTools;
import com.jalrodex.tpo.data.database.TpoListeningDao;
import com.jalrodex.tpo.entiy.TpoInfo;
import com.jalrodex.tpo.net.parse.TpoParse;
import com.jalrodex.tpo.requestData.RequestTpo;
import com.jalrodex.tpo.tools.CommonTools;
import com.jalrodex.tpo.utils.LoadDialog;

import java.util.ArrayList;

import org.apache.http.Header;

public class TpoListFragment extends Fragment {

	private String TAG = "TpoListFragment";
	
	/**
	 * Bit for the module: reading 0x01, listening 0x02, speaking 0x04; any other type keeps 0x1.
	 */
	private int modeValue = 0x1;
	private int type;
	
	private ListView listView;
	private TpoListAdapter mAdapter;
	/**
	 * Index into the filtered tpos, kept across reloads so the same row is reselected.
	 */
	private int lastPosition = 0;
	private ArrayList<TpoInfo> tpos;
	
	private LoadDialog loadControl;
	private RequestTpo request;
	
	private TpoSelectListener tpoListener;
	public interface TpoSelectListener{
		public void onTpoSelect(TpoInfo tpo);
	}
	
    /**
     * The type goes into the arguments so that it survives fragment recreation.
     */
    public static TpoListFragment newInstance(int type) {

        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        TpoListFragment pager = new TpoListFragment();
        pager.setArguments(bundle);

        return pager;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
    		Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.fragment_word_group, container, false);
        
        initView(rootView);
        // init() runs after initView() because it attaches the adapter to listView.
        init();
        return rootView;
    }
    
    @Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

    private void initView(View view) {
    	listView = (ListView) view.findViewById(R.id.word_fragment_listview);
    	listView.setDividerHeight(0);

		loadControl = new LoadDialog(getActivity(), getString(R.string.download_data_start));
		// Created hidden; getMockTpoList shows it while loading.
		loadControl.dismissLoading();
    }
    
    private void init() {
    	type = getArguments().getInt("type");
    	if (type == R.string.module_read) {
			modeValue = 0x01;
		} else if (type == R.string.module_listen) {
			modeValue = 0x02;
		} else if (type == R.string.tpo_spoken) {
			modeValue = 0x04;
		}
    	request = RequestTpo.getInstance(getActivity());
    	tpos = new ArrayList<TpoInfo>();
    	mAdapter = new TpoListAdapter();
    	listView.setAdapter(mAdapter);
    	getMockTpoList();	
    }
    
    public void getMockTpoList() {
    	loadControl.showLoading();
    	// The local table comes first; the network is used only when it returns null or an empty
    	// list.
    	ArrayList<TpoInfo> tpoList = TpoListeningDao.getInstanse().getAllTpos();
        if(tpoList != null && tpoList.size() > 0) {
        	filterTpoList(tpoList);
        	loadControl.dismissLoading();
        } else {
    		request.getMockContent(new AsyncHttpResponseHandler() {
    			
    			@Override
    			public void onSuccess(int statusCode, Header[] headers, byte[] content) {
    				loadControl.dismissLoading();
    				if (content != null) {
    					// The body is decoded with the platform default charset.
    					String json = new String(content);
    					Logger.v(TAG, json);
    				
    					ArrayList<TpoInfo> tpos = TpoParse.parseAllTpos(json);
    					// Inserts the parsed entries and then rereads the full table, so filtering
    					// works on what was stored.
    					TpoListeningDao.getInstanse().insertTpos(tpos);
    					
    					ArrayList<TpoInfo> tpoList = TpoListeningDao.getInstanse().getAllTpos();
    					filterTpoList(tpoList);
    				} 
    			}
    			
    			@Override
    			public void onFailure(int statusCode, Header[] headers, byte[] content, Throwable error) {
    				loadControl.dismissLoading();
    				CommonTools.showShortToast(getActivity(), R.string.net_error);
    			}
    		});
        }
	}

	private void filterTpoList(ArrayList<TpoInfo> tpoList) {
		tpos.clear();
		for(int i=0; i < tpoList.size(); ++i) {
			int spt = tpoList.get(i).getSupportPart();
			// Example: supportPart 3 (binary 011) with listening mode 2 gives 3 & 2 = 2 > 0, so it
			// is kept; with speaking mode 4 it gives 0, so it is dropped.
			if((modeValue & spt) > 0) {
				tpos.add(tpoList.get(i));
			}
		}
		// Reapplies the stored selection and reports it to the host whenever the filtered list is
		// non-empty.
		if(!tpos.isEmpty()) {
	    	mAdapter.setSelectedPosition(lastPosition);
	    	// 选中上次选择的项
			tpoListener.onTpoSelect(tpos.get(lastPosition));
		}
		mAdapter.notifyDataSetChanged();
	}
	
	class TpoListAdapter extends BaseAdapter implements View.OnClickListener{
		private int selectedPosition = -1;
		@Override
		public int getCount() {
			return tpos.size();
		}

		@Override
		public Object getItem(int position) {
			return tpos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder mHolder = null;
			if(convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_tpo_left,parent,false);
				mHolder = new ViewHolder();
				mHolder.btn_Name = (Button) convertView.findViewById(R.id.tpo_left_btnName);
				mHolder.btn_Name.setOnClickListener(this);
				convertView.setTag(mHolder);
			} else {
				mHolder = (ViewHolder) convertView.getTag();
			}
			// The row position is stored on the button so the shared onClick can find its TPO.
			mHolder.btn_Name.setTag(position);
			TpoInfo tpo = tpos.get(position);
			mHolder.btn_Name.setText(tpo.getName());
			// Status is read from the field for the current module; 0, 1 and 2 select the undo,
			// run and finish drawables, each with a pressed variant for the selected row.
			int status = 0;
			if(type == R.string.module_read) {
				status = tpo.getReadStatus();
			} else if(type == R.string.module_listen) {
				status = tpo.getListenStatus();
			} else	if(type == R.string.tpo_spoken) {
				status = tpo.getSpeakStatus();
			}
			switch (status) {
				case 0:
					if (position == selectedPosition) {
						mHolder.btn_Name.setBackgroundResource(R.drawable.tpo_left_undo_press);
						mHolder.btn_Name.setTextColor(Color.parseColor("#ffffff"));
					} else {
						mHolder.btn_Name.setBackgroundResource(R.drawable.tpo_left_undo_normal);
						mHolder.btn_Name.setTextColor(Color.parseColor("#ffffff"));
					}
					break;
				case 1:
					if (position == selectedPosition) {
						mHolder.btn_Name.setBackgroundResource(R.drawable.tpo_left_run_press);
						mHolder.btn_Name.setTextColor(Color.parseColor("#ff8a00"));
					} else {
						mHolder.btn_Name.setBackgroundResource(R.drawable.tpo_left_run_normal);
						mHolder.btn_Name.setTextColor(Color.parseColor("#68b5ff"));
					}
					break;
				case 2:
					if (position == selectedPosition) {
						mHolder.btn_Name.setBackgroundResource(R.drawable.tpo_left_finish_press);
						mHolder.btn_Name.setTextColor(Color.parseColor("#ffffff"));
					} else {
						mHolder.btn_Name.setBackgroundResource(R.drawable.tpo_left_finish_normal);
						mHolder.btn_Name.setTextColor(Color.parseColor("#68b5ff"));
					}
					break;
			default:
				break;
			}
	        return convertView;
		}
		
		public void setSelectedPosition(int position) {
			this.selectedPosition = position;
		}

		class ViewHolder{
			Button btn_Name;
		}

		@Override
		public void onClick(View v) { 
			// Cancels every request on the shared HttpTools client before the selection changes.
			HttpTools.getClient().cancelAllRequests(true);
			int position = (Integer) v.getTag();
			lastPosition =  position;
			mAdapter.setSelectedPosition(position);
			mAdapter.notifyDataSetChanged();		
			tpoListener.onTpoSelect(tpos.get(position));
		}
	}
	
    @Override
    public void onAttach(Activity activity) {
    	super.onAttach(activity);
    	// A host that does not implement TpoSelectListener fails here, and the error is rethrown
    	// as ClassCastException with the activity in its message.
    	try{  
        	tpoListener = (TpoSelectListener)activity;    
        }catch(Exception e){  
            throw new ClassCastException(activity.toString() + "must implement TpoSelectListener");    
        } 
    }
}

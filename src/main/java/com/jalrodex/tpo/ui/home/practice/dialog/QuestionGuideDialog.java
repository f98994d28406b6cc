/*
 * One-time guide overlay for a practice feature, keyed by one of the type constants. The
 * constructor builds the dialog and hides it again. isShowGuide then reads the stored flag for
 * that type, where 0 means the guide has not been seen, and judgeShow picks the background and
 * window alpha before showing it. A tap on the overlay dismisses it, stores flag 1 for that type
 * so it stays hidden next time, and notifies the listener if one is set.
 */
package com.jalrodex.tpo.ui.home.practice.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.jalrodex.tpo.R;
import com.jalrodex.tpo.tools.SharedPreferencesTools;

public class QuestionGuideDialog implements View.OnClickListener{
	public final static  int TpoGP = 1;//TPO高频
	public final static  int TpoFL = 2;
	public final static  int TpoCJ = 3;
	public final static  int SentencePractice = 4;//句子修炼
	public final static  int SentenceChallenge = 5;//句子挑战
	public final static  int Word = 6;//词汇闯关
	
	private AlertDialog dialog;
	private Activity activity;
	private LinearLayout layout;
	private int type;
	private GuideDismissListener listener;
	
	
	public QuestionGuideDialog(Activity activity,int type){
		this.activity = activity;
		this.type=type;
		initView();
	}

	private void initView() {
		View view = LayoutInflater.from(activity).inflate(R.layout.dialog_question_dialog, null);
		 dialog = new AlertDialog.Builder(activity).create();
		 dialog.setCancelable(false);
		 // show() comes before setContentView so the AlertDialog has set up its own layout before
		 // the guide view replaces it; dismiss() then hides it until showGDialog runs.
		 dialog.show();
		 dialog.setContentView(view);
		 layout = (LinearLayout)view.findViewById(R.id.dialog_guide_layout);
		 layout.setOnClickListener(this);
		 dialog.dismiss();
	}
	
	public void judgeShow(){
		 WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		 // TpoGP and TpoCJ use the tips background fully opaque; the other four types use the
		 // empty background at half alpha. Any other type keeps the current attributes.
		 switch (type) {
		 	case TpoGP:
		 	case TpoCJ:
		 		layout.setBackgroundResource(R.drawable.bg_dialog_guide_tips);
		 		lp.alpha = 1.0f;
		 		break;
		 	case TpoFL:
		 	case SentencePractice:
		 	case SentenceChallenge:
		 	case Word:
		 		layout.setBackgroundResource(R.drawable.bg_dialog_guide_empty);
		 		lp.alpha = 0.5f;
		 		break;
	
		 }
		 dialog.getWindow().setAttributes(lp);
		 showGDialog();
	}
	
	public boolean isShowGuide(){
		// dismissDialog nulls the dialog after a tap, so a later check rebuilds it before reading
		// its window.
		if (dialog == null)
			initView();
		// This alpha is written straight into the attributes without setAttributes; judgeShow sets
		// its own alpha afterwards anyway.
		dialog.getWindow().getAttributes().alpha = 0.5f;
		int isGuided = 0;
		switch (type) {
	 	case TpoGP:
	 		isGuided = SharedPreferencesTools.readTpoGPGuide(activity);
	 		break;
	 	case TpoFL:
	 		isGuided = SharedPreferencesTools.readFLGuide(activity);
	 		break;
	 	case TpoCJ:
	 		isGuided = SharedPreferencesTools.readTpoCJGuide(activity);
	 		break;
	 	case SentencePractice:
	 		isGuided = SharedPreferencesTools.readSentenceXLGuide(activity);
	 		break;
	 	case SentenceChallenge:
	 		isGuided = SharedPreferencesTools.readSentenceCGGuide(activity);
	 		break;
	 	case Word:
	 		isGuided = SharedPreferencesTools.readWordGuide(activity);
	 		break;
		}
		// A type outside the six constants reads nothing and keeps 0, so it reports that the guide
		// should be shown.
		return isGuided == 0;
		
	}
	private void saveGuided() {
		switch (type) {
	 	case TpoGP:
	 		SharedPreferencesTools.saveTpoGPGuide(activity, 1);
	 		break;
	 	case TpoFL:
	 		SharedPreferencesTools.saveFLGuide(activity, 1);
	 		break;
	 	case TpoCJ:
	 		SharedPreferencesTools.saveTpoCJGuide(activity, 1);
	 		break;
	 	case SentencePractice:
	 		SharedPreferencesTools.saveSentenceXLGuide(activity, 1);
	 		break;
	 	case SentenceChallenge:
	 		SharedPreferencesTools.saveSentenceCGGuide(activity, 1);
	 		break;
	 	case Word:
	 		SharedPreferencesTools.saveWordGuide(activity, 1);
	 		break;
		}
	}
    public void showGDialog(){
    	// Showing is skipped when the activity is finishing, since its window can no longer host
    	// the dialog.
    	if (dialog != null && !activity.isFinishing()) {
    		dialog.show();
    	}
    }
    
    private void dismissDialog() {
		if (dialog != null && dialog.isShowing()&& !activity.isFinishing()) {
			dialog.dismiss();
		}
		// The reference is cleared even when no dismiss was needed, so a later isShowGuide must
		// rebuild the dialog before judgeShow is used again.
		dialog = null;
	}
	@Override
	public void onClick(View v) {
		// The guide closes first, then the seen flag is stored, and only then is the listener
		// told, so the listener already sees the saved state.
		dismissDialog();
		saveGuided();
		if(listener != null) {
			listener.onDismiss();
		}
	}

	public void setListener(GuideDismissListener listener) {
		this.listener = listener;
	}

	public interface GuideDismissListener{
		//Dialog Dismiss
		void onDismiss();
	}
}

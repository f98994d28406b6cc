/*
 * Draws the answer options of a reading question. Each row has a badge (tv_choice) and the option
 * text, and row positions 0 to 5 stand for the letters A to F. The owner passes in the option list
 * and the question with setData, then the chosen letters, the correct-answer string and a finished
 * flag with updateData, and the analysis mode with setIsAnalysis. On each bind getView resets the
 * badge, applies analysis marking if asked, then marks every chosen letter as right, wrong or
 * merely chosen, depending on the answer type and whether choosing is finished. The helper methods
 * all draw through the shared holder field, so they only work while getView has just set it to the
 * row being bound.
 */
package com.jalrodex.tpo.ui.study;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalrodex.tpo.R;
import com.jalrodex.tpo.base.tool.log.Logger;
import com.jalrodex.tpo.entiy.ChooseWord;
import com.jalrodex.tpo.entiy.TpoReadQuestionInfo;

import java.util.ArrayList;

public class ChoiceAdapter extends BaseAdapter implements View.OnClickListener {

	private ArrayList<ChooseWord> list;

	private Context context;
	private int type;
	/**
	 * Overwritten on every getView call; the helper methods draw into whichever row it last
	 * pointed at.
	 */
	private ViewHolder holder;
	/**
	 * Letters the user has chosen, such as "A" or "C"; null until updateData is called.
	 */
	private ArrayList<String> values;
	/**
	 * Checked with contains, so a multi-answer value such as "AC" marks both A and C as correct.
	 */
	private String rightAnswer = "A";
	private TpoReadQuestionInfo question;
	private boolean isChooseFinish = false;
	private boolean isAnalysis = false;
	private String TAG = "ChoiceAdapter";

	public ChoiceAdapter(Context context, ArrayList<ChooseWord> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * Does not redraw; the caller must call notifyDataSetChanged itself.
	 */
	public void setData(ArrayList<ChooseWord> list,
			TpoReadQuestionInfo question) {
		this.list = list;
		this.question = question;
	}

	public void updateData(ArrayList<String> values, String rightAnswer,
			TpoReadQuestionInfo question, boolean isChooseFinish) {
		this.values = values;
		this.rightAnswer = rightAnswer;
		this.question = question;
		this.isChooseFinish = isChooseFinish;
	}

	/**
	 * 是否显示解析结果
	 * 
	 * @param isAnalysis
	 */
	public void setIsAnalysis(boolean isAnalysis) {
		this.isAnalysis = isAnalysis;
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
	public long getItemId(int id) {
		return id;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context,
					R.layout.item_question_answer_for21, null);
			holder = new ViewHolder();
			holder.tv_choice = (TextView) convertView
					.findViewById(R.id.tv_choice);
			holder.tv_answer = (TextView) convertView
					.findViewById(R.id.tv_answer);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// question must be set through setData or updateData before the first bind, because its
		// answer type is read here.
		type = question.getAnswerType();
		if (list != null) {
			holder.tv_answer.setText("" + list.get(position).getOptions().trim());
		}

		// Type 1 uses lettered badges with their own drawables; every other type uses icon badges.
		if (type == 1) {
			holder.tv_choice
					.setBackgroundResource(R.drawable.question_choice_tpo_normal);
		} else {
			holder.tv_choice.setBackgroundResource(R.drawable.icon_unchoose);
		}
		holder.tv_choice.setTag(position);
		// Resetting first clears marks a recycled view may carry from another row before any new
		// marking is applied.
		initNormalState(type, position);
		if (isAnalysis) {
			showAnalysisResult(type, position);
		}
		if (values != null) {
			for (int i = 0; i < values.size(); i++) {
				// Types 2 and 4 wait for isChooseFinish before grading, so until then a pick is
				// only shown as chosen. Every other type is graded at once.
				if ((type != 2 && type != 4) || isChooseFinish) {// 答案选择已完成
					// Example: with rightAnswer "AC" and values ["A","B"], row 0 turns right, row
					// 1 turns wrong, and because "B" was wrong, showUnChooseRight also marks row 2
					// right.
					if (rightAnswer.contains(values.get(i))) {
						if (values.get(i).equals("A") && position == 0) {
							setRight(type);
						} else if (values.get(i).equals("B") && position == 1) {
							setRight(type);
						} else if (values.get(i).equals("C") && position == 2) {
							setRight(type);
						} else if (values.get(i).equals("D") && position == 3) {
							setRight(type);
						} else if (values.get(i).equals("E") && position == 4) {
							setRight(type);
						} else if (values.get(i).equals("F") && position == 5) {
							setRight(type);
						}
					} else {
						if (values.get(i).equals("A") && position == 0) {
							setWrong(type);
						} else if (values.get(i).equals("B") && position == 1) {
							setWrong(type);
						} else if (values.get(i).equals("C") && position == 2) {
							setWrong(type);
						} else if (values.get(i).equals("D") && position == 3) {
							setWrong(type);
						} else if (values.get(i).equals("E") && position == 4) {
							setWrong(type);
						} else if (values.get(i).equals("F") && position == 5) {
							setWrong(type);
						}
						// Runs for every wrong pick, whatever the row, so correct rows the user
						// missed are only revealed once some pick is wrong. With values ["A"] and
						// rightAnswer "AC", row 2 stays plain.
						showUnChooseRight(type, position);
					}
				} else {
					if (values.get(i).equals("A") && position == 0) {
						setChoosed(type);
					} else if (values.get(i).equals("B") && position == 1) {
						setChoosed(type);
					} else if (values.get(i).equals("C") && position == 2) {
						setChoosed(type);
					} else if (values.get(i).equals("D") && position == 3) {
						setChoosed(type);
					} else if (values.get(i).equals("E") && position == 4) {
						setChoosed(type);
					} else if (values.get(i).equals("F") && position == 5) {
						setChoosed(type);
					}
				}
			}
		}

		return convertView;
	}

	/**
	 * Rows past position 5 get no letter and keep the background set in getView.
	 */
	private void initNormalState(int type, int position) {
		if (type == 1) {
			if (position == 0) {
				setNormal("A");
			} else if (position == 1) {
				setNormal("B");
			} else if (position == 2) {
				setNormal("C");
			} else if (position == 3) {
				setNormal("D");
			} else if (position == 4) {
				setNormal("E");
			} else if (position == 5) {
				setNormal("F");
			}
		} else {
			holder.tv_choice.setBackgroundResource(R.drawable.icon_unchoose);
		}
	}

	private void showUnChooseRight(int type, int position) {
		if (rightAnswer.contains("A") && position == 0) {
			setRight(type);
		}
		if (rightAnswer.contains("B") && position == 1) {
			setRight(type);
		}
		if (rightAnswer.contains("C") && position == 2) {
			setRight(type);
		}
		if (rightAnswer.contains("D") && position == 3) {
			setRight(type);
		}
		if (rightAnswer.contains("E") && position == 4) {
			setRight(type);
		}
		if (rightAnswer.contains("F") && position == 5) {
			setRight(type);
		}
	}

	/**
	 * Needs values to be set, because isEmpty is read. With no answer given, every row is first
	 * marked wrong and the correct ones are then switched to right. For types 3 and 5, setWrong
	 * and setRight draw nothing.
	 */
	private void showAnalysisResult(int type, int position) {
		// 未作答时标记为错误并显示正确答案
		if ((type == 1 || type == 2
				|| type == 4 || type == 3
				|| type == 5)
				&& values.isEmpty()) {
			setWrong(type);
			showUnChooseRight(type, position);
		}
	}

	private void setNormal(String choice) {
		// A grey letter marks an option that has not been graded.
		holder.tv_choice.setTextColor(Color.argb(0xff, 0xca, 0xca, 0xca));
		holder.tv_choice
				.setBackgroundResource(R.drawable.question_choice_tpo_normal);
		holder.tv_choice.setText(choice);
	}

	private void setRight(int type) {
		if (type == 1) {
			holder.tv_choice.setTextColor(getRightColor());
			holder.tv_choice
					.setBackgroundResource(R.drawable.question_choice_right);
		} else if (type == 2
				|| type == 4) {
			Logger.v(TAG, "setRight  setRight  setRight ");
			holder.tv_choice.setText("");
			holder.tv_choice.setBackgroundResource(R.drawable.icon_choose_right);
		}
	}

	private void setChoosed(int type) {
		if (type == 1) {
			holder.tv_choice.setTextColor(getRightColor());
			holder.tv_choice
					.setBackgroundResource(R.drawable.question_choice_choosed);
		} else {
			holder.tv_choice.setText("");
			holder.tv_choice.setBackgroundResource(R.drawable.icon_choosed);
		}
	}

	private void setWrong(int type) {
		if (type == 1) {
			holder.tv_choice.setTextColor(getWrongColor());
			holder.tv_choice
					.setBackgroundResource(R.drawable.question_choice_wrong);
		} else if (type == 2
				|| type == 4) {
			Logger.v(TAG, "setWrong  setWrong  setWrong ");
			holder.tv_choice.setText("");
			holder.tv_choice.setBackgroundResource(R.drawable.icon_choose_wrong);
		}
	}

	private int getRightColor() {
		// Both colours are opaque white, so right and wrong badges differ only by their background
		// drawable.
		return Color.argb(0xff, 0xff, 0xff, 0xff);
	}

	private int getWrongColor() {
		return Color.argb(0xff, 0xff, 0xff, 0xff);
	}

	class ViewHolder {
		TextView tv_choice, tv_answer;
	}

	@Override
	public void onClick(View v) {

	}

}

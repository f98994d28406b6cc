/*
 * Draws a noted passage as red underlined clickable text. A tap opens a popup centered over the
 * text view that shows the note's original text and its content. The popup is built on the first
 * tap and reused after that, and each time it is shown it is passed to the NotePopShowListener,
 * which must be set before any tap.
 */
package com.jalrodex.tpo.reader.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextPaint;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalrodex.tpo.reader.R;
import com.jalrodex.tpo.reader.callback.NotePopShowListener;
import com.jalrodex.tpo.reader.model.BookNote;

public class TextViewURLSpan extends ClickableSpan {
	private PopupWindow pw = null;
	private Context mContext = null;
	private BookNote note;
	private TextView tvNote, tvOriginal;
	private CustomTxtView textView;
	private NotePopShowListener listen;

	public TextViewURLSpan(Context context, CustomTxtView tv, BookNote note) {
		this.note = note;
		mContext = context;
		textView = tv;
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		ds.setColor(Color.parseColor("#f66363"));
		ds.setUnderlineText(true);
	}

	public void setListen(NotePopShowListener listen) {
		this.listen = listen;
	}

	@Override
	public void onClick(View widget) {
		// The popup and its text are set only on the first tap, so later taps show the note as it
		// was then.
		if (pw == null) {
			View view = LayoutInflater.from(mContext).inflate(R.layout.pop_note, null);
			tvOriginal = (TextView) view.findViewById(R.id.pop_note_tvOriginal);
			// Lets long original text scroll inside the popup.
			tvOriginal.setMovementMethod(ScrollingMovementMethod.getInstance());
			tvNote = (TextView) view.findViewById(R.id.pop_note_tvNote);
			pw = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
			// The background drawable lets touches outside the popup dismiss it, together with
			// setOutsideTouchable.
			pw.setBackgroundDrawable(dw);
			pw.setOutsideTouchable(true);
			tvOriginal.setText(note.getOriginalText());
			String str = mContext.getString(R.string.note) + ": " + note.getContent();
			tvNote.setText(str);
		}
		pw.showAtLocation(textView, Gravity.CENTER, 0, 0);
		listen.showPop(pw);
	}
}

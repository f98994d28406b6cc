/*
 * Screen for writing a note on a passage. It reads a note object from the launching intent and
 * shows its original text with line breaks removed. It trims typed input to a weighted length
 * limit on every edit. On save it stores the note through the note DAO and closes only if the
 * insert succeeds.
 */
package com.jalrodex.tpo.reader;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrodex.tpo.base.loading.LoadingControl;
import com.jalrodex.tpo.reader.cache.RCacheManager;
import com.jalrodex.tpo.reader.dao.BookNoteDao;
import com.jalrodex.tpo.reader.model.BookNote;

public class AddNoteActivity extends Activity implements View.OnClickListener,
		TextWatcher {
	/**
	 * Holds this activity so the toasts in the click handler have a context.
	 */
	private AddNoteActivity mContext;
	private TextView tvOriginal;
	private EditText etNote;
	private Button btnBack;
	private Button btnSave;
	private BookNote note;
	private String originalText;
	private LoadingControl loadControl;
	/**
	 * Measured in calculateLength units, so 200 allows 400 ASCII characters or 200 other
	 * characters.
	 */
	private final int MAX_COUNT = 200;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_note);

		mContext = this;

		// initView must run first because initData writes the passage into tvOriginal.
		initView();
		initData();
	}

	private void initView() {
		tvOriginal = (TextView) findViewById(R.id.note_tvOriginal);
		tvOriginal.setMovementMethod(ScrollingMovementMethod.getInstance());
		etNote = (EditText) findViewById(R.id.note_tvNote);
		btnBack = (Button) findViewById(R.id.note_left_back);
		btnSave = (Button) findViewById(R.id.note_btnSave);

		btnBack.setOnClickListener(this);
		btnSave.setOnClickListener(this);
		etNote.addTextChangedListener(this);

		loadControl = new LoadingControl(this, getString(R.string.save_waiting));
	}

	private void initData() {
		// Requires the intent extras to carry a serializable BookNote under "bookNote".
		note = (BookNote) getIntent().getExtras().getSerializable("bookNote");
		originalText = note.getOriginalText();
		// 去掉原文中的所有换行
		originalText = originalText.replaceAll("\r\n", "");
		originalText = originalText.replaceAll("\n", "");
		tvOriginal.setText(originalText);
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.note_left_back:
			finish();
			break;
		case R.id.note_btnSave:
			String content;
			content = etNote.getText().toString();
			// Only a completely empty note is refused; text made only of spaces is saved.
			if (content.isEmpty()) {
				Toast.makeText(mContext,
						getString(R.string.note_content_empty),
						Toast.LENGTH_SHORT).show();
			} else {
				note.setContent(content);
				BookNoteDao noteDao = (BookNoteDao) RCacheManager.getInstance(
						this).getCacheDao(RCacheManager.TYPE.BOOKNOTE);
				// The DAO comes from RCacheManager by type. On failure the activity stays open, so
				// the typed text is kept for another try.
				boolean result = noteDao.insertNote(note);
				if (result) {
					Toast.makeText(mContext,
							getString(R.string.note_add_success),
							Toast.LENGTH_SHORT).show();
					this.finish();
				} else {
					Toast.makeText(mContext,
							getString(R.string.note_add_failed),
							Toast.LENGTH_SHORT).show();
				}
			}
			break;
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Cursor positions are captured before trimming so deletion can start just before the
		// cursor.
		int editStart = etNote.getSelectionStart();
		int editEnd = etNote.getSelectionEnd();
		// The listener is detached while editing because s.delete would otherwise call
		// afterTextChanged again from inside itself.
		etNote.removeTextChangedListener(this);
		while (calculateLength(s.toString()) > MAX_COUNT) { // 判断是否超过最大字数
			// Each pass removes the character before the cursor and moves the cursor back. For
			// example, with 400 ASCII characters, typing one more at the end gives length 201 and
			// cursor 401. delete(400, 401) removes it, leaving length 200 and cursor 400, and the
			// loop stops.
			s.delete(editStart - 1, editEnd);
			editStart--;
			editEnd--;
		}
		// The cursor is put where trimming stopped, or left where it was if nothing was cut.
		etNote.setSelection(editStart);
		etNote.addTextChangedListener(this);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	// 计算内容的字数，一个汉字=两个英文字母，一个中文标点=两个英文标点 注意：该函数的不适用于对单个字符进行计算，因为单个字符四舍五入后都是1
	private long calculateLength(CharSequence c) {
		// Characters with codes 1 to 126 count 0.5 each and all others count 1. For example, "ab中"
		// gives 0.5 + 0.5 + 1 = 2.
		double len = 0;
		for (int i = 0; i < c.length(); i++) {
			int tmp = (int) c.charAt(i);
			if (tmp > 0 && tmp < 127) {
				len += 0.5;
			} else {
				len++;
			}
		}
		// Math.round rounds halves up, so "abc" (1.5) counts as 2.
		return Math.round(len);
	}
}

/*
 * Offers a choice among three text rows as a SpinnerDialog, with content inflated from
 * dialog_school. Each tap passes the tapped row's zero-based index and its text to click.
 * show(String) first opens the dialog, then resets every row's colours and highlights the row
 * whose text equals the given string. The class is abstract, so it is only used through a
 * subclass.
 */
package com.jalrodex.tpo.ui.home.rec.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.jalrodex.tpo.R;
import com.jalrodex.tpo.widgets.SpinnerDialog;

public abstract class SchoolDialog extends SpinnerDialog implements
        View.OnClickListener {

    /**
     * Assigned in the constructor and never replaced; onClick and show dereference them without
     * null checks, so dialog_school must define tv_stage1 to tv_stage3.
     */
    private TextView tv_stage1, tv_stage2, tv_stage3;

    public SchoolDialog(Context context, int x, int y,
                                  int w, int h) {
        super(context, x, y, w, h);
        View mainView = View.inflate(context, R.layout.dialog_school,
                null);
        setContentView(mainView);

        tv_stage1 = (TextView) mainView.findViewById(R.id.tv_stage1);
        tv_stage2 = (TextView) mainView.findViewById(R.id.tv_stage2);
        tv_stage3 = (TextView) mainView.findViewById(R.id.tv_stage3);

        tv_stage1.setOnClickListener(this);
        tv_stage2.setOnClickListener(this);
        tv_stage3.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Ids outside the three rows fall through to default and do nothing, so click is only ever
        // called with 0, 1 or 2.
        switch (view.getId()) {
            case R.id.tv_stage1:
                // The text is read from the tapped view itself, so whatever the row currently
                // shows is what click receives.
                click(0, ((TextView) view).getText().toString());
                break;
            case R.id.tv_stage2:
                click(1, ((TextView) view).getText().toString());
                break;
            case R.id.tv_stage3:
                click(2, ((TextView) view).getText().toString());
                break;
            default:
                break;
        }
    }

    public void show(String select) {
        super.show();

        // Resetting before matching keeps at most the matching rows highlighted across repeated
        // show calls.
        tv_stage1.setTextColor(Color.WHITE);
        tv_stage2.setTextColor(Color.WHITE);
        tv_stage3.setTextColor(Color.WHITE);

        tv_stage1.setBackgroundColor(Color.argb(0xFF, 0x67, 0x6b, 0x77));
        tv_stage2.setBackgroundColor(Color.argb(0xFF, 0x67, 0x6b, 0x77));
        tv_stage3.setBackgroundColor(Color.argb(0xFF, 0x67, 0x6b, 0x77));

        // A null select throws NullPointerException here; a value matching no row leaves every row
        // in its default colours.
        if (select.equals(tv_stage1.getText())) {
            tv_stage1.setTextColor(Color.argb(0xFF, 0xff, 0x7c, 0x00));
            tv_stage1.setBackgroundColor(Color.argb(0xFF, 0x76, 0x7a, 0x85));
        }
        if (select.equals(tv_stage2.getText())) {
            tv_stage2.setTextColor(Color.argb(0xFF, 0xff, 0x7c, 0x00));
            tv_stage2.setBackgroundColor(Color.argb(0xFF, 0x76, 0x7a, 0x85));
        }
        if (select.equals(tv_stage3.getText())) {
            tv_stage3.setTextColor(Color.argb(0xFF, 0xff, 0x7c, 0x00));
            tv_stage3.setBackgroundColor(Color.argb(0xFF, 0x76, 0x7a, 0x85));
        }

    }

}

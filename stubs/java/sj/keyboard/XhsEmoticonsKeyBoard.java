// Stand-in for the emoticon keyboard widget sj.keyboard.XhsEmoticonsKeyBoard, in the shape the chat
// screen uses it: a bar with a voice button, the edit box (IME action Send) and a photo button, over a
// function panel that shows the views given to addFuncView (the voice button toggles it). No
// emoticons.
package sj.keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class XhsEmoticonsKeyBoard extends LinearLayout {
    private final EditText etChat;
    private final ImageView btnPhoto;
    private final FrameLayout funcPanel;

    public XhsEmoticonsKeyBoard(Context context) {
        this(context, null);
    }

    public XhsEmoticonsKeyBoard(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(HORIZONTAL);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setPadding(dp(8), dp(8), dp(8), dp(8));

        ImageView btnVoice = new ImageView(context);
        btnVoice.setImageResource(android.R.drawable.ic_btn_speak_now);
        btnVoice.setContentDescription("语音");
        btnVoice.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean show = funcPanel.getVisibility() != VISIBLE;
                hideSoftInput();
                funcPanel.setVisibility(show ? VISIBLE : GONE);
            }
        });
        bar.addView(btnVoice, new LayoutParams(dp(36), dp(36)));

        etChat = new EditText(context);
        etChat.setSingleLine(true);
        etChat.setImeOptions(EditorInfo.IME_ACTION_SEND);
        etChat.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                funcPanel.setVisibility(GONE);
            }
        });
        bar.addView(etChat, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        btnPhoto = new ImageView(context);
        // The library's ids are merged into the app's R, so the app knows this button by its id.
        int photoId = getResources().getIdentifier("btn_pick_photo", "id", context.getPackageName());
        btnPhoto.setId(photoId != 0 ? photoId : View.generateViewId());
        btnPhoto.setImageResource(android.R.drawable.ic_menu_gallery);
        btnPhoto.setContentDescription("图片");
        bar.addView(btnPhoto, new LayoutParams(dp(36), dp(36)));

        funcPanel = new FrameLayout(context);
        funcPanel.setVisibility(GONE);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(funcPanel, new LayoutParams(LayoutParams.MATCH_PARENT, dp(220)));
    }

    public EditText getEtChat() {
        return etChat;
    }

    public View getBtnPhoto() {
        return btnPhoto;
    }

    public void addFuncView(View view) {
        funcPanel.addView(view, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    /** Closes the soft keyboard and the function panel. */
    public void reset() {
        hideSoftInput();
        funcPanel.setVisibility(GONE);
    }

    private void hideSoftInput() {
        InputMethodManager imm =
                (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etChat.getWindowToken(), 0);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}

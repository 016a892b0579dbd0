/*
 * Builds a dialog in one of three forms, chosen by the type passed to a constructor: a
 * picture-source picker, a loading message, or a message with two buttons. onCreate inflates the
 * matching layout, and initUI then fills in the title and content and wires the buttons to
 * OnDialogClickListener, which reports the choice that was made. Only the picker's exit icon
 * dismisses the dialog itself. Any other type value sets no layout and wires nothing.
 */
package com.ixrenia.charmword.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrenia.charmword.R;

public class WordDialog extends Dialog {
    /**
     * Type values 1, 4 and 5 select the layout, and the other constants are codes passed to
     * onDialogClick. Their numbers overlap with the types, so a value's meaning depends on whether
     * it travels in the type field or in the callback.
     */
    public static final int UPLOAD_AVATAR_DIALOG = 1;
    public static final int SELECT_CAMERA_PICTURE = 3;
    public static final int SELECT_LOCAL_PICTURE = 2;
    public static final int BUTTON_LEFT = 1;
    public static final int BUTTON_RIGHT = 2;
    public static final int LOADING = 4;
    public static final int TWO_BUTTON = 5;

    private Context context;
    private String title;
    private int theme;
    private OnDialogClickListener onDialogClickListener;
    private int type;
    private String content;

    /**
     * Receives SELECT_CAMERA_PICTURE or SELECT_LOCAL_PICTURE from the picker form, and BUTTON_LEFT
     * or BUTTON_RIGHT from the two-button form.
     */
    public interface OnDialogClickListener {
        public void onDialogClick(int which);
    }

    /**
     * For the picker form: a title only, with no content text.
     */
    public WordDialog(Context context, int themeResId, int type, String title, OnDialogClickListener listener) {
        super(context, themeResId);
        this.title = title;
        this.context = context;
        this.theme = themeResId;
        this.onDialogClickListener = listener;
        this.type = type;
    }

    /**
     * No listener is stored, so this constructor suits the loading form, which has no buttons.
     */
    public WordDialog(Context context, int themeResId, int type, String title, String content) {
        super(context, themeResId);
        this.type = type;
        this.title = title;
        this.content = content;
    }

    /**
     * Sets the title, content and listener, as the two-button form needs.
     */
    public WordDialog(Context context, int themeResId, int type, String title, String content,OnDialogClickListener listener) {
        super(context, themeResId);
        this.type = type;
        this.title = title;
        this.content = content;
        this.onDialogClickListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initDialog();
    }


    private void initDialog() {
        // Must run before initUI, which looks up views that exist only in the chosen layout.
        switch (type) {
            case UPLOAD_AVATAR_DIALOG:
                setContentView(R.layout.dialog_capture_pop);
                break;
            case LOADING:
                setContentView(R.layout.dialog_loading_no_button);
                break;
            case TWO_BUTTON:
                setContentView(R.layout.dialog_two_button);
                break;
            default:
                break;
        }
        initUI();
    }

    private void initUI() {
        if (type == UPLOAD_AVATAR_DIALOG) {
            TextView tv = (TextView) findViewById(R.id.tv_dialog3_title);
            tv.setText(title);
            Button cameraBt = (Button) findViewById(R.id.camera);
            Button galleryBt = (Button) findViewById(R.id.garrely);
            cameraBt.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    onDialogClickListener.onDialogClick(SELECT_CAMERA_PICTURE);
                }
            });

            galleryBt.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    onDialogClickListener.onDialogClick(SELECT_LOCAL_PICTURE);
                }
            });
            ImageView dialog_exit = (ImageView) findViewById(R.id.dialog_exit);
            dialog_exit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
        } else if (type == LOADING) {
            ((TextView) findViewById(R.id.tv_loading_title)).setText(title);
            TextView content_tv = (TextView) findViewById(R.id.tv_loading_content);
            content_tv.setText(content);

        } else if (type == TWO_BUTTON) {
            ((TextView) findViewById(R.id.tv_loading_title)).setText(title);
            TextView content_tv = (TextView) findViewById(R.id.tv_loading_content);
            content_tv.setText(content);
            Button btn1 = (Button) findViewById(R.id.bt_dialog_left);
            btn1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog stays open; dismissing is left to the listener.
                    onDialogClickListener.onDialogClick(BUTTON_LEFT);
                }
            });
            ((Button) findViewById(R.id.bt_dialog_right)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onDialogClickListener.onDialogClick(BUTTON_RIGHT);
                }
            });
        }
    }
}

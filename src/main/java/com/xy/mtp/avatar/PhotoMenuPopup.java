/*
 * A full-width popup offering take-picture, album and cancel buttons from the photo_menu layout.
 * The constructor inflates the layout, binds the buttons and configures the window; cancel always
 * dismisses, while the other two do nothing until callers attach listeners. getInstance keeps a
 * single shared popup, rebuilt when the context changes.
 */
package com.xy.mtp.avatar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.xy.mtp.R;

public class PhotoMenuPopup extends PopupWindow
{
    private Button takePictureButton;
    private Button albumButton;
    private Button cancelButton;

    View menuView;

    public PhotoMenuPopup(Context context)
    {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        menuView = inflater.inflate(R.layout.photo_menu, null);
        // Binding happens in the constructor, so the button fields are filled before any listener
        // setter can reach them.
        bindViews();
        initWindow();
    }

    private void initWindow()
    {
        setContentView(menuView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setAnimationStyle(R.style.mypopwindow_anim_style);
        // Alpha 0 makes the window background invisible, so only the inflated layout shows.
        ColorDrawable dw = new ColorDrawable(Color.argb(0, 0, 0, 0));
        setBackgroundDrawable(dw);
    }

		public void bindViews() {
			this.takePictureButton = ((Button) this.menuView
					.findViewById(R.id.take_picture));
			this.albumButton = ((Button) this.menuView
					.findViewById(R.id.photo_album));
			this.cancelButton = ((Button) this.menuView
					.findViewById(R.id.cancel));
			this.cancelButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					PhotoMenuPopup.this.dismiss();
				}
			});
		}

    /**
     * Kept while callers pass the same context; a caller with another context gets a new popup
     * built on it. Callers of one context share the same listeners.
     */
    private static PhotoMenuPopup instance;
    public static PhotoMenuPopup getInstance(Context context)
    {
        if (instance == null || instance.menuView.getContext() != context)
        {
            // A rebuilt popup starts with only cancel wired; take-picture and album listeners must
            // be set again.
            instance = new PhotoMenuPopup(context);
        }
        return instance;
    }

    public void setTakePictureListener(View.OnClickListener listener)
    {
        takePictureButton.setOnClickListener(listener);
    }

    public void setAlbumListener(View.OnClickListener listener)
    {
        albumButton.setOnClickListener(listener);
    }
}

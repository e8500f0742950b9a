/*
 * Serves as the abstract base for tab fragments. attachTabData stores a MainTab, and
 * loadRealLayout inflates its layoutId into the fragment's root view, replacing the existing
 * children. The showDialog variants build a MyDialog confirmation box, keep it in one field for
 * cancelDialog, and route its confirm and cancel taps to a DialogListener. An injected State
 * answers isCurrent, and the empty on* hooks are left for subclasses to override.
 */
package uikit.common.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.pelromex.business.R;
import com.pelromex.business.chat.main.model.MainTab;

/**
 * Tab页fragment基类
 */
public abstract class TabFragment extends TFragment {
    private MainTab tabData;
    private State state;

    /**
     * Returns true only when tab data is set and the fragment already has a root view;
     * removeAllViewsInLayout clears the old children without requesting a new layout pass before
     * the inflate.
     */
    protected boolean loadRealLayout() {
        boolean attached = false;
        if (tabData != null) {
            ViewGroup vp = (ViewGroup) getView();
            if (vp != null) {
                vp.removeAllViewsInLayout();
                View.inflate(vp.getContext(), tabData.layoutId, vp);
            }
            attached = vp != null;
        }
        return attached;
    }
    public void attachTabData(MainTab tab) {
        this.tabData = tab;
    }
    /**
     * Only the most recent dialog is held, so cancelDialog reaches just that one.
     */
    private Dialog dialog;
    protected void showDialog() {
        // With a null listener the buttons are not wired and hint stays 0, so the text falls back
        // to the payment string formatted with 0.
        dialog = new MyDialog(getActivity(), R.style.Theme_Dialog, null);
        dialog.show();
    }

    protected void showDialog(int mnoney,DialogListener listener) {
        // Hint 0 selects the formatted payment string; e.g. an amount of 50 fills its placeholder
        // with 50.
        dialog = new MyDialog(getActivity(), R.style.Theme_Dialog,0,mnoney, listener);
        dialog.show();
    }
    protected void showDialog(int mnone,int hintStr,DialogListener listener) {
        // The constructor takes the hint id before the amount; a positive hint id replaces the
        // payment string.
        dialog = new MyDialog(getActivity(), R.style.Theme_Dialog,hintStr,mnone, listener);
        dialog.show();
    }
    protected void cancelDialog() {
        if (dialog != null) {
            dialog.cancel();
        }
    }
    class MyDialog extends Dialog implements View.OnClickListener {
        private TextView confim;
        private TextView cancel;
        private Context context;
        private DialogListener listener;
        private int mnoney;
        private int hint;
        private TextView hintTxt;
        public MyDialog(Context context,DialogListener listener) {
            super(context);
            this.context = context;
            this.listener = listener;
        }
        public MyDialog(Context context, int styleResourceId,DialogListener listener) {
            super(context, styleResourceId);
            this.context = context;
            this.listener = listener;
        }
        public MyDialog(Context context, int styleResourceId,int hintResourId,int mnoney,DialogListener listener) {
            super(context, styleResourceId);
            this.context = context;
            this.listener = listener;
            this.mnoney = mnoney;
            this.hint = hintResourId;
        }
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            View contentView = LayoutInflater.from(context).inflate(R.layout.confirm_dialog,null);
            this.setContentView(contentView);
            hintTxt = (TextView) contentView.findViewById(R.id.hint);
            // Buttons get click handling only when there is a listener, so onClick never reaches a
            // null listener.
            if(listener!=null){
                confim = (TextView) contentView.findViewById(R.id.confim);
                confim.setOnClickListener(this);
                cancel = (TextView) contentView.findViewById(R.id.cancel);
                cancel.setOnClickListener(this);
            }
            if (hint>0){
                hintTxt.setText(hint);
            }else{
                // getString resolves to the enclosing fragment, since Dialog itself has no such
                // method.
                hintTxt.setText(getString(R.string.hint_zhifu,mnoney));
            }
            Window dia = this.getWindow();
            WindowManager.LayoutParams p = dia.getAttributes(); // 获取对话框当前的参数值
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            // Dialog width is 80% of the screen; e.g. a screen 1080 px wide gives 864.
            p.width = (int) (dm.widthPixels * 0.8);
            dia.setAttributes(p);
        }

        @Override
        public void onClick(View v) {
            // Each button notifies the listener first, then dismisses the dialog through
            // Dialog.cancel(), not through the cancel field.
            if(confim == v){
                listener.ok();
                cancel();
            }else if(cancel == v){
                listener.cancel();
                cancel();
            }
        }
    }
    public interface DialogListener{
        void ok();
        void cancel();
    }
    // 用于判断当前fragment是否为选中的tab
    public interface State {
        boolean isCurrent(TabFragment fragment);
    }

    public void setState(State state) {
        this.state = state;
    }

    /**
     * setState must have been called first, because state is dereferenced directly.
     */
    protected final boolean isCurrent() {
        return state.isCurrent(this);
    }

    public void onCurrent() {}

    public void onLeave() {}

    public void onCurrentScrolled() {}

    public void onCurrentTabClicked() {}

    public void onCurrentTabDoubleTap() {}
}

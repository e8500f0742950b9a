package uikit.common.fragment;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

/**
 * Fragment基类：带主线程Handler
 */
public abstract class TFragment extends Fragment {
    private static final Handler handler = new Handler(Looper.getMainLooper());

    /** Nothing here reads the id back: the tabs place their fragments themselves. */
    public void setContainerId(int containerId) {
    }

    protected final Handler getHandler() {
        return handler;
    }
}

package net.garlanex.android.views.fragments.impl.base;

import android.app.Fragment;

/**
 * Base fragment that records when it has been made visible.
 */
public abstract class BaseFragment extends Fragment {
    /**
     * Only ever written, never read in this class, hence the suppressed warning.
     */
    @SuppressWarnings("UnusedDeclaration")
    private boolean isVisible;

    /**
     * Subclasses that override this must call super so the visible flag is still recorded.
     */
    public void onVisible(){
        this.isVisible = true;
    }
}

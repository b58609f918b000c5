package de.meltera.video;

/**
 * Base of the profile tabs that ProfilActivity hosts.
 */
public class ProfilFragment extends BaseFragment {

    /**
     * Implemented by the activity hosting the profile tabs: switches to the tab of a block type.
     */
    public interface ProfilCallback {
        void selectPageById(int id);
    }
}

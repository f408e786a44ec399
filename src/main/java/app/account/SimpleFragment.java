package app.account;

import ui.base.BaseFragment;

// Fragment that MyAccountFragment can be asked to show on one of its tabs
public class SimpleFragment extends BaseFragment {
}

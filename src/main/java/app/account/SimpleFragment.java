package app.account;

import app.base.BaseFragment;

// Fragment that MyAccountFragment can be asked to show on one of its tabs
public class SimpleFragment extends BaseFragment {
}

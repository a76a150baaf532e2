/*
 * Base fragment that stores its host activity's simple class name in TAG during onCreate, so it
 * must already be attached to an activity then.
 */
package com.evdeto.farming.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

public class AcsmFragment extends Fragment {

  protected String TAG;

  @Override public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    TAG = getActivity().getClass().getSimpleName();
  }
}

package app.viewmodel;

import androidx.lifecycle.a1_2;

import state.ObservableState;

/**
 * Both caches are created with the view model, one per instance.
 */
public final class StateHolderViewModel extends a1_2 {
   public final h4.a_2 fileCache = new h4.a_2(21);
   public final ObservableState markdownCache = new ObservableState();
   
}

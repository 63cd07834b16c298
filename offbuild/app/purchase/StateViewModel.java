package app.purchase;

import androidx.lifecycle.a1_2;
import androidx.lifecycle.c0_2;

import app.data.RemoteValueProvider;
import state.ObservableState;

/**
 * Each holder is created once with the view model and never reassigned.
 */
public final class StateViewModel extends a1_2 {
  public final RemoteValueProvider executor = new RemoteValueProvider(19);
  public final ObservableState requests = new ObservableState();
  public final c0_2 statusLiveData = new c0_2();
  public final ObservableState responses = new ObservableState();
}

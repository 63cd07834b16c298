package app.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.result.Result;
import io.sentry.hints.i_2;

/**
 * Both caches are created with the view model, one per instance.
 */
public final class StateHolderViewModel extends ViewModel {
   // the account calls (getUser for the refresh of the maintenance screen)
   public final i_2 fileCache = new i_2(21);
   public final MutableLiveData<Result> markdownCache = new MutableLiveData<>();
   
}

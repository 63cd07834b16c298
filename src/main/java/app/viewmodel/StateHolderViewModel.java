package app.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.result.Result;
import io.sentry.hints.ApiRepository;

/**
 * The maintenance screen's user refresh: the account calls and the user they return.
 */
public final class StateHolderViewModel extends ViewModel {
   // the account calls (getUser for the refresh of the maintenance screen)
   public final ApiRepository repository = new ApiRepository(21);
   public final MutableLiveData<Result> userResult = new MutableLiveData<>();
   
}

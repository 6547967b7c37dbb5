/*
 * Drives the onboarding setup step for a SetupContract.View: the view sets an onboarding event and
 * attaches itself, then asks for podcasts for its categories and later subscribes to a chosen
 * list. Each request is an Rx stream from PodcastApiRepository built with the session token, and
 * its subscription is added to the disposables held by BasePresenter. doOnSubscribe and doFinally
 * wrap each stream with loading or progress callbacks, and outcomes reach the view through its
 * callbacks, with failures going to showError. The onboarding event is state shared between calls:
 * it is set from outside and replaced whenever a subscribe count is recorded.
 */
package io.wellenor.castpod.modules.setup;

import android.content.Context;

import io.wellenor.castpod.data.UserSession;
import io.wellenor.castpod.data.analytics.events.CustomEvent;
import io.wellenor.castpod.data.models.Category;
import io.wellenor.castpod.data.models.Podcast;
import io.wellenor.castpod.data.repository.AnalyticsRepository;
import io.wellenor.castpod.data.repository.podcastapi.PodcastApiRepository;
import io.wellenor.castpod.exceptions.ApiException;
import io.wellenor.castpod.modules.presenters.BasePresenter;
import io.wellenor.castpod.network.PodcastsApiService;
import io.wellenor.castpod.network.response.OperationResponse;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.List;

import retrofit2.Response;

/**
 * Onboarding presenter. It loads suggested podcasts for the chosen categories and subscribes the
 * user to the selected ones, recording the count in the onboarding event.
 */
public class SetupPresenter extends BasePresenter<SetupContract.View> {

    /**
     * One repository is made per presenter, in the constructor, and serves both the load and the
     * subscribe requests.
     */
    private PodcastApiRepository podcastRepository;
    /**
     * Null until setOnboardingEvent is called; while it stays null, trackSubscribedCount records
     * nothing.
     */
    private CustomEvent onboardingEvent;

    /**
     * Package-private, so only code in this package, such as the setup fragment, can create the
     * presenter.
     */
    SetupPresenter() {
        this.podcastRepository = new PodcastApiRepository();
    }

    /**
     * Failures that arrive after the view is detached are dropped rather than shown.
     */
    private void handleError(Throwable throwable) {
        if (getView() != null) {
            getView().showError(throwable);
        }
    }

    /**
     * Tracks only when an onboarding event was set. The event is rebuilt with podcasts_subscribed
     * as the list size in text, so three podcasts give "3", and the rebuilt event replaces the
     * stored one.
     */
    private void trackSubscribedCount(List<Podcast> podcasts) {
        if (onboardingEvent != null) {
            // Because the field is reassigned, a second successful subscribe starts from the
            // already rebuilt event, not from the one passed to setOnboardingEvent.
            onboardingEvent = onboardingEvent.toBuilder()
                    .putParam("podcasts_subscribed", String.valueOf(podcasts.size()))
                    .build();

            AnalyticsRepository.getInstance().track(onboardingEvent);
        }
    }

    public void loadPodcastsForCategories(Context context, PodcastsApiService apiService,
                                          List<Category> categories) {

        // The request runs on the io scheduler and results are delivered on the main thread.
        // doOnSubscribe comes before observeOn, so showLoading runs on the thread calling this
        // method. doFinally comes after it, so hideLoading runs after completion, error or
        // disposal.
        getDisposables().add(podcastRepository.getBestPodcastsForLocale(context, apiService,
                UserSession.getInstance().getToken(), categories)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        if (getView() != null) {
                            getView().showLoading();
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        if (getView() != null) {
                            getView().hideLoading();
                        }
                    }
                })
                .subscribeWith(new DisposableObserver<List<Podcast>>() {
                    @Override
                    public void onNext(List<Podcast> podcasts) {
                        getView().showPodcasts(podcasts);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Load failures reach the view as the throwable itself, unlike subscribe
                        // failures.
                        handleError(throwable);
                    }

                    @Override
                    public void onComplete() {
                        // no-op
                    }
                }));
    }

    public void setOnboardingEvent(CustomEvent onboardingEvent) {
        this.onboardingEvent = onboardingEvent;
    }

    /**
     * No schedulers are set here. Success needs a body with status OK; it then clears the new-user
     * flag, records the count and calls onSubscribed. Any other status shows ApiException(6). A
     * null body or a stream error shows an IOException.
     */
    public void subscribeToPodcasts(PodcastsApiService apiService, final List<Podcast> podcasts) {

        // With no subscribeOn or observeOn, the progress callbacks and the result handling run on
        // the threads the repository's observable uses, starting from the caller's thread.
        getDisposables().add(podcastRepository.subscribeToPodcasts(apiService,
                UserSession.getInstance().getToken(), podcasts)
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        if (getView() != null) {
                            getView().showProgress();
                        }
                    }
                })
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        // Progress is hidden once the stream ends in success or error, or is
                        // disposed, after onNext or onError has run.
                        if (getView() != null) {
                            getView().hideProgress();
                        }
                    }
                })
                .subscribeWith(new DisposableObserver<Response<OperationResponse>>() {
                    @Override
                    public void onNext(Response<OperationResponse> response) {

                        // With the view detached, none of the outcomes happen for this response:
                        // the new-user flag is not cleared, nothing is tracked and onSubscribed is
                        // not called.
                        if (getView() == null) {
                            return;
                        }

                        // For example, a response with body status OK for two podcasts clears the
                        // flag, tracks "2" and calls onSubscribed, while any other status reaches
                        // the default branch.
                        if (response.body() != null) {
                            final OperationResponse.Status status = response.body().getStatus();

                            switch (status) {
                                case OK:
                                    // Cleared only on an OK status, before tracking and
                                    // onSubscribed.
                                    UserSession.getInstance().clearNewUserFlag();

                                    // tracking
                                    trackSubscribedCount(podcasts);
                                    getView().onSubscribed();
                                    break;
                                default:
                                    getView().showError(new ApiException(6));
                                    break;
                            }
                        } else {
                            getView().showError(new IOException());
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // The original throwable is replaced by a plain IOException, so the view
                        // cannot tell failure causes apart.
                        if (getView() != null) {
                            getView().showError(new IOException());
                        }
                    }

                    @Override
                    public void onComplete() {
                        // no-op
                    }
                }));
    }
}

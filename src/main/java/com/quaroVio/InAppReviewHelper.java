/*
 * Shows the Google Play in-app review dialog in two asynchronous steps. requestReview asks the
 * ReviewManager for a ReviewInfo, and only when that task succeeds does it launch the review flow
 * on the stored activity. A failed request is skipped without notice.
 */
package com.quaroVio;

import android.app.Activity;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.Task;

/*
 * In-App Review helper class
 */
public class InAppReviewHelper {
    private ReviewManager reviewManager;
    private Activity activity;

    public InAppReviewHelper(Activity activity) {
        this.activity = activity;
        // Created once and reused by every requestReview call.
        reviewManager = ReviewManagerFactory.create(activity);
    }

    public void requestReview() {
        // The try only covers the synchronous calls; an exception thrown later inside a listener
        // is raised outside it.
        try {
            if (reviewManager != null) {
                Task<ReviewInfo> request = reviewManager.requestReviewFlow();
                request.addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
                    @Override
                    public void onComplete(Task<ReviewInfo> task) {
                        // When fetching ReviewInfo fails, nothing is shown and nothing is
                        // reported.
                        if (task.isSuccessful()) {
                            // We can get the ReviewInfo object
                            ReviewInfo reviewInfo = task.getResult();
                            // Launching needs both the activity given to the constructor and the
                            // ReviewInfo from the first task.
                            Task<Void> flow = reviewManager.launchReviewFlow(activity, reviewInfo);
                            flow.addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(Task<Void> task) {
                                    // the result of the review flow is ignored
                                    task.isSuccessful();
                                }
                            });
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

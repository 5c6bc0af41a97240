// Stand-in for the Play In-App Review library (outside store service, not available here).
package com.google.android.play.core.review;

public final class ReviewInfo {
    ReviewInfo() {
    }
}

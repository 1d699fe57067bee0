/*
 * Callback that receives the integer result when a rating flow finishes.
 */
package net.ralvivik.riffstudio.rate;

public interface RatingFlowListener {
    void onRatingFlowCompleted(int result);
}
